/*
 * Checked exception for description import failures; the file loader wraps read and parse errors
 * in it along with the file path.
 */
package pl.edu.sybeto.jaws.descriptions.impl;

public class DescriptionImportException extends Exception {

    private static final long serialVersionUID = 7685883300445143370L;

    public DescriptionImportException(Throwable e) {
        super(e);
    }

    public DescriptionImportException(String msg) {
        super(msg);
    }

    public DescriptionImportException(String msg, Throwable e) {
        super(msg, e);
    }

}
