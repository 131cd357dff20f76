/*
 * Writes the statistics gathered during one description import to the info log, one section per
 * call. logStats is the single entry point: it checks the import parameters for each optional log
 * flag and emits the matching sections in a fixed order, then always finishes with the general
 * summary. Multi-line sections are joined with a newline plus tab, so each entry lands on its own
 * indented line.
 */
package pl.edu.sybeto.jaws.descriptions.impl;

import java.util.Set;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.jaws.services.descriptions.ImportParams;
import pl.edu.sybeto.jaws.services.descriptions.LogFlag;
import pl.edu.sybeto.jaws.services.descriptions.stats.DescriptionImportStats;
import pl.edu.sybeto.jaws.services.descriptions.stats.FormatExt;
import pl.edu.sybeto.jaws.services.descriptions.stats.FormatStats;

public class DescImportStatsLogs {

    private static final Logger log = LoggerFactory.getLogger(DescImportStatsLogs.class);

    /**
     * Separator for every StringJoiner here; the first element becomes an unindented header and
     * each later element an indented row.
     */
    private static final String LOG_DELIMITER = "\n\t";

    /**
     * Sections run in the order format stats, non-matched names, matched names, decoder info,
     * match type, so with several flags set the log reads in that order; the general section is
     * written even when no flag is set.
     */
    public static void logStats(DescriptionImportStats stats, ImportParams cmdParams) {
        if (cmdParams.hasFlag(LogFlag.FORMAT_STATS)) {
            logFormatStats(stats);
        }
        if (cmdParams.hasFlag(LogFlag.ALL_NON_MATCHED_NAMES)) {
            logAllNonMatchedFiles(stats);
        }
        if (cmdParams.hasFlag(LogFlag.ALL_MATCHED_FILE_NAMES)) {
            logAllMatchedFiles(stats);
        }
        if (cmdParams.hasFlag(LogFlag.DECODER_INFO)) {
            logDecoderInfo(stats);
        }
        if (cmdParams.hasFlag(LogFlag.MATCH_TYPE_INFO)) {
            logMatchType(stats);
        }
        logGeneralInfo(stats);
    }

    private static void logFormatStats(DescriptionImportStats stats) {
        for (FormatStats fStats : stats.getAllFormatStats()) {
            // Known formats log their own FormatStats text; the unknown-format bucket only reports
            // how many files fell into it.
            if (fStats.getExt() != FormatExt.UNKNOWN) {
                log.info(fStats.toString());
            } else {
                log.info("Unknown format files: {}", fStats.getTotalFiles());
            }
        }
    }

    private static void logAllNonMatchedFiles(DescriptionImportStats stats) {
        String allNonMatched = stats.getAllNonMatched();
        // An empty list of names writes nothing, not even the header.
        if (allNonMatched.length() > 0) {
            log.info("Non matched files:\n{}", allNonMatched);
        }
    }

    private static void logAllMatchedFiles(DescriptionImportStats stats) {
        Set<String> fileNames = stats.getFileNameToMatchedIds().keySet();

        if (fileNames.size() > 0) {

            StringJoiner buffer = new StringJoiner(LOG_DELIMITER);
            buffer.add("Files matched to studies pacs ids");
            for (String file : fileNames) {
                // Each file's ids are fetched again from the map and comma-joined, e.g. a file
                // mapped to ids 12 and 15 gives the row [a.doc] : [12, 15].
                String studyPacsIds = StringUtils.join(stats.getFileNameToMatchedIds().get(file), ", ");
                buffer.add(String.format("[%s] : [%s]", file, studyPacsIds));
            }

            log.info(buffer.toString());
        }
    }

    private static void logMatchType(DescriptionImportStats stats) {
        String matchTypeInfo = new StringJoiner(LOG_DELIMITER)
            .add("Match type stats")
            .add("Directly: " + stats.getMatchedDirectly())
            .add("By decoder: " + stats.getMatchedByDecoderFile())
            .toString();

        log.info(matchTypeInfo);
    }

    private static void logDecoderInfo(DescriptionImportStats stats) {
        String decoderInfo = new StringJoiner(LOG_DELIMITER)
            .add("Decoder file stats (for non -1 ids)")
            .add("Ids: " + stats.getDecoderIdsAmount())
            .add("Matched ids: " + stats.getMatchedIdsAmount())
            .add("Names: " + stats.getDecoderIdsNamesAmount())
            .add("Names for matched ids: " + stats.getMatchedIdsRowsAmount())
            .toString();

        log.info(decoderInfo);
    }

    private static void logGeneralInfo(DescriptionImportStats stats) {
        // The matched count is derived rather than stored: 10 total files with 3 non-matched logs
        // 7.
        int matchedFiles = stats.getTotalFiles() - stats.getNonMatchedFiles();

        String generalInfo = new StringJoiner(LOG_DELIMITER)
            .add("General import stats")
            .add("Total files: " + stats.getTotalFiles())
            .add("Files with registration id: " + stats.getTotalRegistrationIdCount())
            .add("Matched files: " + matchedFiles)
            .add("Updated examinations: " + stats.getUpdatedExaminations())
            .add("Found pantomograms: " + stats.getTotalPanto())
            .add("Found cbct: " + stats.getTotalCbct())
            .toString();

        log.info(generalInfo);
    }
}
