/*
 * Checks that the JPA model round-trips through the repositories. It covers a whole examination
 * with its teeth, series, instances, study and patient, the deletion of one series from a study
 * shared with another, and audit data on patients, examinations and users through AuditableTest.
 * Reads run inside transactionTemplate so that associations are walked within one persistence
 * context.
 */
package pl.edu.sybeto.jaws.services.impl;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.jaws.services.impl.repository.ExaminationRepository;
import pl.edu.sybeto.jaws.services.impl.repository.UserRepository;
import pl.edu.sybeto.jaws.services.model.jaw.BoneLossDegree;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;
import pl.edu.sybeto.jaws.services.model.jaw.FractureType;
import pl.edu.sybeto.jaws.services.model.jaw.Tooth;
import pl.edu.sybeto.jaws.services.model.jaw.ToothNumber;
import pl.edu.sybeto.jaws.services.model.jaw.ToothSurface;
import pl.edu.sybeto.jaws.services.model.pacs.Instance;
import pl.edu.sybeto.jaws.services.model.pacs.Series;
import pl.edu.sybeto.jaws.services.model.user.JawsUser;
import pl.edu.sybeto.jaws.services.test.TestDataFactory;
import pl.edu.sybeto.jaws.services.test.auditable.AuditableTest;

public class ModelPersistenceTest extends StoredDataTest {

	@Autowired
	private ExaminationRepository examinationRepository;

	@Autowired
	private UserRepository userRepository;

	@Test
	public void shouldReadBackExaminationWhole() {
		Examination saved = store(new TestDataFactory().createExamination());

		transactionTemplate.execute(status -> {
			Examination read = examinationRepository.findOne(saved.getId());
			// Only the key sets are compared here; the checks below cover the details of teeth 47,
			// 21 and 48.
			assertThat(read.getTeeth().keySet()).containsExactlyInAnyOrderElementsOf(saved.getTeeth().keySet());
			Tooth tooth47 = read.getTeeth().get(ToothNumber.TOOTH_47);
			assertThat(tooth47.isRadixRelicta()).isTrue();
			assertThat(tooth47.getCavity().getSurfaces()).containsOnly(ToothSurface.RIGHT, ToothSurface.MIDDLE);
			assertThat(tooth47.getMarginalPeriodontitis().getBoneLoss().getDegree()).isEqualTo(BoneLossDegree.DEGREE_1);
			// isEqualByComparingTo ignores BigDecimal scale, so a value read back as 0.10 still
			// equals 0.1.
			assertThat(tooth47.getFocalLesion().getDepth()).isEqualByComparingTo(new BigDecimal("0.1"));
			assertThat(read.getTeeth().get(ToothNumber.TOOTH_21).getFracture().getType()).isEqualTo(FractureType.E2);
			assertThat(read.getTeeth().get(ToothNumber.TOOTH_48).isMissing()).isTrue();

			Series series = read.getSeries();
			// Instance PACS ids are compared as ordered lists, so their order has to survive the
			// round trip.
			assertThat(series.getInstances().stream().map(Instance::getPacsId).collect(Collectors.toList()))
					.isEqualTo(saved.getSeries().getInstances().stream().map(Instance::getPacsId).collect(Collectors.toList()));
			assertThat(series.getStudy().getStudyDate()).isEqualTo(saved.getSeries().getStudy().getStudyDate());
			assertThat(series.getStudy().getPatient().getBirthDate())
					.isEqualTo(saved.getSeries().getStudy().getPatient().getBirthDate());
			return null;
		});
	}

	@Test
	public void shouldKeepASharedStudyWhenOneOfItsSeriesIsRemoved() {
		// The test relies on the two series of this one patient sharing one study.
		List<Examination> examinations = store(new TestDataFactory().createExaminationsOfSinglePatient(1, 2));
		Series removed = examinations.get(0).getSeries();
		Series kept = examinations.get(1).getSeries();
		transactionTemplate.execute(status -> {
			// Deleting a series must not remove the study its sibling still points to.
			seriesRepository.delete(removed.getId());
			return null;
		});
		assertThat(seriesRepository.findOneByPacsId(removed.getPacsId())).isNull();
		assertThat(seriesRepository.findOneByPacsId(kept.getPacsId()).getStudy().getId()).isEqualTo(kept.getStudy().getId());
	}

	@Test
	public void shouldStoreValidAuditData() {
		TestDataFactory factory = new TestDataFactory();
		// The same audit check runs for three repositories, each given a way to create a new
		// entity and a change to apply afterwards.
		AuditableTest.withRepository(patientRepository)
				.withEntityFactory(factory::createPatient)
				.withEntityModifier(patient -> patient.setName("changed"))
				.shouldStoreValidAuditData();
		AuditableTest.withRepository(examinationRepository)
				.withEntityFactory(Examination::new)
				.withEntityModifier(examination -> examination.setDescription("changed"))
				.shouldStoreValidAuditData();
		AuditableTest.withRepository(userRepository)
				.withEntityFactory(() -> {
					JawsUser user = new JawsUser();
					// A nanoTime suffix keeps each created user's e-mail distinct.
					user.setEmail("audited" + System.nanoTime() + "@jaws.test");
					return user;
				})
				.withEntityModifier(user -> user.setFirstName("changed"))
				.shouldStoreValidAuditData();
	}
}
