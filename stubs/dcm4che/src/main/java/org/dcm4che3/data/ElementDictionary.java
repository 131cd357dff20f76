/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code. VRs as PS3.6 and PS3.7 give them, for the tags this project uses.
 */
package org.dcm4che3.data;

public final class ElementDictionary {

    private ElementDictionary() {
    }

    /**
     * The VR of a tag, needed where the encoding does not carry it (implicit VR); UN for tags
     * this project does not use.
     */
    public static VR vrOf(int tag) {
        switch (tag) {
        case Tag.CommandGroupLength:
            return VR.UL;
        case Tag.AffectedSOPClassUID:
        case Tag.SOPInstanceUID:
        case Tag.StudyInstanceUID:
        case Tag.SeriesInstanceUID:
            return VR.UI;
        case Tag.SpecificCharacterSet:
        case Tag.QueryRetrieveLevel:
        case Tag.Modality:
        case Tag.PatientSex:
            return VR.CS;
        case Tag.StudyDate:
        case Tag.SeriesDate:
        case Tag.AcquisitionDate:
        case Tag.PatientBirthDate:
            return VR.DA;
        case Tag.StudyTime:
        case Tag.SeriesTime:
        case Tag.AcquisitionTime:
            return VR.TM;
        case Tag.PatientName:
            return VR.PN;
        case Tag.PatientID:
            return VR.LO;
        case Tag.InstanceNumber:
        case Tag.NumberOfFrames:
            return VR.IS;
        default:
            return (tag >>> 16) == 0 ? VR.US : VR.UN;
        }
    }
}
