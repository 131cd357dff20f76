/*
 * Turns a QualityCriterion into the Polish word a user types, and stores that word in the search
 * index; a null criterion stays null.
 */
package pl.edu.sybeto.jaws.services.search.impl;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;

import org.hibernate.search.bridge.StringBridge;

import pl.edu.sybeto.jaws.services.model.jaw.QualityCriterion;

/**
 * Indexes the quality criterion as the Polish word a user types.
 */
public class QualityCriterionBridge implements StringBridge {

    /**
     * Each of the three criteria has one word. A criterion without an entry here gets null from
     * get, and so do objects that are not criteria.
     */
    private static final Map<QualityCriterion, String> criterionStrings = Maps.immutableEnumMap(ImmutableMap.of(
            QualityCriterion.EXCELLENT, "doskonała",
            QualityCriterion.ACCEPTABLE, "akceptowalna",
            QualityCriterion.UNACCEPTABLE, "nieakceptowalna"
    ));

    @Override
    public String objectToString(Object object) {
        return object == null ? null : criterionStrings.get(object);
    }
}
