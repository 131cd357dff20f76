package pl.edu.sybeto.jaws.services.search.impl;

import java.time.LocalDateTime;

import org.hibernate.search.bridge.StringBridge;

/**
 * Indexes the examination date as SearchUtils.toSearchableString of its day.
 */
public class ExaminationDateBridge implements StringBridge {

    @Override
    public String objectToString(Object object) {
        return object == null ? null : SearchUtils.toSearchableString(((LocalDateTime) object).toLocalDate());
    }
}
