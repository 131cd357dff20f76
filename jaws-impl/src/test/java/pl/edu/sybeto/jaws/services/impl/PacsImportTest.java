/*
 * Integration tests of the PACS import against a real DICOM server process that runs on loopback.
 * Test instances are created through the server's HTTP API, and the importer reads them over DICOM
 * using DicomProperties. startOrthanc, run before each test, starts the process only the first
 * time and waits until its HTTP system endpoint answers. stopOrthanc ends it after the class.
 * Every patient id and UID carries n, so runs do not collide with data from earlier runs.
 */
package pl.edu.sybeto.jaws.services.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.dcm4che3.data.Tag;
import org.dcm4che3.net.Status;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.data.domain.PageRequest;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.jaws.pacs.client.PacsClient;
import pl.edu.sybeto.jaws.pacs.client.dicom.DicomConnection;
import pl.edu.sybeto.jaws.pacs.client.dicom.DicomProperties;
import pl.edu.sybeto.jaws.pacs.client.exception.PacsException;
import pl.edu.sybeto.jaws.services.AdminService;
import pl.edu.sybeto.jaws.services.ExaminationService;
import pl.edu.sybeto.jaws.services.JawsException;
import pl.edu.sybeto.jaws.services.impl.scheduled.ScheduledJobs;
import pl.edu.sybeto.jaws.services.model.pacs.Gender;
import pl.edu.sybeto.jaws.services.model.pacs.Instance;
import pl.edu.sybeto.jaws.services.model.pacs.Modality;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.pacs.Series;
import pl.edu.sybeto.jaws.services.model.user.Role;
import pl.edu.sybeto.jaws.services.pacs.PacsImportStats;
import pl.edu.sybeto.jaws.services.test.MockUser;

/**
 * Runs against Orthanc (Debian's orthanc package), started on loopback with the AE title and port
 * of the dicom.* settings.
 */
public class PacsImportTest extends StoredDataTest {

	/**
	 * Static so that one server process serves every test in the class; null means not started
	 * yet.
	 */
	private static Process orthanc;

	private static int httpPort;

	@Rule
	public final OutputCapture output = new OutputCapture();

	@Autowired
	private DicomProperties dicomProperties;

	@Autowired
	private PacsClient pacsClient;

	@Autowired
	private AdminService adminService;

	@Autowired
	private ExaminationService examinationService;

	@Autowired
	private ScheduledJobs scheduledJobs;

	/**
	 * A nanoTime string that prefixes patient ids and UIDs.
	 */
	private final String n = String.valueOf(System.nanoTime());

	@Before
	public void startOrthanc() throws Exception {
		if (orthanc == null) {
			Path dir = Files.createTempDirectory("orthanc");
			// A free port for the server's HTTP API. The DICOM port comes from the same settings
			// the client uses.
			httpPort = freePort();
			// Storage and index share one temp directory, and remote access is off. Find and echo
			// are allowed for any calling AE, so the client needs no registration on the server.
			Files.write(dir.resolve("config.json"), String.format("{\"Name\": \"jaws-test\", \"StorageDirectory\": \"%1$s\","
					+ " \"IndexDirectory\": \"%1$s\", \"DicomAet\": \"%2$s\", \"DicomPort\": %3$d, \"HttpPort\": %4$d,"
					+ " \"RemoteAccessAllowed\": false, \"DicomAlwaysAllowFind\": true, \"DicomAlwaysAllowEcho\": true}",
					dir, dicomProperties.getAeTitle(), dicomProperties.getAePort(), httpPort).getBytes(StandardCharsets.UTF_8));
			orthanc = new ProcessBuilder("Orthanc", dir.resolve("config.json").toString())
					.redirectErrorStream(true).redirectOutput(dir.resolve("orthanc.log").toFile()).start();
			// Polls up to 100 times, 200 ms apart, which is about 20 seconds. If the server never
			// answers, the loop just ends and the tests fail later.
			for (int i = 0; i < 100 && !orthancAnswers(); i++) {
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void stopOrthanc() throws InterruptedException {
		if (orthanc != null) {
			// Destroys the process and waits up to 10 seconds for it to exit before clearing the
			// field.
			orthanc.destroy();
			orthanc.waitFor(10, TimeUnit.SECONDS);
			orthanc = null;
		}
	}

	private static int freePort() throws IOException {
		// Port 0 asks the OS for any free port. The socket closes before returning, so the port is
		// only likely to be free when used.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static boolean orthancAnswers() {
		try {
			// Any IOException, such as connection refused while the server starts, counts as not
			// ready.
			return ((HttpURLConnection) new URL("http://localhost:" + httpPort + "/system").openConnection())
					.getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Stores one instance on the PACS; a UID is n followed by the given suffix.
	 */
	private void createInstance(String patient, String name, String sex, String birthDate, String study,
			String studyDate, String series, String seriesDate, String modality, String instance, int number)
			throws IOException {
		// The patient id becomes "P"+n+"-"+patient, and the study, series and instance UIDs become
		// "2.25."+n+"."+suffix. For example, series "1.1" gives 2.25.<n>.1.1.
		String json = String.format("{\"Force\": true, \"Tags\": {\"PatientID\": \"P%1$s-%2$s\", \"PatientName\": \"%3$s\","
				+ " \"PatientSex\": \"%4$s\", \"PatientBirthDate\": \"%5$s\", \"StudyInstanceUID\": \"2.25.%1$s.%6$s\","
				+ " \"StudyDate\": \"%7$s\", \"SeriesInstanceUID\": \"2.25.%1$s.%8$s\", \"SeriesDate\": \"%9$s\","
				+ " \"Modality\": \"%10$s\", \"SOPInstanceUID\": \"2.25.%1$s.%11$s\","
				+ " \"SOPClassUID\": \"1.2.840.10008.5.1.4.1.1.1\", \"InstanceNumber\": \"%12$d\"}}",
				n, patient, name, sex, birthDate, study, studyDate, series, seriesDate, modality, instance, number);
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + httpPort + "/tools/create-dicom")
				.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// Any reply other than 200 fails the test here, before any import runs.
		assertThat(connection.getResponseCode()).isEqualTo(200);
	}

	private PacsImportStats importPacsData() throws Exception {
		return adminService.importPacsData().getJob().getResult().get(60, TimeUnit.SECONDS);
	}

	@Test
	public void shouldImportWhatIsNewOnThePacs() throws Exception {
		// Patient 1 has study 1 with series 1.1 (two instances, created out of order) and 1.2,
		// plus study 2 with series 2.1. Patient 2 has study 3 with series 3.1. That is 2 patients
		// and 4 series, hence 4 examinations.
		createInstance("1", "Nowak^Anna", "F", "19800101", "1", "20100105", "1.1", "20100105", "PX", "1.1.2", 2);
		createInstance("1", "Nowak^Anna", "F", "19800101", "1", "20100105", "1.1", "20100105", "PX", "1.1.1", 1);
		createInstance("1", "Nowak^Anna", "F", "19800101", "1", "20100105", "1.2", "20100106", "CR", "1.2.1", 1);
		createInstance("1", "Nowak^Anna", "F", "19800101", "2", "20110203", "2.1", "20110203", "CT", "2.1.1", 1);
		createInstance("2", "Kowalski^Jan", "M", "19750505", "3", "20120304", "3.1", "20120304", "PX", "3.1.1", 1);

		PacsImportStats stats = importPacsData();
		assertThat(stats.getCreatedPatientsCount()).isEqualTo(2);
		assertThat(stats.getCreatedExaminationsCount()).isEqualTo(4);
		// This text differs from PacsImporter's own log line, so it comes from other logging of
		// the job.
		assertThat(output.toString()).contains("2 patients imported");

		Patient patient = patientRepository.findOneByPacsId("P" + n + "-1");
		assertThat(patient.getName()).isEqualTo("Nowak^Anna");
		assertThat(patient.getGender()).isEqualTo(Gender.FEMALE);
		assertThat(patient.getBirthDate()).isEqualTo(LocalDate.of(1980, 1, 1));
		assertThat(patient.getImportTimestamp()).isNotNull();
		Series series = seriesRepository.findOneByPacsId("2.25." + n + ".1.1");
		assertThat(series.getModality()).isEqualTo(Modality.PX);
		// A date with no time becomes midnight, and the examination date equals the series date.
		assertThat(series.getSeriesDate()).isEqualTo(LocalDateTime.of(2010, 1, 5, 0, 0));
		assertThat(series.getExaminationDate()).isEqualTo(series.getSeriesDate());
		// Instances come back as 1.1.1 then 1.1.2, even though 1.1.2 was created first.
		assertThat(series.getInstances().stream().map(Instance::getPacsId).collect(Collectors.toList()))
				.containsExactly("2.25." + n + ".1.1.1", "2.25." + n + ".1.1.2");
		assertThat(series.getStudy().getStudyDate()).isEqualTo(LocalDateTime.of(2010, 1, 5, 0, 0));
		assertThat(series.getStudy().getPatient().getId()).isEqualTo(patient.getId());
		// Series 1.1 and 1.2 both belong to study 1, so they point to the same stored study.
		assertThat(seriesRepository.findOneByPacsId("2.25." + n + ".1.2").getStudy().getId())
				.isEqualTo(series.getStudy().getId());
		assertThat(seriesRepository.findByStudyPatientPacsId("P" + n + "-2")).extracting(Series::getModality)
				.containsExactly(Modality.PX);

		// A second run finds every series by PACS id and creates nothing.
		stats = importPacsData();
		assertThat(stats.getCreatedPatientsCount()).isZero();
		assertThat(stats.getCreatedExaminationsCount()).isZero();

		MockUser.withMockUser("user", Role.USER);
		// Patient 1 has three series, so searching by the patient's PACS id returns three
		// examinations.
		assertThat(examinationService.searchExaminations(null, "P" + n + "-1", null, null, new PageRequest(0, 10))
				.getTotalElements()).isEqualTo(3);

		// Adds series 3.2 to a known patient and study. Calling the scheduled job by reflection
		// imports just that one, and its output reports 0 patients and 1 examination.
		createInstance("2", "Kowalski^Jan", "M", "19750505", "3", "20120304", "3.2", "20120305", "CR", "3.2.1", 1);
		ReflectionTestUtils.invokeMethod(scheduledJobs, "importPacsData");
		assertThat(output.toString()).contains("success. Created patients: 0, created examinations: 1");
	}

	@Test
	public void shouldEchoAndFailWithoutPacs() throws Exception {
		try (DicomConnection connection = new DicomConnection(dicomProperties)) {
			// A DICOM echo to the running server must answer with status Success; -1 is returned
			// if the tag is absent, which fails the check.
			assertThat(connection.echo().getInt(Tag.Status, -1)).isEqualTo(Status.Success);
		}
		int port = dicomProperties.getAePort();
		// Pointing the shared settings at a free port with nothing listening makes connect fail.
		// finally restores the port so later tests still reach the server.
		dicomProperties.setAePort(freePort());
		try {
			assertThatThrownBy(() -> pacsClient.connect()).isInstanceOf(PacsException.class);
			// Through the admin job the failure arrives wrapped, with JawsException as the cause
			// and ConnectException at the root.
			assertThatThrownBy(() -> importPacsData()).hasCauseInstanceOf(JawsException.class)
					.hasRootCauseInstanceOf(ConnectException.class);
		} finally {
			dicomProperties.setAePort(port);
		}
	}
}
