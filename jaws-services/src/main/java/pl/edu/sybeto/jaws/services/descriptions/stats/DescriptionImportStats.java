/*
 * Collects statistics over a description import run. Per-format counters are delegated to one
 * FormatStats per FormatExt, all created in the constructor so lookups by extension never return
 * null, while match outcomes are tallied here. Callers report each file through countFile,
 * countFoundFields, error or addNonMatchedFileName, and each match through addMatchResult.
 * addMatchResult records the matched file names, the registration ids with their patient-name
 * counts, the updated examinations and the match type. The total getters sum every format except
 * UNKNOWN. The decoder id counts are only stored as set from outside.
 */
package pl.edu.sybeto.jaws.services.descriptions.stats;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.jaws.services.descriptions.DescriptionMatchInfo;
import pl.edu.sybeto.jaws.services.descriptions.DescriptionMatchResult;
import pl.edu.sybeto.jaws.services.descriptions.ParsedDescription;

public class DescriptionImportStats {

    private static final Logger log = LoggerFactory.getLogger(DescriptionImportStats.class);

    private final Map<FormatExt, FormatStats> statsPerFormat = new EnumMap<>(FormatExt.class);
    private final Map<String, List<DescriptionMatchInfo>> fileNameToMatchInfos = new HashMap<>();
    /**
     * Maps each registration id to its patient-name count; ids with zero names are never stored,
     * and a repeated id keeps only its latest count.
     */
    private final Map<String, Integer> matchedIdsToNamesAmount = new HashMap<>();
    private int decoderIdsAmount;
    private int decoderIdsRowsAmount;
    private int matchedDirectly;
    private int matchedByDecoderFile;

    public DescriptionImportStats() {
        initStatsMap();
    }

    private void markMappedId(String regId, Integer namesAmount) {
        if (namesAmount > 0) {
            matchedIdsToNamesAmount.put(regId, namesAmount);
        }
    }

    public int getDecoderIdsAmount() {
        return decoderIdsAmount;
    }

    public void setDecoderIdsAmount(Integer decoderIdsAmount) {
        this.decoderIdsAmount = decoderIdsAmount;
    }

    public FormatStats getFormatStats(FormatExt extension) {
        return statsPerFormat.get(extension);
    }

    public Collection<FormatStats> getAllFormatStats() {
        return statsPerFormat.values();
    }

    private void initStatsMap() {
        for (FormatExt ext : FormatExt.values()) {
            statsPerFormat.put(ext, new FormatStats(ext));
        }
    }

    public Integer getMatchedIdsAmount() {
        return matchedIdsToNamesAmount.keySet().size();
    }

    /**
     * Adds up the name counts of all mapped ids, e.g. one id with 2 names and one with 3 gives 5;
     * an empty map gives 0.
     */
    public Integer getMatchedIdsRowsAmount() {
        return matchedIdsToNamesAmount.values().stream().reduce(0, Integer::sum);
    }

    private void addUpdatedExaminations(int updatedExams, FormatExt extension) {
        statsPerFormat.get(extension).addUpdatedExaminations(updatedExams);
    }

    public void countFoundFields(ParsedDescription fields, FormatExt extension) {
        statsPerFormat.get(extension).countFoundFields(fields);
    }

    public void addNonMatchedFileName(Path path, FormatExt extension) {
        String fileName = path.getFileName().toString();
        statsPerFormat.get(extension).addNonMatchedFileName(fileName);
    }

    public void countFile(FormatExt extension) {
        statsPerFormat.get(extension).countFile();
    }

    public void error(FormatExt ext) {
        statsPerFormat.get(ext).error();
    }

    public int getDecoderIdsNamesAmount() {
        return decoderIdsRowsAmount;
    }

    public void setDecoderIdsNamesAmount(Integer decoderIdsRowsAmount) {
        this.decoderIdsRowsAmount = decoderIdsRowsAmount;
    }

    public int getMatchedDirectly() {
        return matchedDirectly;
    }

    private void addMatchedDirectly() {
        matchedDirectly++;
    }

    public int getMatchedByDecoderFile() {
        return matchedByDecoderFile;
    }

    private void addMatchedByDecoderFile() {
        matchedByDecoderFile++;
    }

    /**
     * Empty results change nothing. Otherwise the matches are stored under the description's bare
     * file name, joining any list already held for that name. The examination count of the given
     * format then grows by the number of matches.
     */
    public void addMatchResult(ParsedDescription description, DescriptionMatchResult<DescriptionMatchInfo> matchResult, FormatExt ext) {
        if (!matchResult.isEmpty()) {
            String fileName = description.getFilePath().getFileName().toString();
            List<DescriptionMatchInfo> existingInfos = fileNameToMatchInfos.get(fileName);
            if (existingInfos == null) {
                // The result's own list becomes the stored one, so later matches for the same file
                // name are appended to that list.
                fileNameToMatchInfos.put(fileName, matchResult.getMatches());
            } else {
                existingInfos.addAll(matchResult.getMatches());
            }

            markMappedId(description.getRegistrationId(), description.getPatientNames().size());
            addUpdatedExaminations(matchResult.getMatches().size(), ext);
            switch (matchResult.getMatchType()) {
                case BY_NAME:
                    addMatchedByDecoderFile();
                    break;
                case BY_PACS_ID:
                    addMatchedDirectly();
                    break;
                // A non-empty result of any other type still records its matches, ids and
                // examinations but raises neither match counter.
                default:
                    log.warn("Unexpected match type {} for non empty match result",
                            matchResult.getMatchType());
            }
        }
    }

    public Map<String, List<DescriptionMatchInfo>> getFileNameToMatchedIds() {
        return Collections.unmodifiableMap(fileNameToMatchInfos);
    }

    /**
     * Joins the non-matched names with newlines, format by format in enum order, skipping UNKNOWN
     * and any format with none. E.g. DOCX holding a.docx and b.docx and RTF holding c.rtf give
     * those three names separated by single newlines, with none at the end.
     */
    public String getAllNonMatched() {
        StringBuilder nonMatchNames = new StringBuilder();
        getAllFormatStats().stream()
            .filter(fStat -> fStat.getExt() != FormatExt.UNKNOWN)
            .map(fStat -> StringUtils.join(fStat.getNonMatchedFileNames(), "\n"))
            .filter(names -> !names.isEmpty())
            .forEach(names -> {
                // separate names coming from different formats
                if (nonMatchNames.length() > 0) {
                    nonMatchNames.append("\n");
                }
                nonMatchNames.append(names);
            });

        return nonMatchNames.toString();
    }

    public int getTotalFiles() {
        return sumKnownFormats(fStat -> fStat.getTotalFiles());
    }

    public int getUpdatedExaminations() {
        return sumKnownFormats(fStat -> fStat.getUpdatedExaminations());
    }

    public int getTotalPanto() {
        return sumKnownFormats(fStat -> fStat.getTotalPanto());
    }

    public int getTotalCbct() {
        return sumKnownFormats(fStat -> fStat.getTotalCbct());
    }

    public int getNonMatchedFiles() {
        return sumKnownFormats(fStat -> fStat.getNonMatchedFileNames().size());
    }

    public int getTotalRegistrationIdCount() {
        return sumKnownFormats(fStat -> fStat.getRegistrationIdCount());
    }

    /**
     * Sums one counter over every format except UNKNOWN, so files with an unrecognized extension
     * never reach the totals; with no formats left the reduce yields 0.
     */
    private int sumKnownFormats(Function<FormatStats, Integer> formatToNumber) {
        return getAllFormatStats().stream()
            .filter(fStat -> fStat.getExt() != FormatExt.UNKNOWN)
            .map(formatToNumber).reduce(0, Integer::sum);
    }

}
