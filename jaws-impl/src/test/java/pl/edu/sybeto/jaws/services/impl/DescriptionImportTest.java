/*
 * Integration tests of the description import job, started through AdminService against stored
 * data. They write a decoder file and RTF and DOCX description files into a temporary folder, run
 * the asynchronous job with a fallback year range, and check the returned DescriptionImportStats,
 * the printed summary and the descriptions saved on examinations. The suffix n keeps names, ids
 * and texts apart from rows already stored. The last test checks that a failed job still finishes
 * and that a new job is then accepted.
 */
package pl.edu.sybeto.jaws.services.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.data.domain.PageRequest;

import pl.edu.sybeto.jaws.services.AdminService;
import pl.edu.sybeto.jaws.services.ExaminationService;
import pl.edu.sybeto.jaws.services.JawsException;
import pl.edu.sybeto.jaws.services.admin.AdminJobResult;
import pl.edu.sybeto.jaws.services.descriptions.stats.DescriptionImportStats;
import pl.edu.sybeto.jaws.services.descriptions.stats.FormatExt;
import pl.edu.sybeto.jaws.services.impl.repository.ExaminationRepository;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.user.Role;
import pl.edu.sybeto.jaws.services.test.MockUser;
import pl.edu.sybeto.jaws.services.test.TestDataFactory;

public class DescriptionImportTest extends StoredDataTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public final OutputCapture output = new OutputCapture();

	@Autowired
	private AdminService adminService;

	@Autowired
	private ExaminationService examinationService;

	@Autowired
	private ExaminationRepository examinationRepository;

	private final TestDataFactory factory = new TestDataFactory();

	/**
	 * nanoTime modulo 10^9 is appended to names, registration ids and texts, so each run's values
	 * differ from those already stored.
	 */
	private final long n = System.nanoTime() % 1_000_000_000L;

	/**
	 * An examination of 2010 of a patient with the given name and PACS id.
	 */
	private Examination examinationOf(String name, String pacsId) {
		// With no PACS id the factory picks the patient's id. With a given id, a file's
		// registration id can match that patient directly.
		Patient patient = pacsId == null ? factory.createPatient() : new Patient(pacsId);
		patient.setName(name);
		return store(factory.createExamination(factory.createSeries(factory.createStudy(patient))));
	}

	private static List<String> lines(String registrationId, String date, String type, String text) {
		// The registration id is written with two leading zeros, so matching has to strip them. A
		// null id writes a line with no registration field at all.
		return List.of("Rozpoznanie kliniczne: kontrola", registrationId == null ? "Skierowanie" : "Zarejestrowano: 00" + registrationId,
				"Badanie dnia: " + date, "Wynik badania radiologicznego: " + type, text);
	}

	private void rtf(String name, List<String> lines) throws IOException {
		// A minimal ASCII RTF: a header, then the lines separated by \par.
		Files.write(folder.getRoot().toPath().resolve(name),
				("{\\rtf1\\ansi\\deff0\n" + String.join("\\par\n", lines) + "\\par\n}").getBytes(StandardCharsets.US_ASCII));
	}

	private void docx(String name, List<String> lines) throws IOException {
		try (XWPFDocument document = new XWPFDocument();
				OutputStream out = Files.newOutputStream(folder.getRoot().toPath().resolve(name))) {
			// Each line becomes one paragraph holding one run.
			lines.forEach(line -> document.createParagraph().createRun().setText(line));
			document.write(out);
		}
	}

	@Test
	public void shouldImportDescriptionsOntoMatchedExaminations() throws Exception {
		Examination byName = examinationOf("Kowalska^Anna" + n, null);
		Examination byPacsId = examinationOf("Bez^Dekodera", "8" + n);
		Examination byRange = examinationOf("Nowak^Jan" + n, null);
		Path dir = folder.getRoot().toPath();
		// Each decoder line is a name and an id. Kowalska maps to "007"+n, which matches the
		// "00"+"7"+n in a.rtf once leading zeros are stripped; Nowak maps to "6"+n.
		Files.write(dir.resolve("dekoder.txt"), List.of("Kowalska^Anna" + n + " 007" + n, "Nowak^Jan" + n + " 6" + n));
		rtf("a.rtf", lines("7" + n, "05.01.2010", "pantomogram", "opisrtf" + n + " rozlegle zmiany"));
		docx("b.docx", lines("8" + n, "05.01.2010", "CBCT", "opisdocx" + n));
		// c.rtf is dated 2015, outside 2009–2011, so its match to the 2010 examination has to come
		// from the job's fallback range.
		rtf("c.rtf", lines("6" + n, "05.01.2015", "pantomogram", "opisrange" + n));
		// d.rtf has an id known to neither the decoder nor any patient, and e.rtf has no id, so
		// both are expected to stay unmatched.
		rtf("d.rtf", lines("9" + n, "05.01.2010", "pantomogram", "bez dopasowania"));
		rtf("e.rtf", lines(null, "05.01.2010", "pantomogram", "bez numeru"));
		byte[] document = Files.readAllBytes(dir.resolve("b.docx"));
		// f.docx is the first half of b.docx, a truncated archive that counts as one DOCX error
		// and as unmatched.
		Files.write(dir.resolve("f.docx"), Arrays.copyOf(document, document.length / 2));

		DescriptionImportStats stats = adminService.importDescriptions(dir, 2009, 2011)
				.getJob().getResult().get(60, TimeUnit.SECONDS);

		assertThat(stats.getTotalFiles()).isEqualTo(6);
		// Four files yield a registration id (a, b, c and d); e has none and f cannot be read.
		assertThat(stats.getTotalRegistrationIdCount()).isEqualTo(4);
		assertThat(stats.getNonMatchedFiles()).isEqualTo(3);
		assertThat(stats.getAllNonMatched().split("\n")).containsExactlyInAnyOrder("d.rtf", "e.rtf", "f.docx");
		assertThat(stats.getUpdatedExaminations()).isEqualTo(3);
		// Pantomogram appears in a, c, d and e, and CBCT only in b.
		assertThat(stats.getTotalPanto()).isEqualTo(4);
		assertThat(stats.getTotalCbct()).isEqualTo(1);
		assertThat(stats.getFormatStats(FormatExt.DOCX).getErrors()).isEqualTo(1);
		assertThat(stats.getFormatStats(FormatExt.UNKNOWN).getTotalFiles()).isEqualTo(1);
		// b matches patient PACS id "8"+n directly, while a and c go through the decoder, which
		// makes 3 updated examinations.
		assertThat(stats.getMatchedDirectly()).isEqualTo(1);
		assertThat(stats.getMatchedByDecoderFile()).isEqualTo(2);
		// The job also prints its stats to standard output, which OutputCapture collects.
		assertThat(output.toString()).contains("General import stats", "Updated examinations: 3");

		assertThat(examinationRepository.findOne(byName.getId()).getDescription()).startsWith("opisrtf" + n);
		assertThat(examinationRepository.findOne(byPacsId.getId()).getDescription()).isEqualTo("opisdocx" + n);
		assertThat(examinationRepository.findOne(byRange.getId()).getDescription()).isEqualTo("opisrange" + n);

		MockUser.withMockUser("user", Role.USER);
		// With a USER in the security context, searching the text finds only the examination
		// updated from a.rtf.
		assertThat(examinationService.searchExaminations("opisrtf" + n, new PageRequest(0, 10)).getContent())
				.extracting(Examination::getId).containsExactly(byName.getId());
	}

	@Test
	public void shouldImportPastADecoderFileThatIsNotUtf8() throws Exception {
		// Patient PACS id "5"+n matches a.rtf's id directly, so the decoder file only has to be
		// read past, not used.
		Examination examination = examinationOf("Lis^Ewa", "5" + n);
		Path dir = folder.getRoot().toPath();
		// The letter Ł encoded in windows-1250 is not a valid UTF-8 sequence. The job is expected
		// to go on regardless and still match a.rtf.
		Files.write(dir.resolve("dekoder.txt"), "\u0141uczak^Jan 77\n".getBytes(Charset.forName("windows-1250")));
		rtf("a.rtf", lines("5" + n, "05.01.2010", "pantomogram", "opisdekoder" + n));

		DescriptionImportStats stats = adminService.importDescriptions(dir, 2009, 2011)
				.getJob().getResult().get(60, TimeUnit.SECONDS);

		assertThat(stats.getMatchedDirectly()).isEqualTo(1);
		assertThat(examinationRepository.findOne(examination.getId()).getDescription()).isEqualTo("opisdekoder" + n);
	}

	@Test
	public void shouldFailTheJobOnAMissingFolderAndTakeItAgain() {
		Path missing = folder.getRoot().toPath().resolve("missing");
		// Null bounds mean no fallback year range.
		AdminJobResult<DescriptionImportStats> result = adminService.importDescriptions(missing, null, null);
		// The job's future fails with a JawsException caused by the NoSuchFileException of the
		// missing folder.
		assertThatThrownBy(() -> result.getJob().getResult().get(60, TimeUnit.SECONDS))
				.hasCauseInstanceOf(JawsException.class).hasRootCauseInstanceOf(NoSuchFileException.class);
		// An end time is set even after a failure, and a second request right away is submitted
		// rather than refused as already enqueued.
		assertThat(result.getJob().getExecutionEndTime()).isNotNull();
		assertThat(adminService.importDescriptions(missing, null, null).getStatus())
				.isEqualTo(AdminJobResult.Status.JOB_SUBMITTED);
	}
}
