/*
 * Base for tests that need stored data: store saves, in one transaction, the patient of the first
 * examination and then the series of each examination, and logOut clears the security context
 * after every test so a user set by one test does not carry into the next.
 */
package pl.edu.sybeto.jaws.services.impl;

import java.util.List;

import org.junit.After;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.support.TransactionTemplate;

import pl.edu.sybeto.jaws.AbstractTest;
import pl.edu.sybeto.jaws.services.impl.repository.PatientRepository;
import pl.edu.sybeto.jaws.services.impl.repository.SeriesRepository;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;

/**
 * Stores examinations made by TestDataFactory, as the PACS import does: the patient first, then
 * each series with its study, instances and examination.
 */
public abstract class StoredDataTest extends AbstractTest {

	@Autowired
	protected PatientRepository patientRepository;

	@Autowired
	protected SeriesRepository seriesRepository;

	@Autowired
	protected TransactionTemplate transactionTemplate;

	@After
	public void logOut() {
		SecurityContextHolder.clearContext();
	}

	/**
	 * The list must not be empty, since get(0) throws otherwise; only the first examination's
	 * patient is saved, so every examination in the list is expected to share that patient.
	 */
	protected List<Examination> store(List<Examination> examinations) {
		// All saves run in one transaction, so a runtime exception from any save rolls back the
		// whole batch.
		transactionTemplate.execute(status -> {
			patientRepository.save(examinations.get(0).getSeries().getStudy().getPatient());
			examinations.forEach(examination -> seriesRepository.save(examination.getSeries()));
			return null;
		});
		return examinations;
	}

	protected Examination store(Examination examination) {
		// Wraps the one examination in a list so both overloads take the same path.
		return store(List.of(examination)).get(0);
	}
}
