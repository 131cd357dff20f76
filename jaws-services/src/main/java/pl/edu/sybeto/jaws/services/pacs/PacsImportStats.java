/*
 * Two counters, starting at zero, that a caller raises by one for each created patient or
 * examination and reads back through the getters.
 */
package pl.edu.sybeto.jaws.services.pacs;

/**
 * What one PACS import stored.
 */
public class PacsImportStats {

	private int createdPatientsCount;

	private int createdExaminationsCount;

	public void patientCreated() {
		createdPatientsCount++;
	}

	public void examinationCreated() {
		createdExaminationsCount++;
	}

	public int getCreatedPatientsCount() {
		return createdPatientsCount;
	}

	public int getCreatedExaminationsCount() {
		return createdExaminationsCount;
	}
}
