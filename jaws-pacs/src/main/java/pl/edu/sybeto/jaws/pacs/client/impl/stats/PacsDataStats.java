/*
 * Receives import progress: found patients, then each patient's series, then one importFinished
 * call to report the gathered statistics.
 */
package pl.edu.sybeto.jaws.pacs.client.impl.stats;

import java.util.Collection;

import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.pacs.Series;

/**
 * Collect and log information about received data.
 */
public interface PacsDataStats {

    void foundPatients(Collection<Patient> patients);

    void foundPatientSeries(Patient patient, Collection<Series> seriesList);

    void importFinished();
}
