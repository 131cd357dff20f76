/*
 * Manages accounts through their lifecycle: self-registration creates a NEW user with a random
 * token and sends a confirmation mail, confirmEmail moves it to CONFIRMED when the token matches,
 * and an admin's activateUser moves it to ACTIVE and mails the user. Admins can also page through
 * users by optional role and status and overwrite a user's roles and status, while a logged-in
 * user can change their own password. Passwords are always stored through the injected encoder. At
 * startup, configured default users are created or promoted so each flagged role has at least one
 * active holder.
 */
package pl.edu.sybeto.jaws.services.impl.security;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.UUID;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jaws.services.UserService;
import pl.edu.sybeto.jaws.services.impl.mail.MailService;
import pl.edu.sybeto.jaws.services.impl.mail.MailTemplate;
import pl.edu.sybeto.jaws.services.impl.repository.UserRepository;
import pl.edu.sybeto.jaws.services.model.user.JawsUser;
import pl.edu.sybeto.jaws.services.model.user.Role;
import pl.edu.sybeto.jaws.services.model.user.UserStatus;
import pl.edu.sybeto.jaws.services.user.InvalidPasswordException;
import pl.edu.sybeto.jaws.services.user.UserAlreadyExistsException;
import pl.edu.sybeto.jaws.services.user.UserConfirmationResult;
import pl.edu.sybeto.jaws.services.user.UserFilter;

@Service
public class UserServiceImpl implements UserService {

    private static final Logger log = LoggerFactory.getLogger(UserServiceImpl.class);

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private SecuritySettings settings;

    @Autowired
    private PasswordEncoder passwordEncoder;

    @Autowired
    private MailService mailService;

    /**
     * Runs once after injection, before the bean serves calls, so the repository and the encoder
     * are available.
     */
    @PostConstruct
    private void createDefaultUsersIfNecessary() {
        for (DefaultUser defaultUser : settings.getDefaultUsers())
            if (defaultUser.isCreate())
                createDefaultUserIfNecessary(defaultUser);
    }

    @Override
    @PreAuthorize(SecurityConstraints.IS_NOT_LOGGED_USER)
    public void registerUser(String email, String password, String firstName, String lastName) throws UserAlreadyExistsException {
        // Email is the unique login name, matching how UserDetailsServiceImpl loads accounts; a
        // duplicate raises UserAlreadyExistsException before anything is saved.
        JawsUser existingUser = userRepository.findOneByEmail(email);

        if (existingUser != null)
            throw new UserAlreadyExistsException();

        JawsUser user = new JawsUser();
        user.setEmail(email);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setStatus(UserStatus.NEW);
        // The token is later compared verbatim by confirmEmail.
        user.setToken(UUID.randomUUID().toString());

        encodeAndSetPassword(user, password);

        userRepository.save(user);

        mailService.sendEmailToUser(user, MailTemplate.SIGNUP_CONFIRMATION);
    }

    @Override
    @PreAuthorize(SecurityConstraints.IS_LOGGED_USER)
    @Transactional
    public void changeCurrentUserPassword(String oldPassword, String newPassword) throws InvalidPasswordException {
        // The authenticated name is the email, as set by UserDetailsServiceImpl.
        String name = SecurityContextHolder.getContext().getAuthentication().getName();
        JawsUser user = userRepository.findOneByEmail(name);

        // A missing user throws NullPointerException; a wrong old password throws
        // InvalidPasswordException and leaves the stored hash unchanged.
        Preconditions.checkNotNull(user, "Authenticated user (%s) does not exist", name);
        if (!oldPasswordCorrect(user, oldPassword))
            throw new InvalidPasswordException();
        encodeAndSetPassword(user, newPassword);
        userRepository.save(user);
    }

    @Override
    @PreAuthorize(SecurityConstraints.IS_ADMIN)
    public Page<JawsUser> findUsers(UserFilter filter, Pageable pageable) {
        Page<JawsUser> result;
        // Each null filter field means no restriction, which gives four queries: e.g. role EDITOR
        // with a null status uses findByRolesRole.
        if (filter.getRole() == null) {
            if (filter.getStatus() == null)
                result = userRepository.findAll(pageable);
            else
                result = userRepository.findByStatus(filter.getStatus(), pageable);
        } else {
            if (filter.getStatus() == null)
                result = userRepository.findByRolesRole(filter.getRole(), pageable);
            else
                result = userRepository.findByStatusAndRolesRole(filter.getStatus(), filter.getRole(), pageable);
        }
        return result;
    }

    @Override
    @Transactional
    public UserConfirmationResult confirmEmail(String email, String token) {
        JawsUser user = userRepository.findOneByEmail(email);

        // Checks run in order: missing user, then any status other than NEW (reported as already
        // confirmed even if, say, ACTIVE), then an empty or mismatching token.
        if (user == null)
            return UserConfirmationResult.NO_SUCH_USER;
        if (user.getStatus() != UserStatus.NEW)
            return UserConfirmationResult.USER_ALREADY_CONFIRMED;
        if (StringUtils.isEmpty(token) || !token.equals(user.getToken()))
            return UserConfirmationResult.INVALID_TOKEN;

        // Only NEW users reach this step; the token itself stays stored.
        user.setStatus(UserStatus.CONFIRMED);
        userRepository.save(user);

        return UserConfirmationResult.SUCCESS;
    }

    @Transactional
    @PreAuthorize(SecurityConstraints.IS_ADMIN)
    public JawsUser editUser(Long id, Collection<Role> roles, UserStatus status) {
        // Roles are replaced wholesale, not merged; null arguments throw NullPointerException and
        // an empty role collection throws IllegalArgumentException, so every edited user keeps at
        // least one role.
        Preconditions.checkNotNull(id);
        Preconditions.checkNotNull(status);
        Preconditions.checkNotNull(roles);
        Preconditions.checkArgument(!roles.isEmpty());
        JawsUser user = userRepository.findOne(id);
        Preconditions.checkNotNull(user, "User with id %s does not exist", id);
        user.setStatus(status);
        user.setRoles(roles);
        userRepository.save(user);

        return user;
    }

    @Override
    @Transactional
    @PreAuthorize(SecurityConstraints.IS_ADMIN)
    public JawsUser activateUser(Long id) {
        Preconditions.checkNotNull(id);
        JawsUser user = userRepository.findOne(id);
        Preconditions.checkNotNull(user, "User with id %s does not exist", id);

        // Only CONFIRMED users change; any other status returns the user untouched and sends no
        // mail, so a repeated call sends no second mail.
        if (user.getStatus() == UserStatus.CONFIRMED) {
            user.setStatus(UserStatus.ACTIVE);
            // A user with no roles is given USER so the active account has at least one role;
            // existing roles are kept.
            if (user.getRoles().isEmpty())
                user.addRole(Role.USER);
            userRepository.save(user);
            mailService.sendEmailToUser(user, MailTemplate.ACTIVATION_CONFIRMATION);
        }
        return user;
    }

    private void createDefaultUserIfNecessary(DefaultUser defaultUser) {
        // A one-row page is enough to tell whether any ACTIVE user already holds the role.
        Page<JawsUser> users = userRepository.findByStatusAndRolesRole(UserStatus.ACTIVE, defaultUser.getRole(), singleResult());

        if (users.hasContent()) 
            log.debug("There is at least one user with {} role", defaultUser.getRole());
        
	else {
            // The default username is used as the email; an existing account is reused and keeps
            // its current password, which is only set on creation.
            JawsUser user = userRepository.findOneByEmail(defaultUser.getUsername());

            if (user == null) {
                user = new JawsUser();
                user.setEmail(defaultUser.getUsername());
                encodeAndSetPassword(user, defaultUser.getPassword());
                log.info("Default user {} has been created", defaultUser.getUsername());
            }

            if (!user.hasRole(defaultUser.getRole())) {
                user.addRole(defaultUser.getRole());
                log.info("Default user {} has been given {} role, because no other active user had such role", defaultUser.getUsername(), defaultUser.getRole());
            }

            // An existing account in any other status is forced to ACTIVE as well.
            if (user.getStatus() != UserStatus.ACTIVE) {
                user.setStatus(UserStatus.ACTIVE);
                log.info("Default user {} has been activated, because no other active user had {} role", defaultUser.getUsername(), defaultUser.getRole());
            }

            // A single save persists the creation, role and status changes together.
            userRepository.save(user);
        }
    }

    private boolean oldPasswordCorrect(JawsUser user, String oldPassword) {
        // matches compares the raw input against the stored encoded hash.
        return passwordEncoder.matches(oldPassword, user.getPassword());
    }

    private void encodeAndSetPassword(JawsUser user, String password){
        user.setPassword(passwordEncoder.encode(password));
    }

    private PageRequest singleResult() {
        return new PageRequest(0, 1);
    }
}
