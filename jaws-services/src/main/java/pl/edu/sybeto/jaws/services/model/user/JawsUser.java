/*
 * JPA entity for a user account: its status and its roles, stored as embedded UserRole rows in
 * jaws_user_role and loaded with the user. Roles are handled as Role values; the entity wraps each
 * one in a UserRole, whose equality by role keeps each role at most once in the set. The version
 * and audit fields come from EntityBean.
 */
package pl.edu.sybeto.jaws.services.model.user;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import pl.edu.sybeto.jaws.services.model.EntityBean;

/**
 * A user of JAWS; the e-mail address is the login.
 */
@Entity
@Table(name = "jaws_user")
@SequenceGenerator(name = "userIdGenerator", sequenceName = "jaws_user_seq", initialValue = 1000)
public class JawsUser extends EntityBean {

	private static final long serialVersionUID = 1871245062795541316L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "userIdGenerator")
	@Column(name = "user_id")
	private Long userId;

	/**
	 * The unique constraint makes the database reject a second account with the same address.
	 */
	@Column(name = "email", nullable = false, unique = true)
	private String email;

	/**
	 * Encoded by the PasswordEncoder, never plain.
	 */
	@Column(name = "password")
	private String password;

	@Column(name = "first_name")
	private String firstName;

	@Column(name = "last_name")
	private String lastName;

	/**
	 * Stored by constant name, so renaming a UserStatus constant breaks existing rows.
	 */
	@Column(name = "status")
	@Enumerated(EnumType.STRING)
	private UserStatus status;

	/**
	 * The e-mail confirmation token.
	 */
	@Column(name = "token")
	private String token;

	/**
	 * Loaded eagerly, so the roles are readable after the loading session has closed; the set
	 * starts empty, not null, so addRole works on a new user.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "jaws_user_role", joinColumns = @JoinColumn(name = "user_id"))
	private Set<UserRole> roles = new HashSet<>();

	@Override
	public Long getId() {
		return userId;
	}

	@Override
	public void setId(Long id) {
		this.userId = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public UserStatus getStatus() {
		return status;
	}

	public void setStatus(UserStatus status) {
		this.status = status;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * A copy: change the roles through setRoles and addRole.
	 */
	public Set<Role> getRoles() {
		return roles.stream().map(UserRole::getRole).collect(Collectors.toSet());
	}

	/**
	 * Clears first, so an empty collection removes every role; duplicate roles in the argument
	 * collapse into one entry.
	 */
	public void setRoles(Collection<Role> roles) {
		this.roles.clear();
		roles.forEach(this::addRole);
	}

	/**
	 * Adding a role the user already has changes nothing, because UserRole compares by role.
	 */
	public void addRole(Role role) {
		roles.add(new UserRole(role));
	}

	/**
	 * Looks up a fresh UserRole, which works only because equals and hashCode depend on the role
	 * alone.
	 */
	public boolean hasRole(Role role) {
		return roles.contains(new UserRole(role));
	}
}
