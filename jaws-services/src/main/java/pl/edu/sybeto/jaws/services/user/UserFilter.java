package pl.edu.sybeto.jaws.services.user;

import pl.edu.sybeto.jaws.services.model.user.Role;
import pl.edu.sybeto.jaws.services.model.user.UserStatus;

/**
 * Criteria of UserService.findUsers; a null role or status matches any.
 */
public class UserFilter {

	private final Role role;

	private final UserStatus status;

	public UserFilter(Role role, UserStatus status) {
		this.role = role;
		this.status = status;
	}

	public Role getRole() {
		return role;
	}

	public UserStatus getStatus() {
		return status;
	}
}
