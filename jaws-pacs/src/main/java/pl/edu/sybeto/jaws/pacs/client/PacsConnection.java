package pl.edu.sybeto.jaws.pacs.client;

import java.util.Collection;
import java.util.Iterator;

import pl.edu.sybeto.jaws.pacs.client.exception.PacsException;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.pacs.Series;

/**
 * Connection to the PACS server.
 *
 */
public interface PacsConnection extends AutoCloseable {

    /**
     * Lists the patients found on the PACS server.
     *
     * @return all patients found on the PACS server.
     */
    Iterator<Patient> iteratePatients() throws PacsException;


    /**
     * Lists the series, with their instances, of the given patient.
     *
     * @param sourcePatient patient whose series are queried
     * @return all series of the given patient.
     * @throws PacsException
     */
    Collection<Series> getPatientSeries(Patient sourcePatient) throws PacsException;

    /**
     * Close underlying connection to PACS server.
     *
     * @throws PacsException
     */
    @Override
    void close() throws PacsException;
}
