/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code.
 */
package org.dcm4che3.net;

/**
 * DIMSE status codes (PS3.7 annex C).
 */
public final class Status {

    public static final int Success = 0x0000;
    public static final int Pending = 0xFF00;
    public static final int PendingWarning = 0xFF01;

    private Status() {
    }

    public static boolean isPending(int status) {
        return status == Pending || status == PendingWarning;
    }
}
