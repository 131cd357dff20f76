/*
 * Spring binds the configured default users into this list through its getter and setter. The list
 * starts empty, so no configuration yields an empty list rather than null.
 */
package pl.edu.sybeto.jaws.services.impl.security;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Bound from jaws.security.* properties.
 */
@Component
@ConfigurationProperties(prefix = "jaws.security")
public class SecuritySettings {

    private List<DefaultUser> defaultUsers = new ArrayList<>();

    public List<DefaultUser> getDefaultUsers() {
        return defaultUsers;
    }

    public void setDefaultUsers(List<DefaultUser> defaultUsers) {
        this.defaultUsers = defaultUsers;
    }
}
