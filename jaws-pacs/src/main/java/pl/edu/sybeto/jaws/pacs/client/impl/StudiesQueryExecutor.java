/*
 * Runs an image-level C-FIND for one patient, matched by PACS ID, and turns what the handler found
 * into series with ordered instances. The handler supplies studies and a map from each series to
 * its instance list. Every study gets the patient attached, and each series gets its instances
 * sorted by index.
 */
package pl.edu.sybeto.jaws.pacs.client.impl;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.List;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.net.IncompatibleConnectionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.jaws.pacs.client.dicom.DicomConnection;
import pl.edu.sybeto.jaws.services.model.pacs.Instance;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.pacs.Series;

public class StudiesQueryExecutor {
    private static final Logger log = LoggerFactory.getLogger(StudiesQueryExecutor.class);

    /**
     * Requested at IMAGE level, so a single response can carry study, series and instance fields
     * together.
     */
    public static final String[] RETURN_KEYS = new String[]{"StudyInstanceUID", "StudyDate", "SeriesInstanceUID",
            "SeriesDate", "Modality", "SOPInstanceUID", "InstanceNumber", "AcquisitionDate", "NumberOfFrames"};

    private final DicomConnection dConn;

    public StudiesQueryExecutor(DicomConnection dicomConnection) {
        this.dConn = dicomConnection;
    }

    public Collection<Series> runQuery(Patient patient) throws IOException, InterruptedException,
            GeneralSecurityException, IncompatibleConnectionException {
        final StudiesRespHandler handler = new StudiesRespHandler(dConn.getNextMsgId());
        final Attributes keys = prepareStudiesDataQuery(patient.getPacsId());
        dConn.query(keys, handler);
        // Results are read only after all responses have arrived; before that, the handler's
        // collections may be incomplete.
        dConn.waitForLastResponse();

        log.debug("Found studies for patient {}: {}", patient.getPacsId(), handler.getFoundStudies());
        return prepareResults(patient, handler);
    }

    private Collection<Series> prepareResults(Patient patient, StudiesRespHandler handler) {
        handler.getFoundStudies().forEach(study -> study.setPatient(patient));
        handler.getSeriesAndInstances().forEach(((series, instances) -> addInstances(series, instances)));

        // The returned series are the map's keys; a series whose instance list is null is returned
        // without setInstances being called.
        return handler.getSeriesAndInstances().keySet();
    }

    private void addInstances(Series series, List<Instance> instances) {
        if (instances != null) {
            // Sorts in place in ascending index order, e.g. indices 3, 1, 2 become 1, 2, 3.
            instances.sort((i1, i2) -> Integer.compare(i1.getIndex(), i2.getIndex()));
            series.setInstances(instances);
        }
    }

    private Attributes prepareStudiesDataQuery(String patientId) {
        final Attributes keys = new Attributes();
        DicomQueryTools.addQueryAttribute(keys, "PatientID", patientId);
        DicomQueryTools.addReturnAttributes(keys, RETURN_KEYS);
        DicomQueryTools.addLevel(keys, "IMAGE");
        return keys;
    }
}
