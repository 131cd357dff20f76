/*
 * Runs one patient-level C-FIND over a shared DicomConnection and returns the patients that a
 * PatientsRespHandler gathers.
 */
package pl.edu.sybeto.jaws.pacs.client.impl;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collection;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.net.IncompatibleConnectionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.jaws.pacs.client.dicom.DicomConnection;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;

public class PatientsQueryExecutor {
    private static final Logger log = LoggerFactory.getLogger(PatientsQueryExecutor.class);

    private final DicomConnection dicomConnection;

    public PatientsQueryExecutor(DicomConnection dConn) {
        this.dicomConnection = dConn;
    }

    public Collection<Patient> runQuery() throws IOException, InterruptedException, GeneralSecurityException,
            IncompatibleConnectionException {

        // The handler takes the next message ID before the query is sent, so the handler belongs
        // to this request's responses.
        final PatientsRespHandler patientRespHandler = new PatientsRespHandler(dicomConnection.getNextMsgId());

        final Attributes keys = preparePatientIDsQuery();
        dicomConnection.query(keys, patientRespHandler);
        // Waiting here lets all pending responses reach the handler before its list is read.
        dicomConnection.waitForLastResponse();

        log.debug("Found {} patients", patientRespHandler.getPatients().size());
        return patientRespHandler.getPatients();
    }

    private Attributes preparePatientIDsQuery() {
        final Attributes keys = new Attributes();
        // Only return keys are set, with no matching values, so DICOM universal matching selects
        // every patient on the server.
        DicomQueryTools.addReturnAttributes(keys, new String[]{"PatientID", "PatientBirthDate",
                "PatientSex", "PatientName"});
        DicomQueryTools.addLevel(keys, "PATIENT");
        return keys;
    }
}
