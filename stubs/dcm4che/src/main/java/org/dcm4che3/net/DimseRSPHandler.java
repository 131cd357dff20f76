/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code.
 */
package org.dcm4che3.net;

import org.dcm4che3.data.Attributes;

/**
 * Receives the responses to the request sent with its message id.
 */
public class DimseRSPHandler {

    private final int msgId;

    public DimseRSPHandler(int msgId) {
        this.msgId = msgId;
    }

    public int getMessageID() {
        return msgId;
    }

    /**
     * Called on the association's reader for each response: pending ones first, then the final
     * one.
     */
    public void onDimseRSP(Association as, Attributes cmd, Attributes data) {
    }
}
