package pl.edu.sybeto.jaws.services.test.auditable;

import java.time.ZonedDateTime;

import org.assertj.core.api.Assertions;

import pl.edu.sybeto.jaws.services.model.EntityBean;

/**
 * A helper class for asserting audit data on {@link EntityBean} entities. 
 * 
 */

public class AuditableAssert {

    /** Actual author of the auditable entity that has been passed to the 
     * {@link #assertValidAuditDataAfterCreation(EntityBean, String, ZonedDateTime, ZonedDateTime)} method. */
    private final String creator;

    /** Actual creation timestamp of the auditable entity that has been passed to the 
     * {@link #assertValidAuditDataAfterCreation(EntityBean, String, ZonedDateTime, ZonedDateTime)} method. */
    private final ZonedDateTime creationTimestamp;

    /** A counter of modifications calculated during calls to the 
     * {@link #assertValidAuditDataAfterModification(EntityBean, String, ZonedDateTime, ZonedDateTime)} method. */
    private long version;

    /** Asserts the audit data after creation of an {@link EntityBean} entity. 
     * 
     * Should be called on each new auditable entity created. Specifically, it must
     * have {@link EntityBean#getCreatedBy()} and {@link EntityBean#getLastModifiedBy()} equal to creator, and
     * {@link EntityBean#getCreatedDate()} and {@link EntityBean#getLastModifiedDate()} between
     * beforeCreation and afterCreation.
     * The {@link EntityBean#getVersion()} of entity must be set to 0;
     * 
     * @param fetched
     * Fetched from a repository auditable entity, after creation. 
     * @param creator
     * The name of signed-in user during creation.
     * @param beforeCreation
     * A timestamp taken before creation.
     * @param afterCreation
     * A timestamp taken after creation.
     * 
     * @return An instance of this class.
     */

    public static AuditableAssert assertValidAuditDataAfterCreation(EntityBean fetched, String creator, ZonedDateTime beforeCreation, ZonedDateTime afterCreation) {
        // Callers must pass an entity fetched back from the repository after saving, so the checks
        // cover what was persisted.
        Assertions.assertThat(fetched).isNotNull();
        // A new entity must start at version 0, because modification checks count up from this
        // value.
        Assertions.assertThat(fetched.getVersion()).isEqualTo(0L);
        Assertions.assertThat(fetched.getCreatedBy()).isEqualTo(creator);
        Assertions.assertThat(fetched.getLastModifiedBy()).isEqualTo(creator);
        // Both bounds are inclusive, so a date equal to beforeCreation or afterCreation still
        // passes.
        Assertions.assertThat(fetched.getCreatedDate()).isAfterOrEqualTo(beforeCreation).isBeforeOrEqualTo(afterCreation);
        Assertions.assertThat(fetched.getLastModifiedDate()).isAfterOrEqualTo(beforeCreation).isBeforeOrEqualTo(afterCreation);
        // The creation date is taken from the entity rather than from the bounds, so later checks
        // can require exact equality with what was persisted.
        return new AuditableAssert(creator, fetched.getCreatedDate());
    }

    /** Verifies audit data of {@link EntityBean} entity after modification.
     * 
     * Must be called each time an entity is modified. Specifically, it must:
     * -have {@link EntityBean#getVersion()} set to {@code ++version},
     * -have {@link EntityBean#getCreatedBy()} the same as during creation,
     * -have {@link EntityBean#getCreatedDate()} the same as during creation,
     * -have {@link EntityBean#getLastModifiedBy()} set to {@code modifier},
     * -have {@link EntityBean#getLastModifiedDate()} between {@code beforeModification} and {@code afterModification}.
     * 
     * The {@link #assertValidAuditDataAfterCreation(EntityBean, String, ZonedDateTime, ZonedDateTime)} method must
     * be called on an auditable entity before this method is called.
     * 
     * @param modified
     * Fetched from a repository auditable entity, after modification and saving. 
     * @param modifier
     * The name of signed-in user during modification.
     * @param beforeModification
     * A timestamp to compare {@link EntityBean#getLastModifiedDate()} to.
     * @param afterModification
     * A timestamp to compare {@link EntityBean#getLastModifiedDate()} to.
     */

    public void assertValidAuditDataAfterModification(EntityBean modified, String modifier, ZonedDateTime beforeModification, ZonedDateTime afterModification) {
        Assertions.assertThat(modified).isNotNull();
        // Pre-increment: the first call expects version 1 and the second expects 2. Make one call
        // per saved modification, or the expected version drifts. The counter also advances when
        // this assertion fails.
        Assertions.assertThat(modified.getVersion()).isEqualTo(++version);
        Assertions.assertThat(modified.getCreatedBy()).isEqualTo(creator);
        // No modification may change the creation fields. They are compared against the values
        // recorded at creation.
        Assertions.assertThat(modified.getCreatedDate()).isEqualTo(creationTimestamp);
        Assertions.assertThat(modified.getLastModifiedBy()).isEqualTo(modifier);
        Assertions.assertThat(modified.getLastModifiedDate()).isAfterOrEqualTo(beforeModification).isBeforeOrEqualTo(afterModification);
    }

    /**
     * The constructor is private, so an instance exists only after a successful creation check and
     * its counter always starts from version 0.
     */
    private AuditableAssert(String creator, ZonedDateTime creationTimestamp) {
        this.creator = creator;
        this.creationTimestamp = creationTimestamp;
    }
}
