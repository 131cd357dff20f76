/*
 * Checked exception whose only constructor sets the fixed message "Invalid password".
 */
package pl.edu.sybeto.jaws.services.user;

public class InvalidPasswordException extends Exception {

	private static final long serialVersionUID = 7818419108368957534L;

	public InvalidPasswordException() {
		super("Invalid password");
	}
}
