package pl.edu.sybeto.jaws.services.impl.security;

/**
 * This class contains Spring EL constraints used in the source code for security constraints on methods called
 * to perform action, e.g.:
 * @PreAuthorize(SecurityConstraints.IS_ADMIN)
 */
public class SecurityConstraints {

    public static final String IS_NOT_LOGGED_USER = "! hasRole('USER')";
    public static final String IS_LOGGED_USER = "hasRole('USER')";
    public static final String IS_EDITOR = "hasRole('EDITOR')";
    public static final String IS_ADMIN = "hasRole('ADMIN')";

}
