/*
 * Holds the matches found for a description together with how they were found: by PACS id, by
 * name, or not at all.
 */
package pl.edu.sybeto.jaws.services.descriptions;

import java.util.Collections;
import java.util.List;

public class DescriptionMatchResult<T> {

    /**
     * Shared by every noMatch call; its list is the immutable empty list, so nothing can be added
     * to it.
     */
    private static final DescriptionMatchResult<?> EMPTY =
            new DescriptionMatchResult<>(MatchType.NO_MATCH, Collections.emptyList());

    public enum MatchType {
        NO_MATCH,
        BY_PACS_ID,
        BY_NAME
    }

    private final List<T> matches;

    private final MatchType matchType;

    public static <T> DescriptionMatchResult<T> noMatch() {
        // The cast is unchecked, but the list holds no elements, so no value of a wrong type can
        // be read from it.
        return (DescriptionMatchResult<T>) EMPTY;
    }

    public DescriptionMatchResult(MatchType matchType, List<T> matches) {
        this.matches = matches;
        this.matchType = matchType;
    }

    public List<T> getMatches() {
        return matches;
    }

    public MatchType getMatchType() {
        return matchType;
    }

    public boolean isEmpty() {
        return matches.isEmpty();
    }
}
