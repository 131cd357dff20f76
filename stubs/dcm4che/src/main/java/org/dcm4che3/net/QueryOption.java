/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code.
 */
package org.dcm4che3.net;

import java.util.EnumSet;

/**
 * C-FIND extended negotiation options, in the order of their bytes (PS3.4 C.3.4).
 */
public enum QueryOption {
    RELATIONAL, DATETIME;

    public static byte[] toExtendedNegotiationInformation(EnumSet<QueryOption> options) {
        byte[] info = new byte[values().length];
        for (QueryOption option : options) {
            info[option.ordinal()] = 1;
        }
        return info;
    }
}
