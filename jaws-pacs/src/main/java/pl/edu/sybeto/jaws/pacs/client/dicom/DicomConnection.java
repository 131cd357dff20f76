/*
 * Opens one DICOM association to the configured remote application entity when constructed, then
 * offers C-FIND queries, C-ECHO and message IDs over it. Construction builds the local device,
 * application entity and network connection, proposes verification and query presentation
 * contexts, and connects using two single-thread executors owned by the instance. Callers take a
 * message ID for a response handler, send a query with it, and wait for outstanding responses
 * before reading the handler. close waits for pending responses, releases the association and
 * shuts the executors down.
 */
package pl.edu.sybeto.jaws.pacs.client.dicom;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.UID;
import org.dcm4che3.net.ApplicationEntity;
import org.dcm4che3.net.Association;
import org.dcm4che3.net.Connection;
import org.dcm4che3.net.Device;
import org.dcm4che3.net.DimseRSP;
import org.dcm4che3.net.DimseRSPHandler;
import org.dcm4che3.net.IncompatibleConnectionException;
import org.dcm4che3.net.QueryOption;
import org.dcm4che3.net.pdu.AAssociateRQ;
import org.dcm4che3.net.pdu.ExtendedNegotiation;
import org.dcm4che3.net.pdu.PresentationContext;

/**
 * Manages two way DICOM (TCP) communication with PACS.
 *
 */
public class DicomConnection implements AutoCloseable {

    /**
     * Transfer syntaxes offered for the query context, with implicit little endian listed first as
     * the preferred one.
     */
    private static final String[] IVR_LE_FIRST = {
        UID.ImplicitVRLittleEndian,
        UID.ExplicitVRLittleEndian,
        UID.ExplicitVRBigEndian
    };

    private final DicomProperties dicomProperties;

    /**
     * Filled by setupConnection and setInformationModel with the called AE title and presentation
     * contexts before connect sends it.
     */
    private final AAssociateRQ rq = new AAssociateRQ();

    private Device device;

    private ApplicationEntity appEntity;

    private Association association;

    private InformationModel model;

    /**
     * Created per instance and handed to the device, so they are shut down either by close or by
     * the constructor's failure path.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();


    public DicomConnection(DicomProperties dicomProperties) throws IOException,
            InterruptedException, GeneralSecurityException, IncompatibleConnectionException {
        this.dicomProperties = dicomProperties;
        try {
            this.connect();
        } catch (Exception e) {
            // No caller gets an instance to close, so the executors are shut down here.
            executorService.shutdown();
            scheduledExecutorService.shutdown();
            throw e;
        }
    }

    /**
     * Establishes connection to the AE configured in the properties provided in the constructor of this class.
     *
     * @throws IOException
     * @throws InterruptedException
     * @throws GeneralSecurityException
     * @throws IncompatibleConnectionException
     */

    private void connect() throws IOException, InterruptedException, GeneralSecurityException,
        IncompatibleConnectionException {
        // setupConnection creates the device, so the executors can only be attached after it
        // returns and before appEntity.connect starts the association.
        Connection conn = this.setupConnection();
        device.setExecutor(executorService);
        device.setScheduledExecutor(scheduledExecutorService);
        association = appEntity.connect(conn, rq);
    }

    /**
     * Query handlers are built with this ID so their responses belong to the request sent next.
     */
    public int getNextMsgId() {
        return association.nextMessageID();
    }

    private Connection setupConnection() {
        rq.setCalledAET(dicomProperties.getAeTitle());
        this.appEntity = new ApplicationEntity(dicomProperties.getLocalAeTitle());
        Connection conn = new Connection();

        device = new Device(dicomProperties.getLocalDeviceName());
        device.addConnection(conn);
        device.addApplicationEntity(appEntity);

        appEntity.addConnection(conn);

        conn.setHostname(dicomProperties.getAeHost());
        conn.setPort(dicomProperties.getAePort());

        conn.setClientBindAddress(dicomProperties.getLocalBindAddress());

        this.setInformationModel();
        return conn;
    }

    public void query(Attributes keys, DimseRSPHandler rspHandler) throws IOException, InterruptedException {
        // Responses reach rspHandler asynchronously, so callers must call waitForLastResponse
        // before reading its results.
        this.association.cfind(model.cuid, 1, keys, null, rspHandler);
    }

    private void setInformationModel() {
        model = InformationModel.StudyRoot;
        EnumSet<QueryOption> queryOptions = EnumSet.noneOf(QueryOption.class);
        // verification (C-ECHO) context
        this.rq.addPresentationContext(new PresentationContext(1, UID.Verification, UID.ImplicitVRLittleEndian));
        // Presentation context IDs are odd, as DICOM requires; ID 3 proposes the query model with
        // the transfer syntaxes of IVR_LE_FIRST.
        rq.addPresentationContext(new PresentationContext(3, model.cuid,
                IVR_LE_FIRST));
        if (!queryOptions.isEmpty()) {
            model.adjustQueryOptions(queryOptions);
            rq.addExtendedNegotiation(new ExtendedNegotiation(model.cuid,
                    QueryOption.toExtendedNegotiationInformation(queryOptions)));
        }
    }

    public void waitForLastResponse() throws IOException, InterruptedException {
        // When the association is null or not ready for data transfer, this returns at once
        // without waiting.
        if (association != null && association.isReadyForDataTransfer()) {
            association.waitForOutstandingRSP();
        }
    }

    @Override
    public void close() throws IOException, InterruptedException {
        // Outstanding responses are awaited before release so pending handlers still receive their
        // data; the executors are shut down whether or not an association was open.
        if (association != null && association.isReadyForDataTransfer()) {
            association.waitForOutstandingRSP();
            association.release();
        }
        executorService.shutdown();
        scheduledExecutorService.shutdown();
    }

    public Attributes echo() throws IOException, InterruptedException {
        // next() blocks for the single C-ECHO response, whose command attributes carry the status.
        DimseRSP response = this.association.cecho();
        response.next();
        return response.getCommand();
    }
}
