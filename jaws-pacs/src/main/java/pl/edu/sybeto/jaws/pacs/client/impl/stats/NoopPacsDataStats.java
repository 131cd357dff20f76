/*
 * Implements every PacsDataStats callback as a no-op, for imports where no statistics are gathered
 * or logged.
 */
package pl.edu.sybeto.jaws.pacs.client.impl.stats;

import java.util.Collection;

import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.pacs.Series;

/**
 * Empty implementation.
 */
public class NoopPacsDataStats implements PacsDataStats {

    @Override
    public void foundPatients(Collection<Patient> patients) {
        // empty
    }

    @Override
    public void foundPatientSeries(Patient patient, Collection<Series> result) {
        // empty
    }

    @Override
    public void importFinished() {
        // empty
    }
}
