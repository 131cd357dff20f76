package pl.edu.sybeto.jaws.services.impl.security;

import pl.edu.sybeto.jaws.services.model.user.Role;

/**
 * A user that is created and activated at start when no active user has its role and create is
 * set.
 */
public class DefaultUser {

    private String username;

    private String password;

    private Role role;

    private boolean create;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }
}
