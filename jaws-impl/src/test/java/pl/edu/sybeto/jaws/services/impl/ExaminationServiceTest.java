/*
 * Integration tests of ExaminationService over stored data. They cover full-text and filtered
 * search, paging, hiding examinations whose required role is above the caller's, permission
 * checks, saving with write permission, and rebuilding the search index. Each test stores data
 * with TestDataFactory and sets a mock user through MockUser before calling the secured services,
 * so results depend on the current role. The helpers turn result pages into lists of ids.
 */
package pl.edu.sybeto.jaws.services.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.hibernate.search.jpa.FullTextEntityManager;
import org.hibernate.search.jpa.Search;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import pl.edu.sybeto.jaws.services.AdminService;
import pl.edu.sybeto.jaws.services.ExaminationService;
import pl.edu.sybeto.jaws.services.PatientService;
import pl.edu.sybeto.jaws.services.admin.AdminJobResult;
import pl.edu.sybeto.jaws.services.model.EntityStatus;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;
import pl.edu.sybeto.jaws.services.model.jaw.ToothNumber;
import pl.edu.sybeto.jaws.services.model.pacs.Instance;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.user.Role;
import pl.edu.sybeto.jaws.services.test.MockUser;
import pl.edu.sybeto.jaws.services.test.TestDataFactory;

public class ExaminationServiceTest extends StoredDataTest {

	/**
	 * Ten per page is more than any test stores for one patient, so each search here fits on one
	 * page.
	 */
	private static final PageRequest PAGE = new PageRequest(0, 10);

	@Autowired
	private ExaminationService examinationService;

	@Autowired
	private PatientService patientService;

	@Autowired
	private AdminService adminService;

	@Autowired
	private PermissionEvaluator permissionEvaluator;

	@PersistenceContext
	private EntityManager entityManager;

	private final TestDataFactory factory = new TestDataFactory();

	private List<Long> search(String text, String pacsId, LocalDate from, LocalDate to) {
		return ids(examinationService.searchExaminations(text, pacsId, from, to, PAGE).getContent());
	}

	private static List<Long> ids(List<Examination> examinations) {
		return examinations.stream().map(Examination::getId).collect(Collectors.toList());
	}

	private static String patientPacsId(Examination examination) {
		return examination.getSeries().getStudy().getPatient().getPacsId();
	}

	@Test
	public void shouldFindExaminationsByTextPacsIdAndDate() {
		Examination examination = factory.createExamination();
		Patient patient = examination.getSeries().getStudy().getPatient();
		// A nanoTime suffix makes the name unique, so the name search can expect exactly this
		// examination.
		patient.setName("Nowak" + System.nanoTime());
		store(examination);
		String pacsId = patientPacsId(examination);
		Long id = examination.getId();
		MockUser.withMockUser("user", Role.USER);

		assertThat(search(patient.getName(), null, null, null)).containsExactly(id);
		assertThat(search(examination.getSeries().getPacsId(), null, null, null)).containsExactly(id);
		// The PACS id filter is expected to accept the study's id as well as the patient's id used
		// below.
		assertThat(search(null, examination.getSeries().getStudy().getPacsId(), null, null)).containsExactly(id);
		// Polish terms the index is expected to hold for the factory's examination: tooth 47 and
		// its findings, the patient's sex, and the series modality name. The PACS id filter
		// narrows each search to this patient.
		for (String text : new String[] {"ząb 47", "mężczyzna", "korzeń resztkowy", "ubytku", "mezjalnej",
				examination.getSeries().getModality().name()}) {
			assertThat(search(text, pacsId, null, null)).as(text).containsExactly(id);
		}
		// Terms for values this examination does not have must find nothing.
		assertThat(search("kobieta", pacsId, null, null)).isEmpty();
		assertThat(search("podniebiennej", pacsId, null, null)).isEmpty();

		LocalDate date = examination.getSeries().getExaminationDate().toLocalDate();
		// Both date bounds are inclusive: from and to set to the examination day still find it,
		// while a from one day later excludes it.
		assertThat(search(null, pacsId, date, date)).containsExactly(id);
		assertThat(search(null, pacsId, null, date)).containsExactly(id);
		assertThat(search(null, pacsId, date.plusDays(1), null)).isEmpty();
	}

	@Test
	public void shouldPageResultsAndHideExaminationsOfHigherRole() {
		List<Examination> examinations = store(factory.createExaminationsOfSinglePatient(1, 3));
		String pacsId = patientPacsId(examinations.get(0));
		MockUser.withMockUser("editor", Role.EDITOR);
		// An EDITOR raises the first examination's required role to EDITOR, and editors still see
		// all three.
		examinationService.setRequiredRoleForExamination(examinations.get(0).getId(), Role.EDITOR);

		// Page size 2 of 3: the content is cut to 2, while totalElements still counts all 3.
		Page<Examination> page = examinationService.searchExaminations(null, pacsId, null, null, new PageRequest(0, 2));
		assertThat(page.getContent()).hasSize(2);
		assertThat(page.getTotalElements()).isEqualTo(3);

		MockUser.withMockUser("user", Role.USER);
		// A USER does not see the EDITOR-only examination in search or in the patient's list, and
		// getById throws AccessDeniedException.
		assertThat(search(null, pacsId, null, null)).hasSize(2).doesNotContain(examinations.get(0).getId());
		long patientId = examinations.get(0).getSeries().getStudy().getPatient().getId();
		assertThat(ids(examinationService.findExaminationsOfPatient(patientId)))
				.hasSize(2).doesNotContain(examinations.get(0).getId());
		assertThatThrownBy(() -> examinationService.getById(examinations.get(0).getId()))
				.isInstanceOf(AccessDeniedException.class);
	}

	@Test
	public void shouldRefuseIdChecksThatFindNoExamination() {
		MockUser.withMockUser("admin", Role.ADMIN);
		Authentication admin = SecurityContextHolder.getContext().getAuthentication();
		// Ids that find no object are refused even for ADMIN, with false returned rather than an
		// exception: a string id for Instance and 1 for Patient.
		assertThat(permissionEvaluator.hasPermission(admin, "no-such-instance", Instance.class.getName(), "read")).isFalse();
		assertThat(permissionEvaluator.hasPermission(admin, 1L, Patient.class.getName(), "read")).isFalse();
	}

	@Test
	public void shouldSaveWithWritePermissionDroppingTeethWithoutPathologyAndDeleted() {
		Examination stored = store(factory.createExamination());
		MockUser.withMockUser("user", Role.USER);
		// USER may read the examination but not save it.
		Examination examination = examinationService.getById(stored.getId());
		assertThat(examination.getTeeth()).containsKey(ToothNumber.TOOTH_47);
		assertThatThrownBy(() -> examinationService.save(examination)).isInstanceOf(AccessDeniedException.class);

		MockUser.withMockUser("editor", Role.EDITOR);
		// Tooth 12 is added with no findings. After saving and reloading it is expected to be
		// gone, while tooth 47 stays.
		examination.getOrCreateTooth(ToothNumber.TOOTH_12);
		examination.setDescription("opis zmieniony");
		examinationService.save(examination);

		Examination saved = examinationService.getById(stored.getId());
		assertThat(saved.getDescription()).isEqualTo("opis zmieniony");
		assertThat(saved.getTeeth()).doesNotContainKey(ToothNumber.TOOTH_12).containsKey(ToothNumber.TOOTH_47);
		// Saving the examination leaves the patient's PACS id unchanged.
		assertThat(patientService.getById(saved.getSeries().getStudy().getPatient().getId()).getPacsId())
				.isEqualTo(patientPacsId(stored));

		assertThat(search(null, patientPacsId(stored), null, null)).containsExactly(stored.getId());
		// Saving with status DELETED removes the examination from search results.
		saved.setStatus(EntityStatus.DELETED);
		examinationService.save(saved);
		assertThat(search(null, patientPacsId(stored), null, null)).isEmpty();
	}

	@Test
	public void shouldRebuildIndexOnce() throws Exception {
		Examination examination = store(factory.createExamination());
		String pacsId = patientPacsId(examination);
		// Purging every Examination document and flushing empties the search index without
		// touching database rows, so the search below finds nothing.
		transactionTemplate.execute(status -> {
			FullTextEntityManager fullTextEntityManager = Search.getFullTextEntityManager(entityManager);
			fullTextEntityManager.purgeAll(Examination.class);
			fullTextEntityManager.flushToIndexes();
			return null;
		});
		MockUser.withMockUser("user", Role.USER);
		assertThat(search(null, pacsId, null, null)).isEmpty();

		AdminJobResult<Void> first = adminService.rebuildIndex();
		// A second request while the first is still pending is refused as already enqueued, so
		// only one rebuild runs.
		AdminJobResult<Void> second = adminService.rebuildIndex();
		assertThat(first.getStatus()).isEqualTo(AdminJobResult.Status.JOB_SUBMITTED);
		assertThat(second.getStatus()).isEqualTo(AdminJobResult.Status.JOB_IS_ALREADY_ENQUEUED);
		// The test waits on the job's future before searching, and by then the index holds the
		// examination again.
		first.getJob().getResult().get(60, TimeUnit.SECONDS);

		assertThat(search(null, pacsId, null, null)).containsExactly(examination.getId());
	}
}
