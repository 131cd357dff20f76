package pl.edu.sybeto.jaws.services.search.impl;

import org.hibernate.search.bridge.StringBridge;

import pl.edu.sybeto.jaws.services.model.user.Role;

/**
 * Indexes the role required to read an examination as the role's authority, e.g. ROLE_EDITOR,
 * which SecurityFilterFactory matches with the user's authorities.
 */
public class RequiredRoleBridge implements StringBridge {

    @Override
    public String objectToString(Object object) {
        return object == null ? null : ((Role) object).getAuthority().getAuthority();
    }
}
