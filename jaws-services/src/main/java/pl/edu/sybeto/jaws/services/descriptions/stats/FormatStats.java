/*
 * Holds the counters for description files of one format. It tracks how many files were seen, how
 * many failed, which fields parsing found, how many examinations were updated, and the names of
 * files left unmatched. Callers raise the counters one event at a time, and the getters and
 * toString report them. The non-matched names keep insertion order and duplicates, and are exposed
 * only through a read-only view.
 */
package pl.edu.sybeto.jaws.services.descriptions.stats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.jaws.services.descriptions.ParsedDescription;
import pl.edu.sybeto.jaws.services.descriptions.StudyType;

public class FormatStats {

    private final FormatExt ext;
    private int errors;
    private int foundDescs;
    private int foundRegId;
    private int foundStudyType;
    private int foundStudyYear;
    private int totalFiles;
    private int updatedExaminations;
    private int totalCbct;
    private int totalPanto;
    private final List<String> nonMatchedFileNames = new ArrayList<>();

    public FormatStats(FormatExt ext) {
        this.ext = ext;
    }

    public void error() {
        errors++;
    }

    public void countFile() {
        totalFiles++;
    }

    public FormatExt getExt() {
        return ext;
    }

    public int getErrors() {
        return errors;
    }

    public int getFoundDescs() {
        return foundDescs;
    }

    public int getTotalFiles() {
        return totalFiles;
    }

    /**
     * A null description counts nothing. Each field is counted separately, so one description can
     * raise several counters; a blank description text or registration id is not counted.
     */
    public void countFoundFields(ParsedDescription fields) {
        if (fields != null) {
            if (StringUtils.isNotBlank(fields.getDescription())) {
                foundDescs++;
            }
            if (StringUtils.isNotBlank(fields.getRegistrationId())) {
                foundRegId++;
            }
            if (fields.getParsedYear() != null) {
                foundStudyYear++;
            }
            StudyType studyType = fields.getStudyType();
            // Any non-null study type counts as found, but only PANTOMOGRAM and CBCT also raise a
            // type total, so foundStudyType can exceed totalPanto plus totalCbct.
            if (fields.getStudyType() != null) {
                foundStudyType++;
                if (studyType == StudyType.PANTOMOGRAM) {
                    totalPanto++;
                } else if (studyType == StudyType.CBCT) {
                    totalCbct++;
                }
            }
        }
    }

    public int getUpdatedExaminations() {
        return updatedExaminations;
    }

    public void addUpdatedExaminations(int updatedExaminations) {
        this.updatedExaminations += updatedExaminations;
    }

    public void addNonMatchedFileName(String fileName) {
        nonMatchedFileNames.add(fileName);
    }

    /**
     * Read-only view over the live list, so names added later show through it.
     */
    public List<String> getNonMatchedFileNames() {
        return Collections.unmodifiableList(nonMatchedFileNames);
    }

    public int getTotalCbct() {
        return totalCbct;
    }

    public int getTotalPanto() {
        return totalPanto;
    }

    public int getRegistrationIdCount() {
        return foundRegId;
    }

    /**
     * Reports each counter on its own bracketed line; the panto, CBCT and non-matched name figures
     * are not included.
     */
    @Override
    public String toString() {
        StringBuilder statsDesc = new StringBuilder();

        statsDesc.append("Stats for format: [").append(ext.getExtension()).append("]\n");
        statsDesc.append("Format files: [").append(totalFiles).append("]\n");
        statsDesc.append("Descriptions: [").append(foundDescs).append("]\n");
        statsDesc.append("Registration ids: [").append(foundRegId).append("]\n");
        statsDesc.append("Studies years: [").append(foundStudyYear).append("]\n");
        statsDesc.append("Studies type: [").append(foundStudyType).append("]\n");
        statsDesc.append("Updated examinations: [").append(updatedExaminations).append("]\n");
        statsDesc.append("Errors: [").append(errors).append("]\n");
        return statsDesc.toString();
    }

}
