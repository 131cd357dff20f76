/*
 * Subclasses supply the id mapping through getId and setId, while the JPA lifecycle callbacks
 * onCreate and onUpdate fill the audit fields, which have getters but no setters.
 */
package pl.edu.sybeto.jaws.services.model;

import java.io.Serializable;
import java.time.ZonedDateTime;
import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Version;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Base of the stored entities: the id, an optimistic-lock version and the audit data, which is
 * filled on every save from the authenticated user (null when nobody is logged in) and the current
 * time.
 */
@MappedSuperclass
public abstract class EntityBean implements Serializable {

	private static final long serialVersionUID = -3043536542164322183L;

	/**
	 * JPA raises this on each update and rejects an update made from a stale copy.
	 */
	@Version
	@Column(name = "version")
	private Long version;

	/**
	 * updatable = false keeps the creation audit fixed after insert, even if the field changes in
	 * memory.
	 */
	@Column(name = "created_by", updatable = false)
	private String createdBy;

	@Column(name = "created_date", updatable = false)
	private ZonedDateTime createdDate;

	@Column(name = "last_modified_by")
	private String lastModifiedBy;

	@Column(name = "last_modified_date")
	private ZonedDateTime lastModifiedDate;

	public abstract Long getId();

	public abstract void setId(Long id);

	/**
	 * On insert, the last-modified pair is set equal to the creation pair, so a new row never has
	 * them null while a user is logged in.
	 */
	@PrePersist
	void onCreate() {
		createdBy = currentUserName();
		createdDate = ZonedDateTime.now();
		lastModifiedBy = createdBy;
		lastModifiedDate = createdDate;
	}

	/**
	 * JPA calls this only before an UPDATE it actually issues, so loading an entity without
	 * changing it leaves the audit untouched.
	 */
	@PreUpdate
	void onUpdate() {
		lastModifiedBy = currentUserName();
		lastModifiedDate = ZonedDateTime.now();
	}

	/**
	 * An anonymous token, as used for registration, yields its principal's name rather than null.
	 */
	private static String currentUserName() {
		return Optional.ofNullable(SecurityContextHolder.getContext().getAuthentication())
				.map(Authentication::getName).orElse(null);
	}

	public Long getVersion() {
		return version;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public ZonedDateTime getCreatedDate() {
		return createdDate;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public ZonedDateTime getLastModifiedDate() {
		return lastModifiedDate;
	}
}
