package pl.edu.sybeto.jaws.services.model.user;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * Roles in ascending order of rights: each role has the authorities of the roles before it too.
 */
public enum Role {
	USER, EDITOR, ADMIN;

	private final GrantedAuthority authority = new SimpleGrantedAuthority("ROLE_" + name());

	/**
	 * The authority of this role alone, e.g. ROLE_EDITOR.
	 */
	public GrantedAuthority getAuthority() {
		return authority;
	}

	/**
	 * The authorities of this role and of every role before it, e.g. ROLE_USER and ROLE_EDITOR for
	 * EDITOR.
	 */
	public Set<GrantedAuthority> getAuthorities() {
		return Arrays.stream(values()).filter(r -> r.ordinal() <= ordinal())
				.map(Role::getAuthority).collect(Collectors.toSet());
	}
}
