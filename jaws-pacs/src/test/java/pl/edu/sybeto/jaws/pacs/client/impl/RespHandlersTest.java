/*
 * Unit tests for the PACS response handlers: each test feeds a handler hand-built DIMSE responses,
 * with a null association, and checks what it collected. command builds a command set that holds
 * only a status, and data builds a dataset from alternating tag and value arguments.
 */
package pl.edu.sybeto.jaws.pacs.client.impl;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.VR;
import org.dcm4che3.net.Status;
import org.junit.Test;

import pl.edu.sybeto.jaws.services.model.pacs.Gender;
import pl.edu.sybeto.jaws.services.model.pacs.Instance;
import pl.edu.sybeto.jaws.services.model.pacs.Modality;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.pacs.Series;

public class RespHandlersTest {

	/**
	 * The status is the only attribute set, which is enough for the handlers to tell pending
	 * responses from the final one.
	 */
	private static Attributes command(int status) {
		Attributes cmd = new Attributes();
		cmd.setInt(Tag.Status, VR.US, status);
		return cmd;
	}

	/**
	 * Arguments alternate Integer tag and String value, e.g. data(Tag.PatientID, "P1"); every
	 * value is stored as VR.LO whatever the tag, and an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Attributes data(Object... tagsAndValues) {
		Attributes data = new Attributes();
		for (int i = 0; i < tagsAndValues.length; i += 2) {
			data.setString((Integer) tagsAndValues[i], VR.LO, (String) tagsAndValues[i + 1]);
		}
		return data;
	}

	@Test
	public void patientsHandlerKeepsPendingResponsesWithAnId() {
		PatientsRespHandler handler = new PatientsRespHandler(1);
		handler.onDimseRSP(null, command(Status.Pending), data(Tag.PatientID, "P1", Tag.PatientName, "Nowak^Anna",
				Tag.PatientSex, "F", Tag.PatientBirthDate, "1980-01-01"));
		handler.onDimseRSP(null, command(Status.PendingWarning), data(Tag.PatientID, " "));
		handler.onDimseRSP(null, command(Status.Success), data(Tag.PatientID, "P2"));

		// Both pending responses are counted, even the one with a blank id that is dropped, while
		// the Success response is not counted and its data is not kept.
		assertThat(handler.getCounter()).isEqualTo(2);
		List<Patient> patients = handler.getPatients();
		assertThat(patients).extracting(Patient::getPacsId).containsExactly("P1");
		assertThat(patients.get(0).getName()).isEqualTo("Nowak^Anna");
		assertThat(patients.get(0).getGender()).isEqualTo(Gender.FEMALE);
		// "1980-01-01" is not in DICOM date form, so the birth date stays null; the next line
		// shows that the form "19800101" parses.
		assertThat(patients.get(0).getBirthDate()).isNull();
		assertThat(DicomQueryTools.parseDicomDate("19800101")).isEqualTo(LocalDate.of(1980, 1, 1));
	}

	@Test
	public void studiesHandlerGroupsInstancesBySeriesAndStudy() {
		StudiesRespHandler handler = new StudiesRespHandler(1);
		handler.onDimseRSP(null, command(Status.Pending), data(Tag.StudyInstanceUID, "S1", Tag.StudyDate, "20100105",
				Tag.StudyTime, "1230", Tag.SeriesInstanceUID, "SE1", Tag.Modality, "PX", Tag.SOPInstanceUID, "I2",
				Tag.InstanceNumber, "2", Tag.NumberOfFrames, "3"));
		handler.onDimseRSP(null, command(Status.Pending), data(Tag.StudyInstanceUID, "S1", Tag.StudyDate, "20991231",
				Tag.SeriesInstanceUID, "SE1", Tag.SOPInstanceUID, "I1", Tag.InstanceNumber, "1"));
		handler.onDimseRSP(null, command(Status.Pending), data(Tag.StudyInstanceUID, "S1",
				Tag.SeriesInstanceUID, "SE2", Tag.Modality, "XX"));
		handler.onDimseRSP(null, command(Status.Pending), data(Tag.SeriesInstanceUID, "SE3"));

		// All four pending responses are counted, including the one without a study UID.
		assertThat(handler.getCounter()).isEqualTo(4);
		// The second response carries the same study UID with another date, yet only one study is
		// kept, whose date comes from the first response: 20100105 and 1230 give 2010-01-05 12:30.
		assertThat(handler.getFoundStudies()).extracting(study -> study.getStudyDate())
				.containsExactly(LocalDateTime.of(2010, 1, 5, 12, 30));
		// Series keep first-seen order; SE3 came without a study UID and is not listed.
		assertThat(handler.getSeriesAndInstances().keySet()).extracting(Series::getPacsId).containsExactly("SE1", "SE2");
		Series series = handler.getSeriesAndInstances().keySet().iterator().next();
		List<Instance> instances = handler.getSeriesAndInstances().get(series);
		// Instances stay in arrival order, not instance-number order, and a missing frame count
		// becomes 1.
		assertThat(instances).extracting(Instance::getIndex).containsExactly(2, 1);
		assertThat(instances).extracting(Instance::getNumberOfFrames).containsExactly(3, 1);
		// The unrecognised modality "XX" maps to UNKNOWN.
		assertThat(handler.getSeriesAndInstances().keySet()).extracting(Series::getModality)
				.containsExactly(Modality.PX, Modality.UNKNOWN);
	}
}
