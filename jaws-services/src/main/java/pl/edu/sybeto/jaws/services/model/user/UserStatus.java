package pl.edu.sybeto.jaws.services.model.user;

/**
 * A user registers as NEW, confirms the e-mail address (CONFIRMED) and is activated by an admin
 * (ACTIVE); only an ACTIVE user may log in, and a LOCKED one is refused as locked.
 */
public enum UserStatus {
	NEW, CONFIRMED, ACTIVE, LOCKED;

	public boolean isEnabled() {
		return this == ACTIVE;
	}

	public boolean isLocked() {
		return this == LOCKED;
	}
}
