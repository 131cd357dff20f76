/*
 * Immutable value holding a patient name and the PACS identifiers of patient, study and series
 * that a description match refers to, with toString rendering all four on one line.
 */
package pl.edu.sybeto.jaws.services.descriptions;

public class DescriptionMatchInfo {

    private final String patientName;

    private final String patientPacsId;

    private final String studyPacsId;

    private final String seriesPacsId;

    public DescriptionMatchInfo(String patientName, String patientPacsId, String studyPacsId,
            String seriesPacsId) {
        this.patientName = patientName;
        this.patientPacsId = patientPacsId;
        this.studyPacsId = studyPacsId;
        this.seriesPacsId = seriesPacsId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientPacsId() {
        return patientPacsId;
    }

    public String getStudyPacsId() {
        return studyPacsId;
    }

    public String getSeriesPacsId() {
        return seriesPacsId;
    }

    @Override
    public String toString() {
        // Example: name A with ids 5, 7 and 9 gives "patient: A (5), study id: 7, series id: 9"; a
        // null field prints as "null".
        return String.format("patient: %s (%s), study id: %s, series id: %s",
                patientName, patientPacsId, studyPacsId, seriesPacsId);
    }
}
