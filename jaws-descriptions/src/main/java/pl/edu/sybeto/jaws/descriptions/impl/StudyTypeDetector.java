/*
 * Classifies free text as a pantomogram or CBCT study by searching for each keyword as a whole
 * word. When both occur, the one starting earlier wins, and blank text or text with neither
 * keyword yields an empty Optional.
 */
package pl.edu.sybeto.jaws.descriptions.impl;

import static pl.edu.sybeto.jaws.services.descriptions.StudyType.CBCT;
import static pl.edu.sybeto.jaws.services.descriptions.StudyType.PANTOMOGRAM;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jaws.services.descriptions.StudyType;

@Component
public class StudyTypeDetector {
    private static final Pattern PANTOMOGRAM_PATTERN = Pattern.compile("\\bpantomogram\\b");
    /**
     * Any whitespace between "cb" and "ct" is allowed, so "cbct" and "cb  ct" both match; there is
     * no case-insensitive flag, so "CBCT" does not.
     */
    private static final Pattern CBCT_PATTERN = Pattern.compile("\\bcb\\s*ct\\b");

    public Optional<StudyType> detectStudyType(String text) {
        StudyType result = null;
        if (StringUtils.isNotBlank(text)) {
            Matcher pantoMatcher = PANTOMOGRAM_PATTERN.matcher(text);
            boolean pantoFound = pantoMatcher.find();

            Matcher cbctMatcher = CBCT_PATTERN.matcher(text);
            boolean cbctFound = cbctMatcher.find();

            if (pantoFound && cbctFound) {
                // Each matcher keeps the position of its first find() match, which chooseFirst
                // compares.
                result = chooseFirst(pantoMatcher, cbctMatcher);
            } else {
                result = chooseOneIfFound(pantoFound, cbctFound);
            }
        }
        return Optional.ofNullable(result);
    }

    private StudyType chooseOneIfFound(boolean pantoFound, boolean cbctFound) {
        return pantoFound ? PANTOMOGRAM :
                cbctFound ? CBCT : null;
    }

    private StudyType chooseFirst(Matcher matchPanto, Matcher matchCbct) {
        // For "cbct then pantomogram", the CBCT match starts at 0 and the pantomogram match at 10,
        // so CBCT is returned.
        boolean pantoBeforeCbct = matchPanto.start() <= matchCbct.start();
        StudyType result;
        if (pantoBeforeCbct) {
            result = PANTOMOGRAM;
        } else {
            result = CBCT;
        }
        return result;
    }
}
