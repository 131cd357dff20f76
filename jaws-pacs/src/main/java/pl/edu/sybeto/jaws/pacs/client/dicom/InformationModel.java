/*
 * Lists query information models, each pairing the cuid used in presentation contexts and C-FIND
 * with an optional level; adjustQueryOptions adds relational and date-time options only for models
 * whose level is null.
 */
package pl.edu.sybeto.jaws.pacs.client.dicom;

import java.util.EnumSet;

import org.dcm4che3.net.QueryOption;

/**
 * Dicom information model values.
 *
 */
public enum InformationModel {

    PatientRoot("1.2.840.10008.5.1.4.1.2.1.1","STUDY"),
    StudyRoot("1.2.840.10008.5.1.4.1.2.2.1","STUDY"),
    PatientStudyOnly("1.2.840.10008.5.1.4.1.2.3.1","STUDY"),
    MWL("1.2.840.10008.5.1.4.31",null),
    UPSPull("1.2.840.10008.5.1.4.34.6.3",null),
    UPSWatch("1.2.840.10008.5.1.4.34.6.2",null),
    HangingProtocol("1.2.840.10008.5.1.4.38.2",null),
    ColorPalette("1.2.840.10008.5.1.4.39.2", null);

    /**
     * Package-private, so DicomConnection reads cuid directly; getCuid returns the same value.
     */
    final String cuid;
    final String level;

    private InformationModel(String cuid,String level) {
        this.cuid = cuid;
        this.level = level;
    }

    public void adjustQueryOptions(EnumSet<QueryOption> queryOptions) {
        if (this.level == null) {
            queryOptions.add(QueryOption.RELATIONAL);
            queryOptions.add(QueryOption.DATETIME);
        }
    }

    public String getCuid() {
        return this.cuid;
    }
}
