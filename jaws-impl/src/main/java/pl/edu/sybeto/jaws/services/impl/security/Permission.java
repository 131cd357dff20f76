/*
 * Maps each permission to the role a user must hold for it, and parses a permission from a
 * case-insensitive name such as "read" or "Write"; any other value, null included, raises
 * IllegalArgumentException.
 */
package pl.edu.sybeto.jaws.services.impl.security;

import pl.edu.sybeto.jaws.services.model.user.Role;

/**
 * List of custom permission types.
 */
public enum Permission {

    /**
     * Permission to see or download data
     */
    READ(Role.USER),

    /**
     * Permission to edit or upload data
     */
    WRITE(Role.EDITOR);

    private final Role requiredRole;

    private Permission(Role requiredRole)
    {
	this.requiredRole = requiredRole;
    }

    public Role getRequiredRole()
    {
	return requiredRole;
    }

    /**
     * Only String input is accepted; null or any other type fails even when its text would match a
     * permission name.
     */
    public static Permission fromObject(Object obj)
    {
	if (obj instanceof String)
	    return fromString((String) obj);

	throw new IllegalArgumentException("Unknown permission object: " + obj);
    }

    public static Permission fromString(String str)
    {
	for (Permission permission : values())
	    if (permission.name().equalsIgnoreCase(str))
		return permission;

	throw new IllegalArgumentException("Unknown permission: " + str);
    }
}
