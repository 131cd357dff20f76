/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code. UIDs as PS3.6 Annex A lists them.
 */
package org.dcm4che3.data;

public final class UID {

    public static final String Verification = "1.2.840.10008.1.1";
    public static final String ImplicitVRLittleEndian = "1.2.840.10008.1.2";
    public static final String ExplicitVRLittleEndian = "1.2.840.10008.1.2.1";
    public static final String ExplicitVRBigEndian = "1.2.840.10008.1.2.2";
    public static final String DICOMApplicationContext = "1.2.840.10008.3.1.1.1";

    private UID() {
    }
}
