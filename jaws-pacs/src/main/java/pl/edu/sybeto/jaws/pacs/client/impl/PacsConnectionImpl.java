/*
 * Implements a PACS connection over one DicomConnection that a patient query executor and a
 * studies query executor share. A null dicomConnection marks the connection as closed: queries
 * then fail their state check, and close does nothing. Each query result is reported to the stats
 * object before it is returned. close reports the import as finished before releasing the DICOM
 * connection.
 */
package pl.edu.sybeto.jaws.pacs.client.impl;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.Iterator;

import org.dcm4che3.net.IncompatibleConnectionException;

import pl.edu.sybeto.jaws.pacs.client.PacsConnection;
import pl.edu.sybeto.jaws.pacs.client.dicom.DicomConnection;
import pl.edu.sybeto.jaws.pacs.client.dicom.DicomProperties;
import pl.edu.sybeto.jaws.pacs.client.exception.DicomQueryException;
import pl.edu.sybeto.jaws.pacs.client.exception.PacsException;
import pl.edu.sybeto.jaws.pacs.client.impl.stats.PacsDataStats;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.pacs.Series;

/**
 * Default implementation of PACS query.
 *
 */
public class PacsConnectionImpl implements PacsConnection {

    private DicomConnection dicomConnection;

    private final PatientsQueryExecutor patientsQueryExecutor;

    private final StudiesQueryExecutor studiesQueryExecutor;

    private final PacsDataStats pacsDataStats;

    public PacsConnectionImpl(DicomProperties dicomProperties,
                              PacsDataStats pacsDataStats) throws IOException, InterruptedException,
            GeneralSecurityException, IncompatibleConnectionException {

        // The association opens here; both executors get the same connection, so their queries
        // share one association and its message IDs.
        this.dicomConnection = new DicomConnection(dicomProperties);
        this.patientsQueryExecutor = new PatientsQueryExecutor(dicomConnection);
        this.studiesQueryExecutor = new StudiesQueryExecutor(dicomConnection);

        this.pacsDataStats = pacsDataStats;
    }

    @Override
    public Iterator<Patient> iteratePatients() throws PacsException {
        // Guava's checkState throws IllegalStateException after close; it runs before the try, so
        // that exception is not wrapped.
        Preconditions.checkState(this.isNotClosed());
        try {
            Collection<Patient> patients = patientsQueryExecutor.runQuery();
            pacsDataStats.foundPatients(patients);
            // The whole patient list is fetched before the iterator is returned, so iterating
            // makes no further PACS calls.
            return patients.iterator();
        } catch (Exception e) {
            throw new PacsException(e);
        }
    }

    @Override
    public Collection<Series> getPatientSeries(Patient patient) throws PacsException {

        Preconditions.checkState(this.isNotClosed());
        try {
            Collection<Series> result = studiesQueryExecutor.runQuery(patient);
            pacsDataStats.foundPatientSeries(patient, result);
            return result;
        } catch (Exception e) {
            throw new DicomQueryException(
                    "Error during execution of studies query for patientId " + patient.getPacsId(), e);
        }
    }

    @Override
    public void close() throws PacsException {
        if (this.isNotClosed()) {
            pacsDataStats.importFinished();
            try {
                dicomConnection.close();
            } catch (IOException | InterruptedException e) {
                throw new PacsException("Error during connection close operation", e);
            } finally {
                // Cleared even when close fails, so the connection still counts as closed and a
                // second close does nothing.
                dicomConnection = null;
            }
        }
    }

    private boolean isNotClosed() {
        return dicomConnection != null;
    }

    public DicomConnection getDicomConnection() {
        return dicomConnection;
    }
}
