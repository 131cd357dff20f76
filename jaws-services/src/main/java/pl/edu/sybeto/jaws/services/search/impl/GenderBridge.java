/*
 * Turns a Gender into the Polish word a user types, and stores that word in the search index; a
 * null gender stays null.
 */
package pl.edu.sybeto.jaws.services.search.impl;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;

import org.hibernate.search.bridge.StringBridge;

import pl.edu.sybeto.jaws.services.model.pacs.Gender;

/**
 * Indexes the gender as the Polish word a user types.
 */
public class GenderBridge implements StringBridge {

    /**
     * This map is keyed by enum and cannot be changed. Only FEMALE and MALE have words, so get
     * returns null for any other Gender.
     */
    private static final Map<Gender, String> genderStrings = Maps.immutableEnumMap(ImmutableMap.of(
            Gender.FEMALE, "kobieta",
            Gender.MALE, "mężczyzna"
    ));

    @Override
    public String objectToString(Object object) {
        return object == null ? null : genderStrings.get(object);
    }
}
