/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code.
 */
package org.dcm4che3.data;

/**
 * Value representations (PS3.5 6.2). In explicit VR encoding the long ones have a 4-byte length
 * after two reserved bytes, the others a 2-byte length.
 */
public enum VR {
    AE, AS, AT, CS, DA, DS, DT, FD, FL, IS, LO, LT, PN, SH, SL, SS, ST, TM, UI, UL, US,
    OB(true), OD(true), OF(true), OL(true), OV(true), OW(true), SQ(true), SV(true), UC(true),
    UN(true), UR(true), UT(true), UV(true);

    private final boolean longLength;

    VR() {
        this(false);
    }

    VR(boolean longLength) {
        this.longLength = longLength;
    }

    public boolean hasLongLength() {
        return longLength;
    }

    /**
     * The VR of a two-letter code; UN for a code it does not know.
     */
    public static VR of(String code) {
        try {
            return valueOf(code);
        } catch (IllegalArgumentException e) {
            return UN;
        }
    }
}
