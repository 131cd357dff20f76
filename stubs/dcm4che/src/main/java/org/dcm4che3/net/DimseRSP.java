/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code.
 */
package org.dcm4che3.net;

import org.dcm4che3.data.Attributes;

/**
 * The response to a request sent without a handler of the caller's (C-ECHO).
 */
public class DimseRSP extends DimseRSPHandler {

    private final Association association;
    private Attributes command;

    DimseRSP(Association association, int msgId) {
        super(msgId);
        this.association = association;
    }

    @Override
    public synchronized void onDimseRSP(Association as, Attributes cmd, Attributes data) {
        command = cmd;
    }

    /**
     * Waits for the response; false when the association ended without one.
     */
    public boolean next() throws InterruptedException {
        association.waitForOutstandingRSP();
        return getCommand() != null;
    }

    public synchronized Attributes getCommand() {
        return command;
    }
}
