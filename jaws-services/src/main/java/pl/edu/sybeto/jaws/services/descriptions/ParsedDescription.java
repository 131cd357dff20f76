/*
 * Mutable record of what was parsed from one description file: path, text, study type,
 * registration id, year and patient names, or a flag marking the file as empty. Setters fill it
 * in, then allFieldsFound and hasErrors judge completeness and getParseErrors names the missing
 * required fields. toString joins values and errors into a multi-line summary.
 */
package pl.edu.sybeto.jaws.services.descriptions;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;

public class ParsedDescription {

    private Path filePath;

    private boolean emptyContent = false;

    private String description;

    private StudyType studyType;

    private String registrationId;

    private Set<String> patientNames = new HashSet<>();

    private Integer parsedYear;

    /**
     * Builds a result for a file without content: only the path and the empty flag are set, so
     * hasErrors is true and getParseErrors reports all four fields.
     */
    public static ParsedDescription emptyDescription(Path path) {
        ParsedDescription result = new ParsedDescription();
        result.setFilePath(path);
        result.setEmptyContent(true);
        return result;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public Integer getParsedYear() {
        return parsedYear;
    }

    public void setParsedYear(Integer parsedYear) {
        this.parsedYear = parsedYear;
    }

    public StudyType getStudyType() {
        return studyType;
    }

    public void setStudyType(StudyType studyType) {
        this.studyType = studyType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Path getFilePath() {
        return filePath;
    }

    /**
     * An empty file counts as an error even if fields were set; otherwise any missing required
     * field does.
     */
    public boolean hasErrors() {
        return isEmptyContent() || !allFieldsFound();
    }

    /**
     * Patient names and file path are not required; blank strings (null, empty or whitespace only)
     * fail just like absent values.
     */
    public boolean allFieldsFound() {
        return StringUtils.isNotBlank(description)
                && StringUtils.isNotBlank(registrationId)
                && studyType != null
                && parsedYear != null;
    }

    /**
     * Checks the same four fields as allFieldsFound, in a fixed order, so an empty list means
     * allFieldsFound is true; the empty-content flag is not checked here.
     */
    public List<String> getParseErrors() {
        List<String> result = new ArrayList<>();
        addIf(StringUtils.isBlank(registrationId), "Couldn't parse study registration id.", result);
        addIf(StringUtils.isBlank(description), "Couldn't parse description.", result);
        addIf(parsedYear == null, "Couldn't parse study year.", result);
        addIf(studyType == null, "Couldn't parse study type.", result);
        return result;
    }

    private void addIf(boolean append, String logInfo, List<String> msgs) {
        if (append) {
            msgs.add(logInfo);
        }
    }

    public boolean isEmptyContent() {
        return emptyContent;
    }

    public void setEmptyContent(boolean emptyContent) {
        this.emptyContent = emptyContent;
    }

    public void setFilePath(Path filePath) {
        this.filePath = filePath;
    }

    public Set<String> getPatientNames() {
        return patientNames;
    }

    /**
     * Replaces rather than merges: the set is cleared first, so passing null leaves it empty, and
     * duplicate names collapse into one entry.
     */
    public void setPatientNames(Collection<String> patientNames) {
        this.patientNames.clear();
        if (patientNames != null) {
            this.patientNames.addAll(patientNames);
        }
    }

    @Override
    public String toString() {
        StringJoiner result = new StringJoiner("\n");
        if (emptyContent) {
            result.add(String.format("%s - no content", filePath));
        } else {
            String patients = StringUtils.join(patientNames, ", ");
            result.add(String.format("%s - type=%s, year=%s, id=%s, patient names: [%s]",
                    filePath, studyType, parsedYear, registrationId, patients));
            if (StringUtils.isBlank(description)) {
                result.add("-- blank description text");
            } else {
                // Text longer than 160 characters is cut to 157 characters plus "..." by
                // abbreviate.
                result.add("-- parsed description text:")
                    .add(StringUtils.abbreviate(description, 160));
            }
        }

        // Errors are appended in both branches, so an empty-content summary also lists all four
        // missing fields.
        List<String> errors = getParseErrors();
        if (!errors.isEmpty()) {
            result.add("Parsing errors:");
            errors.forEach(err -> result.add(err));
        }
        return result.toString();
    }
}
