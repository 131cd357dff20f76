/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code.
 */
package org.dcm4che3.net.pdu;

import java.util.ArrayList;
import java.util.List;

/**
 * What an A-ASSOCIATE-RQ asks for: the AE titles, the presentation contexts and the extended
 * negotiations.
 */
public class AAssociateRQ {

    private String calledAET;
    private String callingAET;
    private final List<PresentationContext> presentationContexts = new ArrayList<>();
    private final List<ExtendedNegotiation> extendedNegotiations = new ArrayList<>();

    public String getCalledAET() {
        return calledAET;
    }

    public void setCalledAET(String calledAET) {
        this.calledAET = calledAET;
    }

    public String getCallingAET() {
        return callingAET;
    }

    public void setCallingAET(String callingAET) {
        this.callingAET = callingAET;
    }

    public void addPresentationContext(PresentationContext pc) {
        presentationContexts.add(pc);
    }

    public List<PresentationContext> getPresentationContexts() {
        return presentationContexts;
    }

    public void addExtendedNegotiation(ExtendedNegotiation extNeg) {
        extendedNegotiations.add(extNeg);
    }

    public List<ExtendedNegotiation> getExtendedNegotiations() {
        return extendedNegotiations;
    }
}
