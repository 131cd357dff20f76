/*
 * Decides, for each indexing event on an Examination, whether Hibernate Search does its usual work
 * or overrides it. The decision rests only on whether the examination's status is DELETED.
 */
package pl.edu.sybeto.jaws.services.search.impl;

import org.hibernate.search.indexes.interceptor.EntityIndexingInterceptor;
import org.hibernate.search.indexes.interceptor.IndexingOverride;

import pl.edu.sybeto.jaws.services.model.EntityStatus;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;

/**
 * Keeps DELETED examinations out of the index.
 */
public class RemoveDeletedExaminationInterceptor implements EntityIndexingInterceptor<Examination> {

    @Override
    public IndexingOverride onAdd(Examination entity) {
        // A new examination that is already DELETED is never written to the index.
        return isDeleted(entity) ? IndexingOverride.SKIP : IndexingOverride.APPLY_DEFAULT;
    }

    @Override
    public IndexingOverride onUpdate(Examination entity) {
        // REMOVE rather than SKIP, because SKIP would leave the old document in the index and
        // still searchable.
        return isDeleted(entity) ? IndexingOverride.REMOVE : IndexingOverride.APPLY_DEFAULT;
    }

    @Override
    public IndexingOverride onDelete(Examination entity) {
        return IndexingOverride.APPLY_DEFAULT;
    }

    @Override
    public IndexingOverride onCollectionUpdate(Examination entity) {
        // A change to the examination's collections follows the same rule as an update.
        return onUpdate(entity);
    }

    private boolean isDeleted(Examination entity) {
        return entity.getStatus() == EntityStatus.DELETED;
    }
}
