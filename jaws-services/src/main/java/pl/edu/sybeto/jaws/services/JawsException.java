/*
 * Unchecked exception for this service layer, built from a message, a cause or both, so callers
 * need not declare it.
 */
package pl.edu.sybeto.jaws.services;

public class JawsException extends RuntimeException {

    private static final long serialVersionUID = 6562098196078227512L;

    public JawsException(String message) {
        super(message);
    }

    public JawsException(Throwable cause) {
        super(cause);
    }

    public JawsException(String message, Throwable cause) {
        super(message, cause);
    }
}
