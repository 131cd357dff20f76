package pl.edu.sybeto.jaws.services;

import java.util.Collection;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

import pl.edu.sybeto.jaws.services.model.user.JawsUser;
import pl.edu.sybeto.jaws.services.model.user.Role;
import pl.edu.sybeto.jaws.services.model.user.UserStatus;
import pl.edu.sybeto.jaws.services.user.InvalidPasswordException;
import pl.edu.sybeto.jaws.services.user.UserAlreadyExistsException;
import pl.edu.sybeto.jaws.services.user.UserConfirmationResult;
import pl.edu.sybeto.jaws.services.user.UserFilter;

/**
 * Interface for managing JAWS users.
 */
public interface UserService {

    /**
     * Registers user in the system.
     *
     * @param email user e-mail address, the login
     * @param password user password
     * @param firstName user first name
     * @param lastName user last name
     * @throws UserAlreadyExistsException when the user already exists
     */
    void registerUser(String email, String password, String firstName, String lastName) throws UserAlreadyExistsException;

    /**
     * Changes current logged user password.
     *
     * @param oldPassword old password
     * @param newPassword new password
     * @throws InvalidPasswordException when the password is invalid
     */
    void changeCurrentUserPassword(String oldPassword, String newPassword) throws InvalidPasswordException;

    /**
     * Filtering and paging are both applied by the implementation.
     */
    Page<JawsUser> findUsers(UserFilter filter, Pageable pageable);

    /**
     * Reports the outcome as a result value, unlike registration and password change, which throw
     * checked exceptions.
     */
    UserConfirmationResult confirmEmail(String login, String confirmationCode);

    /**
     * Sets the given roles and status on the user and returns the user object.
     */
    JawsUser editUser(Long id, Collection<Role> roles, UserStatus userStatus);

    /**
     * Returns the user object, so callers need no second lookup.
     */
    JawsUser activateUser(Long id);
}
