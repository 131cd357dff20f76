/*
 * Walks every patient on the PACS through one connection and saves patients and series whose PACS
 * id is not yet stored, counting them in PacsImportStats. importPacsData drives the loop.
 * storedPatient returns the existing or newly saved patient, and importSeries ties each new series
 * to a stored or incoming study and a fresh Examination before saving it. try-with-resources
 * closes the connection even when a repository call throws, and a runtime exception rolls back the
 * whole import.
 */
package pl.edu.sybeto.jaws.services.impl.importer;

import java.time.Instant;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jaws.pacs.client.PacsClient;
import pl.edu.sybeto.jaws.pacs.client.PacsConnection;
import pl.edu.sybeto.jaws.services.impl.repository.PatientRepository;
import pl.edu.sybeto.jaws.services.impl.repository.SeriesRepository;
import pl.edu.sybeto.jaws.services.impl.repository.StudyRepository;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.pacs.Series;
import pl.edu.sybeto.jaws.services.model.pacs.Study;
import pl.edu.sybeto.jaws.services.pacs.PacsImportStats;

/**
 * Stores what is new on the PACS: patients and series unknown by PACS id, each new series with its
 * instances, its study and a new examination. Known series are left alone.
 */
@Component
public class PacsImporter {

	private static final Logger log = LoggerFactory.getLogger(PacsImporter.class);

	@Autowired
	private PacsClient pacsClient;

	@Autowired
	private PatientRepository patientRepository;

	@Autowired
	private StudyRepository studyRepository;

	@Autowired
	private SeriesRepository seriesRepository;

	/**
	 * One transaction, so that a study stored for one series is the same object for the next.
	 */
	@Transactional
	public PacsImportStats importPacsData() {
		PacsImportStats stats = new PacsImportStats();
		try (PacsConnection connection = pacsClient.connect()) {
			Iterator<Patient> patients = connection.iteratePatients();
			while (patients.hasNext()) {
				Patient sourcePatient = patients.next();
				// The patient object read from the PACS, not the stored copy, is what is passed
				// back to the connection to list series.
				Patient patient = storedPatient(sourcePatient, stats);
				for (Series series : connection.getPatientSeries(sourcePatient)) {
					// A series already stored under its PACS id is skipped as a whole, so a rerun
					// creates nothing. The stats count one examination per new series.
					if (seriesRepository.findOneByPacsId(series.getPacsId()) == null) {
						importSeries(series, patient);
						stats.examinationCreated();
					}
				}
			}
		}
		log.info("PACS import created {} patients and {} examinations", stats.getCreatedPatientsCount(),
				stats.getCreatedExaminationsCount());
		return stats;
	}

	private Patient storedPatient(Patient sourcePatient, PacsImportStats stats) {
		Patient patient = patientRepository.findOneByPacsId(sourcePatient.getPacsId());
		if (patient == null) {
			// The timestamp is set only on first save, so it records when the patient first
			// arrived.
			sourcePatient.setImportTimestamp(Instant.now());
			patient = patientRepository.save(sourcePatient);
			stats.patientCreated();
		}
		return patient;
	}

	private void importSeries(Series series, Patient patient) {
		// The study is looked up by PACS id so that series of one study share one stored study. If
		// none is found, the study that came with the series is tied to the stored patient; no
		// separate study save happens here.
		Study study = studyRepository.findOneByPacsId(series.getStudy().getPacsId());
		if (study == null) {
			study = series.getStudy();
			study.setPatient(patient);
		}
		series.setStudy(study);
		// The examination date starts out equal to the series date.
		series.setExaminationDate(series.getSeriesDate());
		series.setExamination(new Examination());
		seriesRepository.save(series);
	}
}
