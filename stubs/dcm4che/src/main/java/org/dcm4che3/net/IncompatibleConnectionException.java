/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code.
 */
package org.dcm4che3.net;

/**
 * Thrown when an application entity has no connection to open an association from.
 */
public class IncompatibleConnectionException extends Exception {

    private static final long serialVersionUID = 3427094128164335614L;

    public IncompatibleConnectionException(String message) {
        super(message);
    }
}
