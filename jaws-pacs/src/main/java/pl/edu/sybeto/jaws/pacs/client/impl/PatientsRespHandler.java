/*
 * Collects patients from C-FIND responses: each pending response that has data and a non-blank
 * patient ID becomes a Patient, with birth date, sex and name added when present.
 */
package pl.edu.sybeto.jaws.pacs.client.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.net.Association;
import org.dcm4che3.net.DimseRSPHandler;
import org.dcm4che3.net.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.jaws.services.model.pacs.Gender;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;

public class PatientsRespHandler extends DimseRSPHandler implements DicomRespHandler {
    private static final Logger log = LoggerFactory.getLogger(PatientsRespHandler.class);
    private final List<Patient> patients = new ArrayList<>();
    /**
     * Counts pending responses that carried data, including those skipped for a blank ID, so it
     * can exceed the size of the patient list.
     */
    private int counter;

    public PatientsRespHandler(int msgId) {
        super(msgId);
    }

    @Override
    public void onDimseRSP(Association as, Attributes cmd, Attributes data) {
        log.trace("Patient id handler received response");
        super.onDimseRSP(as, cmd, data);
        // A missing status reads as -1, which is not pending; such responses, like the final
        // non-pending one, add nothing.
        int status = cmd.getInt(Tag.Status, -1);
        if (Status.isPending(status)) {
            if (data != null) {
                // Example: three pending responses with data, one of them with a blank PatientID,
                // give counter 3 and two patients.
                counter++;
                String patientId = data.getString(Tag.PatientID);
                if (StringUtils.isNotBlank(patientId)) {
                    final Patient p = new Patient(patientId);
                    this.addPatientBirthDate(data, p);
                    this.addPatientSex(data, p);
                    this.addPatientName(data, p);
                    patients.add(p);
                } else {
                    log.trace("Received null patient id patient handler.");
                }
            } else {
                log.trace("Received null data in patient handler.");
            }
        }
    }

    private void addPatientBirthDate(Attributes data, Patient p) {
        // An unparseable birth date is stored as null, because parseDicomDate logs it and returns
        // null.
        DicomQueryTools.getStringTagValue(data, Tag.PatientBirthDate)
                .ifPresent(bDate -> p.setBirthDate(DicomQueryTools.parseDicomDate(bDate)));

    }

    private void addPatientSex(Attributes data, Patient p) {
        DicomQueryTools.getStringTagValue(data, Tag.PatientSex)
                .ifPresent(sex -> p.setGender(Gender.getByName(sex)));
    }

    private void addPatientName(Attributes data, Patient p) {
        DicomQueryTools.getStringTagValue(data, Tag.PatientName)
                .ifPresent(name -> p.setName(name));
    }

    public List<Patient> getPatients() {
        // Read-only view of the live list, meant to be read only after all of the query's
        // responses have arrived.
        return Collections.unmodifiableList(patients);
    }

    public int getCounter() {
        return counter;
    }
}
