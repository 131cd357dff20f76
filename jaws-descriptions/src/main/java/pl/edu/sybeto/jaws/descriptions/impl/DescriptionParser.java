/*
 * Extracts study type, registration id, study year and the free-text result from a description's
 * plain text in one pass over its non-empty lines. Matching uses a lowercased copy of each line,
 * while the body keeps the original case. Every field keeps the first value found: once set, its
 * detector is no longer called. Study type detection is delegated to StudyTypeDetector and only
 * starts at the line holding the radiological result heading.
 */
package pl.edu.sybeto.jaws.descriptions.impl;

import com.google.common.annotations.VisibleForTesting;

import java.util.Optional;
import java.util.StringJoiner;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jaws.services.descriptions.ParsedDescription;

/**
 * Implementation of parse functionality to extract desired fields from medical descriptions
 */
@Component
public class DescriptionParser {

    private static final Logger log = LoggerFactory.getLogger(DescriptionParser.class);

    public static final String CLINICAL_RECOGNITION_TEXT = "rozpoznanie kliniczne";
    public static final String STUDY_TYPE_SEARCH_START_LINE = "wynik badania radiologicznego";
    public static final String STUDY_RESULT_TEXT = "wynik badania radiologicznego";
    public static final String REGISTRATION_ID_DISCRIMINATOR = "zarejestrowano";
    public static final String STUDY_DATE_1_DISCRIMINATOR = "badanie dnia";
    public static final String STUDY_DATE_2_DISCRIMINATOR = "data badania";
    public static final String DISCRIMINATOR_SUFFIX = ":";
    // Shortcut notation: \d{4}
    public static final Pattern YEAR_FOUR_DIGITS_PATTERN = Pattern.compile("(\\d{4})");
    public static final Pattern YEAR_TWO_DIGITS_PATTERN = Pattern.compile("(\\d{2})r.");
    public static final Pattern YEAR_THREE_DIGITS_PATTERN = Pattern.compile("(\\d{3})");
    public static final String YEAR_TWO_THOUSAND_PREFIX = "20";

    private StudyTypeDetector studyTypeDetector;

    @Autowired
    public DescriptionParser(StudyTypeDetector studyTypeDetector) {
        super();
        this.studyTypeDetector = studyTypeDetector;
    }

    /**
     *
     * @param descriptionText - text content of description document
     * @return ParsedDescription filled with fields parsed from 'descriptionText'
     */
    public ParsedDescription parseDescription(String descriptionText) {

        ParsedDescription result = new ParsedDescription();
        // Both CR and LF act as separators and empty tokens are dropped, so blank lines never
        // reach the loop.
        String[] lines = StringUtils.split(descriptionText, "\r\n");
        StringJoiner descBuilder = new StringJoiner("\n");

        boolean foundDesc = false;
        boolean expectStudyType = false;

        for (String line : lines) {

            String lineLC = line.toLowerCase();

            // The heading line itself is not part of the body; only lines after the first heading
            // are collected.
            if (!foundDesc) {
                foundDesc = isDescStart(lineLC);
            } else {
                descBuilder.add(line);
            }

            // Latched: once the heading is seen, study type detection runs on that same line and
            // every later one until a type is found.
            if (!expectStudyType) {
                expectStudyType = expectStudyTypeAfterLine(lineLC);
            }


            parseAndSetIfTrue(
                    result.getStudyType() == null && expectStudyType,
                    lineLC, studyTypeDetector::detectStudyType, result::setStudyType);


            // Blank rather than null is checked, so an id found as empty is searched for again on
            // later lines.
            parseAndSetIfTrue(StringUtils.isBlank(result.getRegistrationId()),
                    lineLC, this::detectRegistrationId, result::setRegistrationId);

            parseAndSetIfTrue(
                    result.getParsedYear() == null,
                    lineLC, this::detectStudyYear, result::setParsedYear);
        }

        String desc = descBuilder.toString();
        // Without a heading, or with nothing after it, the description stays unset.
        if (StringUtils.isNotBlank(desc)) {
            result.setDescription(desc);
        }

        return result;
    }

    private <T> void parseAndSetIfTrue(boolean condition,
            String line,
            Function<String, Optional<T>> valueParser,
            Consumer<T> valueSetter) {

        // The parser is only applied when the condition holds, which is what stops later lines
        // overwriting an earlier value.
        if (condition) {
            valueParser.apply(line).ifPresent(valueSetter);
        }
    }

    @VisibleForTesting
    Optional<String> detectRegistrationId(String line) {
        // Leading zeros are stripped to match decoder keys, e.g. zarejestrowano: 00123 gives 123.
        return
                detectDiscriminatorValue(line, REGISTRATION_ID_DISCRIMINATOR)
                        .map(NameDecoder::removeZerosPrefix);
    }

	private Optional<Integer> detectStudyYear(String line) {
		Optional<String> studyDate = detectDiscriminatorValue(line, STUDY_DATE_1_DISCRIMINATOR);
		// The badanie dnia label is tried first; data badania is only used when the line lacks it.
		if (!studyDate.isPresent()) {
			studyDate = detectDiscriminatorValue(line, STUDY_DATE_2_DISCRIMINATOR);
		}
		return parseStudyYear(studyDate);
	}

    @VisibleForTesting
    Optional<Integer> parseStudyYear(Optional<String> studyDate) {

        // e.g. Badanie dnia: 20r., 2x 0802. z1 1719 0710
        // e.g. Data badania: 910.19 12782. z1 a199 1312  27 04 2006

        Optional<Integer> result;
        try {
            result = studyDate
                    .flatMap(s -> getYearText(s))
                    .map(Integer::valueOf);

        } catch (NumberFormatException e) {
            log.debug("Couldn't parse description year from '{}'.", studyDate.get());
            result = Optional.empty();
        }
        return result;
    }

    /**
     * Tried in order: the first four-digit run, e.g. 12.05.2006 gives 2006; else two digits
     * followed by r and any character, prefixed with 20, so 06r. gives 2006; else three digits
     * with the first dropped, so 006 gives 2006.
     */
    private Optional<String> getYearText(String studyDateTxt) {
        Optional<String> year = findMatchResult(studyDateTxt, YEAR_FOUR_DIGITS_PATTERN);
        if (!year.isPresent()) {
            year = findMatchResult(studyDateTxt, YEAR_TWO_DIGITS_PATTERN)
                    .map(y -> YEAR_TWO_THOUSAND_PREFIX + y);
        }
        if (!year.isPresent()) {
            year = findMatchResult(studyDateTxt, YEAR_THREE_DIGITS_PATTERN)
                    .map(y -> YEAR_TWO_THOUSAND_PREFIX + removeFirstChar(y));
        }
        return year;
    }

    private String removeFirstChar(String y) {
        return y.substring(1);
    }

    private Optional<String> findMatchResult(String text, Pattern pattern) {
        Matcher matcher = pattern.matcher(text);
        // Only the first occurrence is used, and only its captured group.
        String match = matcher.find() ? matcher.group(1) : null;
        return Optional.ofNullable(match);
    }

    private boolean isDescStart(String line) {
        return StringUtils.contains(line, STUDY_RESULT_TEXT);
    }

    private boolean expectStudyTypeAfterLine(String lineLC) {
        return lineLC.contains(STUDY_RESULT_TEXT);
    }

    /**
     * For zarejestrowano this builds (?i).*zarejestrowano\s*:\s*, covering everything up to and
     * including the colon and its surrounding spaces.
     */
    private String createPrefixPattern(String discriminator) {
        return new StringBuilder()
                .append("(?i).*")
                .append(discriminator)
                .append("\\s*")
                .append(DISCRIMINATOR_SUFFIX)
                .append("\\s*")
                .toString();
    }


    /**
     * Presence is tested on the label alone; if the colon is missing the pattern does not match,
     * and the whole stripped line is returned as the value.
     */
    private Optional<String> detectDiscriminatorValue(String line, String discriminator) {
        String result = lineContainsDiscriminator(line, discriminator) ?
                removePrefixAndStrip(line, createPrefixPattern(discriminator)) :
                null;

        return Optional.ofNullable(result);
    }

    private boolean lineContainsDiscriminator(String line, String discriminator) {
        return StringUtils.contains(line, discriminator);
    }

    /**
     * E.g. zarejestrowano : 00123 leaves 00123 once the prefix is removed and whitespace stripped.
     */
    private String removePrefixAndStrip(String line, String prefixPattern) {
        String registrationId = StringUtils.removePattern(line, prefixPattern);
        return StringUtils.strip(registrationId);
    }
}
