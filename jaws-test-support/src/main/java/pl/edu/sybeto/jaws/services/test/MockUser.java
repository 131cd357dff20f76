/*
 * Puts a named user with a role's authorities into Spring Security's current context, replacing
 * any earlier authentication.
 */
package pl.edu.sybeto.jaws.services.test;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import pl.edu.sybeto.jaws.services.model.user.Role;

public class MockUser {

	public static final void withMockUser(String name, Role role) {
		// The three-argument constructor marks the token as authenticated, so the null credentials
		// are never checked.
		Authentication mock = new UsernamePasswordAuthenticationToken(name, null, role.getAuthorities());
		SecurityContextHolder.getContext().setAuthentication(mock);
	}

}
