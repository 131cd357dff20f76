/*
 * Loads a login account by email for Spring Security, turning the stored user's status into the
 * enabled and locked flags and its roles into a flat authority list; an unknown email raises
 * UsernameNotFoundException.
 */
package pl.edu.sybeto.jaws.services.impl.security;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jaws.services.impl.repository.UserRepository;
import pl.edu.sybeto.jaws.services.model.user.JawsUser;
import pl.edu.sybeto.jaws.services.model.user.Role;

@Service
public class UserDetailsServiceImpl implements UserDetailsService {

    @Autowired
    private UserRepository userRepository;

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        JawsUser user = userRepository.findOneByEmail(username);

        if (user == null) 
            throw new UsernameNotFoundException("User not found: " + username);

        List<GrantedAuthority> authorities = authorities(user);

        // Account and credential expiry are never flagged; only the status decides whether login
        // is refused as disabled or locked.
        return new User(user.getEmail(), user.getPassword(), 
		    user.getStatus().isEnabled(), true, true, !user.getStatus().isLocked(), 
			       authorities);
    }

    private List<GrantedAuthority> authorities(JawsUser user) 
    {
        // A set merges authorities shared by several roles so each appears once; the resulting
        // list therefore has no defined order.
        Set<GrantedAuthority> roles = new HashSet<>();

	for (Role role : user.getRoles())
        {
            roles.addAll(role.getAuthorities());
        }

        return new ArrayList<>(roles);
    }

}
