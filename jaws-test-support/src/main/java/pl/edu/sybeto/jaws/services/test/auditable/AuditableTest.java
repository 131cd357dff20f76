/*
 * Checks that a repository's auditing fills in creation and modification data for any entity type.
 * Callers get an instance from withRepository, then must set both an entity factory and a modifier
 * through the fluent setters before calling shouldStoreValidAuditData, which fails with a
 * NullPointerException otherwise. The test saves a new entity as one mock editor and checks it
 * with AuditableAssert. It then changes the entity, saves it as a second editor, and checks that
 * the creator stayed the same, the modifier changed and the version rose.
 */
package pl.edu.sybeto.jaws.services.test.auditable;

import com.google.common.base.Preconditions;

import java.time.ZonedDateTime;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.assertj.core.api.Assertions;
import org.springframework.data.repository.CrudRepository;

import pl.edu.sybeto.jaws.services.model.EntityBean;
import pl.edu.sybeto.jaws.services.model.user.Role;
import pl.edu.sybeto.jaws.services.test.MockUser;

/** A generic, reusable test-case executor for {@link EntityBean} entities. */

public class AuditableTest<T extends EntityBean> {

    private final CrudRepository<T, Long> repository;
    private Supplier<T> factory;
    private Consumer<T> modifier;

    private static final String MOCK_EDITOR1 = "editor_test_1";
    private static final String MOCK_EDITOR2 = "editor_test_2";

    public static <T extends EntityBean> AuditableTest<T> withRepository(CrudRepository<T, Long> repository) {
        return new AuditableTest<T>(repository);
    }

    private AuditableTest(CrudRepository<T, Long> repository) {
        this.repository = repository;
    }

    public AuditableTest<T> withEntityFactory(Supplier<T> factory) {
        this.factory = factory;
        return this;
    }

    public AuditableTest<T> withEntityModifier(Consumer<T> modifier) {
        this.modifier = modifier;
        return this;
    }
    
    public void shouldStoreValidAuditData() {
        Preconditions.checkNotNull(factory);
        Preconditions.checkNotNull(modifier);
        
        T auditable = factory.get();
        
        // Taken before the mock user is set and the save runs, so the audit timestamps written by
        // save must fall between this and afterCreation.
        ZonedDateTime beforeCreation = ZonedDateTime.now();
        MockUser.withMockUser(MOCK_EDITOR1, Role.EDITOR);
        T saved = repository.save(auditable);
        ZonedDateTime afterCreation = ZonedDateTime.now();

        Assertions.assertThat(repository.exists(saved.getId())).isTrue();

        T fetched = repository.findOne(saved.getId());
        AuditableAssert auditableAssert = AuditableAssert.assertValidAuditDataAfterCreation(fetched, MOCK_EDITOR1, beforeCreation, afterCreation);

        modifier.accept(fetched);
        // Switching user before the second save means lastModifiedBy must become MOCK_EDITOR2
        // while createdBy must still equal MOCK_EDITOR1.
        MockUser.withMockUser(MOCK_EDITOR2, Role.EDITOR);
        repository.save(fetched);
        ZonedDateTime afterModification = ZonedDateTime.now();

        // Fetched again rather than reusing the object passed to save, so the stored values are
        // checked, such as a version of 1 after one modification.
        fetched = repository.findOne(saved.getId());
        // afterCreation serves as the lower bound, so the window also covers the modifier call and
        // the second save.
        auditableAssert.assertValidAuditDataAfterModification(fetched, MOCK_EDITOR2, afterCreation, afterModification);
    }

}
