/*
 * Unchecked exception that getPatientSeries throws, wrapping a failed series query together with
 * the patient ID.
 */
package pl.edu.sybeto.jaws.pacs.client.exception;

public class DicomQueryException extends RuntimeException {
    private static final long serialVersionUID = -2056354447746484508L;

    public DicomQueryException(Throwable e) {
        super(e);
    }

    public DicomQueryException(String msg, Throwable e) {
        super(msg, e);
    }
}
