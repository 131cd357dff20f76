/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code.
 */
package org.dcm4che3.net.pdu;

/**
 * A presentation context proposed in an A-ASSOCIATE-RQ: an odd id, an abstract syntax and the
 * transfer syntaxes offered for it.
 */
public class PresentationContext {

    private final int pcid;
    private final String abstractSyntax;
    private final String[] transferSyntaxes;

    public PresentationContext(int pcid, String abstractSyntax, String... transferSyntaxes) {
        this.pcid = pcid;
        this.abstractSyntax = abstractSyntax;
        this.transferSyntaxes = transferSyntaxes;
    }

    public int getPCID() {
        return pcid;
    }

    public String getAbstractSyntax() {
        return abstractSyntax;
    }

    public String[] getTransferSyntaxes() {
        return transferSyntaxes;
    }
}
