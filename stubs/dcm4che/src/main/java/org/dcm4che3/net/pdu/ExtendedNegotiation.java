/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code.
 */
package org.dcm4che3.net.pdu;

/**
 * SOP class extended negotiation sub-item (PS3.7 D.3.3.5).
 */
public class ExtendedNegotiation {

    private final String sopCUID;
    private final byte[] info;

    public ExtendedNegotiation(String sopCUID, byte[] info) {
        this.sopCUID = sopCUID;
        this.info = info;
    }

    public String getSOPClassUID() {
        return sopCUID;
    }

    public byte[] getInformation() {
        return info;
    }
}
