/*
 * Unchecked exception wrapping failures to connect, list patients or close a PACS connection.
 */
package pl.edu.sybeto.jaws.pacs.client.exception;

public class PacsException extends RuntimeException {
    private static final long serialVersionUID = 637827906144195832L;

    public PacsException(Throwable e) {
        super(e);
    }

    public PacsException(String msg, Throwable e) {
        super(msg, e);
    }
}
