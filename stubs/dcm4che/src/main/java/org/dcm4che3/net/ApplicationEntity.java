/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code.
 */
package org.dcm4che3.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.dcm4che3.net.pdu.AAssociateRQ;

/**
 * A local application entity, which opens associations to remote ones.
 */
public class ApplicationEntity {

    private final String aeTitle;
    private final List<Connection> connections = new ArrayList<>();
    private Device device;

    public ApplicationEntity(String aeTitle) {
        this.aeTitle = aeTitle;
    }

    void setDevice(Device device) {
        this.device = device;
    }

    public void addConnection(Connection conn) {
        connections.add(conn);
    }

    /**
     * Opens an association to the remote connection, calling it with this AE's title; the device's
     * executor reads the association.
     */
    public Association connect(Connection remote, AAssociateRQ rq)
            throws IOException, IncompatibleConnectionException {
        if (connections.isEmpty()) {
            throw new IncompatibleConnectionException("No connection configured for AE " + aeTitle);
        }
        rq.setCallingAET(aeTitle);
        return Association.open(device.getExecutor(), remote, rq);
    }
}
