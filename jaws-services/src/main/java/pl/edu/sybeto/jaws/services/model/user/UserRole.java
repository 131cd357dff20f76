/*
 * Embeddable value holding one Role, whose equals and hashCode compare only the role, so a user's
 * HashSet keeps each role once and membership checks work.
 */
package pl.edu.sybeto.jaws.services.model.user;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * One role of a user, stored by name in jaws_user_role.
 */
@Embeddable
public class UserRole implements Serializable {

	private static final long serialVersionUID = 2453069823715633171L;

	@Enumerated(EnumType.STRING)
	@Column(name = "role", nullable = false)
	private Role role;

	/**
	 * For the JPA provider only.
	 */
	protected UserRole() {
	}

	public UserRole(Role role) {
		this.role = role;
	}

	public Role getRole() {
		return role;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UserRole && ((UserRole) o).role == role;
	}

	@Override
	public int hashCode() {
		// A null role hashes to 0, consistent with equals.
		return role == null ? 0 : role.hashCode();
	}
}
