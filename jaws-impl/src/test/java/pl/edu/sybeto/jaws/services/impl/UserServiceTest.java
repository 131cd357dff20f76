/*
 * Tests UserService inside the Spring context, with a GreenMail SMTP server catching the mail the
 * service sends. The helpers build users through the real workflow: register as an anonymous
 * visitor, confirm with the token from the database, then activate as a mock admin; login goes
 * through the configured AuthenticationManager. The security context is shared state: activeUser
 * leaves the mock admin logged in, so later service calls in the same test run with admin rights
 * unless a test switches users.
 */
package pl.edu.sybeto.jaws.services.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import pl.edu.sybeto.jaws.services.UserService;
import pl.edu.sybeto.jaws.services.impl.repository.UserRepository;
import pl.edu.sybeto.jaws.services.model.user.JawsUser;
import pl.edu.sybeto.jaws.services.model.user.Role;
import pl.edu.sybeto.jaws.services.model.user.UserStatus;
import pl.edu.sybeto.jaws.services.test.MockUser;
import pl.edu.sybeto.jaws.services.user.InvalidPasswordException;
import pl.edu.sybeto.jaws.services.user.UserAlreadyExistsException;
import pl.edu.sybeto.jaws.services.user.UserConfirmationResult;
import pl.edu.sybeto.jaws.services.user.UserFilter;

public class UserServiceTest extends StoredDataTest {

	/**
	 * Expected to exist as an ACTIVE admin whose password is "admin"; the first test also returns
	 * it to this address, so the other tests can rely on it.
	 */
	private static final String DEFAULT_ADMIN = "admin@jaws.local";

	/**
	 * The rule starts an SMTP server before each test and stops it after, so getReceivedMessages
	 * only holds mail sent during the current test.
	 */
	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP);

	@Autowired
	private UserService userService;

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private AuthenticationManager authenticationManager;

	/**
	 * nanoTime makes each address distinct, so registrations across calls and tests do not clash
	 * on the unique email column.
	 */
	private String newEmail() {
		return "user" + System.nanoTime() + "@jaws.test";
	}

	/**
	 * Fails if no mail arrived; getAddressList joins all recipients, so the equality check also
	 * requires the last message to have exactly this one recipient.
	 */
	private String lastMailTo(String email) throws MessagingException {
		MimeMessage[] messages = greenMail.getReceivedMessages();
		assertThat(messages).isNotEmpty();
		MimeMessage last = messages[messages.length - 1];
		assertThat(GreenMailUtil.getAddressList(last.getAllRecipients())).isEqualTo(email);
		return GreenMailUtil.getBody(last);
	}

	/**
	 * Registers as a visitor who has not logged in, unless a user is logged in already.
	 */
	private JawsUser register(String email, String password) throws UserAlreadyExistsException {
		// An existing authentication is kept, which lets a test check that a logged-in user is
		// refused registration.
		if (SecurityContextHolder.getContext().getAuthentication() == null) {
			SecurityContextHolder.getContext().setAuthentication(new AnonymousAuthenticationToken("visitor",
					"anonymousUser", AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
		}
		userService.registerUser(email, password, "Jan", "Kowalski");
		return userRepository.findOneByEmail(email);
	}

	/**
	 * The order matters: the e-mail is confirmed before activation, because activating a user who
	 * is still NEW leaves the status unchanged. The user is read back from the repository to get
	 * the stored status and roles.
	 */
	private JawsUser activeUser(String password) throws UserAlreadyExistsException {
		JawsUser user = register(newEmail(), password);
		userService.confirmEmail(user.getEmail(), user.getToken());
		MockUser.withMockUser("admin", Role.ADMIN);
		userService.activateUser(user.getId());
		return userRepository.findOneByEmail(user.getEmail());
	}

	/**
	 * Throws on failure rather than returning an unauthenticated token, which is why the tests
	 * assert exception types.
	 */
	private Authentication login(String email, String password) {
		return authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(email, password));
	}

	@Test
	public void shouldCreateDefaultAdminOnlyWhenNoActiveAdminExists() {
		JawsUser admin = userRepository.findOneByEmail(DEFAULT_ADMIN);
		assertThat(admin.getStatus()).isEqualTo(UserStatus.ACTIVE);
		assertThat(admin.getRoles()).containsExactly(Role.ADMIN);
		assertThat(login(DEFAULT_ADMIN, "admin").isAuthenticated()).isTrue();

		// The service bean is a proxy; unwrapping it lets ReflectionTestUtils call the private
		// setup method on the real object.
		Object userServiceImpl = AopTestUtils.getTargetObject(userService);
		// With the only admin LOCKED, rerunning the setup must leave the account under the default
		// address ACTIVE again.
		admin.setStatus(UserStatus.LOCKED);
		userRepository.save(admin);
		ReflectionTestUtils.invokeMethod(userServiceImpl, "createDefaultUsersIfNecessary");
		assertThat(userRepository.findOneByEmail(DEFAULT_ADMIN).getStatus()).isEqualTo(UserStatus.ACTIVE);

		// Once an active admin exists under another address, the setup creates nothing, so the
		// default address stays free.
		JawsUser otherAdmin = userRepository.findOneByEmail(DEFAULT_ADMIN);
		otherAdmin.setEmail(newEmail());
		userRepository.save(otherAdmin);
		ReflectionTestUtils.invokeMethod(userServiceImpl, "createDefaultUsersIfNecessary");
		assertThat(userRepository.findOneByEmail(DEFAULT_ADMIN)).isNull();

		// Puts the default address back for the tests that log in as DEFAULT_ADMIN.
		otherAdmin = userRepository.findOneByEmail(otherAdmin.getEmail());
		otherAdmin.setEmail(DEFAULT_ADMIN);
		userRepository.save(otherAdmin);
	}

	@Test
	public void shouldRegisterAndConfirmUser() throws Exception {
		String email = newEmail();
		JawsUser user = register(email, "secret");
		assertThat(user.getStatus()).isEqualTo(UserStatus.NEW);
		// The password is stored encoded, so the stored value differs from the plain one.
		assertThat(user.getPassword()).isNotEqualTo("secret");
		assertThat(user.getToken()).isNotEmpty();
		assertThat(lastMailTo(email)).contains(email, user.getToken());

		assertThatThrownBy(() -> register(email, "other")).isInstanceOf(UserAlreadyExistsException.class);
		// Each case gives its own result: a wrong token, an unknown address, the right token, then
		// the same token a second time.
		assertThat(userService.confirmEmail(email, "wrong token")).isEqualTo(UserConfirmationResult.INVALID_TOKEN);
		assertThat(userService.confirmEmail(newEmail(), user.getToken())).isEqualTo(UserConfirmationResult.NO_SUCH_USER);
		assertThat(userService.confirmEmail(email, user.getToken())).isEqualTo(UserConfirmationResult.SUCCESS);
		assertThat(userRepository.findOneByEmail(email).getStatus()).isEqualTo(UserStatus.CONFIRMED);
		assertThat(userService.confirmEmail(email, user.getToken())).isEqualTo(UserConfirmationResult.USER_ALREADY_CONFIRMED);

		// A logged-in USER is not a visitor, so the existing authentication is kept and
		// registering is denied.
		MockUser.withMockUser(email, Role.USER);
		assertThatThrownBy(() -> register(newEmail(), "secret")).isInstanceOf(AccessDeniedException.class);
	}

	@Test
	public void shouldActivateOnlyConfirmedUsers() throws Exception {
		JawsUser newUser = register(newEmail(), "secret");
		JawsUser user = activeUser("secret");
		assertThat(user.getStatus()).isEqualTo(UserStatus.ACTIVE);
		assertThat(user.getRoles()).containsExactly(Role.USER);
		assertThat(lastMailTo(user.getEmail())).contains("activated");

		// Activating a NEW user returns it unchanged and sends no mail, which the unchanged
		// message count shows.
		int mails = greenMail.getReceivedMessages().length;
		assertThat(userService.activateUser(newUser.getId()).getStatus()).isEqualTo(UserStatus.NEW);
		assertThat(greenMail.getReceivedMessages()).hasSize(mails);
	}

	@Test
	public void shouldEditAndFindUsersAsAdminOnly() throws Exception {
		JawsUser user = activeUser("secret");
		// Runs as the mock admin that activeUser left in the context.
		userService.editUser(user.getId(), Arrays.asList(Role.USER, Role.EDITOR), UserStatus.LOCKED);

		// The filter combines both criteria; a null criterion does not restrict the result, as the
		// next two queries show.
		assertThat(userService.findUsers(new UserFilter(Role.EDITOR, UserStatus.LOCKED), new PageRequest(0, 100))
				.getContent()).extracting(JawsUser::getEmail).containsExactly(user.getEmail());
		assertThat(userService.findUsers(new UserFilter(Role.EDITOR, null), new PageRequest(0, 100)).getContent())
				.extracting(JawsUser::getEmail).contains(user.getEmail());
		assertThat(userService.findUsers(new UserFilter(null, UserStatus.ACTIVE), new PageRequest(0, 100)).getContent())
				.extracting(JawsUser::getEmail).doesNotContain(user.getEmail());
		// With a page size of 1, a total above 1 shows that getTotalElements counts every match,
		// not just the page.
		assertThat(userService.findUsers(new UserFilter(null, null), new PageRequest(0, 1)).getTotalElements())
				.isGreaterThan(1);

		// An EDITOR has fewer rights than ADMIN, so both listing and editing users are denied.
		MockUser.withMockUser("editor", Role.EDITOR);
		assertThatThrownBy(() -> userService.findUsers(new UserFilter(null, null), new PageRequest(0, 1)))
				.isInstanceOf(AccessDeniedException.class);
		assertThatThrownBy(() -> userService.editUser(user.getId(), Collections.singleton(Role.ADMIN), UserStatus.ACTIVE))
				.isInstanceOf(AccessDeniedException.class);
	}

	@Test
	public void shouldLogInActiveUsersOnly() throws Exception {
		JawsUser newUser = register(newEmail(), "secret");
		JawsUser user = activeUser("secret");
		Authentication authentication = login(user.getEmail(), "secret");
		// The token holds only ROLE_USER, so a USER gets no authority of a higher role.
		assertThat(authentication.getAuthorities().stream().map(GrantedAuthority::getAuthority).collect(Collectors.toList()))
				.containsExactly("ROLE_USER");
		assertThatThrownBy(() -> login(user.getEmail(), "wrong")).isInstanceOf(BadCredentialsException.class);

		// A NEW user is not enabled and is refused as disabled, while a LOCKED one is refused as
		// locked.
		assertThatThrownBy(() -> login(newUser.getEmail(), "secret")).isInstanceOf(DisabledException.class);

		userService.editUser(user.getId(), Collections.singleton(Role.USER), UserStatus.LOCKED);
		assertThatThrownBy(() -> login(user.getEmail(), "secret")).isInstanceOf(LockedException.class);
	}

	@Test
	public void shouldChangePasswordOnlyWithTheOldOne() throws Exception {
		JawsUser user = activeUser("secret");
		// The password change applies to the current user, so the test logs in as that user
		// instead of the admin.
		MockUser.withMockUser(user.getEmail(), Role.USER);
		assertThatThrownBy(() -> userService.changeCurrentUserPassword("wrong", "new secret"))
				.isInstanceOf(InvalidPasswordException.class);
		assertThat(login(user.getEmail(), "secret").isAuthenticated()).isTrue();

		userService.changeCurrentUserPassword("secret", "new secret");
		assertThat(login(user.getEmail(), "new secret").isAuthenticated()).isTrue();
		assertThatThrownBy(() -> login(user.getEmail(), "secret")).isInstanceOf(BadCredentialsException.class);
	}
}
