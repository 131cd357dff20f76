/*
 * Outcomes of a user confirmation, where only SUCCESS reports true from isSuccess.
 */
package pl.edu.sybeto.jaws.services.user;

public enum UserConfirmationResult {
	SUCCESS(true), NO_SUCH_USER, USER_ALREADY_CONFIRMED, INVALID_TOKEN;
	
	private final boolean success;

	/**
	 * Constants declared without an argument count as failures.
	 */
	UserConfirmationResult() {
		this(false);
	}
	
	UserConfirmationResult(boolean success) {
		this.success = success;
	}
	
	public boolean isSuccess() {
		return success;
	}
}
