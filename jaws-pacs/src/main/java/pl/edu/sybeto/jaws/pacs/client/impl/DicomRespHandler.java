package pl.edu.sybeto.jaws.pacs.client.impl;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.net.Association;

/**
 * The method has the same signature as the dcm4che callback, so a DimseRSPHandler subclass
 * satisfies both.
 */
public interface DicomRespHandler {

    /**
     * Only to guarantee module generic abstraction for dicom response.
     *
     * @param as
     * @param cmd
     * @param data
     */
    void onDimseRSP(Association as, Attributes cmd, Attributes data);

    /**
     * @return number of pending responses that carried data
     */
    int getCounter();
}
