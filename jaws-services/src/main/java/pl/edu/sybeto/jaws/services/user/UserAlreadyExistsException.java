/*
 * Checked exception whose only constructor sets the fixed message "User already exists".
 */
package pl.edu.sybeto.jaws.services.user;

public class UserAlreadyExistsException extends Exception {

	private static final long serialVersionUID = 7818419108368957534L;

	public UserAlreadyExistsException() {
		super("User already exists");
	}
}
