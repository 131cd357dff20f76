/*
 * Imports description documents from a directory and gathers match results and statistics. Each
 * call builds a fresh ImportSession, which loads the name decoder once and then receives every
 * regular file directly inside the import path. Per file it loads the text, parses it, attaches
 * patient names by registration id, and hands descriptions with all required fields to the
 * supplied processor. Counts and non-matched names accumulate in the session's stats, which are
 * logged according to the parameter flags and then returned.
 */
package pl.edu.sybeto.jaws.descriptions.impl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jaws.descriptions.DescriptionImporter;
import pl.edu.sybeto.jaws.descriptions.DescriptionProcessor;
import pl.edu.sybeto.jaws.descriptions.DescriptionProcessorParams;
import pl.edu.sybeto.jaws.services.descriptions.DescriptionMatchInfo;
import pl.edu.sybeto.jaws.services.descriptions.DescriptionMatchResult;
import pl.edu.sybeto.jaws.services.descriptions.ImportParams;
import pl.edu.sybeto.jaws.services.descriptions.LogFlag;
import pl.edu.sybeto.jaws.services.descriptions.ParsedDescription;
import pl.edu.sybeto.jaws.services.descriptions.stats.DescriptionImportStats;
import pl.edu.sybeto.jaws.services.descriptions.stats.FormatExt;

@Component
public class DescriptionImporterImpl implements DescriptionImporter {

    private static final Logger log = LoggerFactory.getLogger(DescriptionImporterImpl.class);

    @Autowired
    private DescriptionFileLoader fileLoader;

    @Autowired
    private DescriptionParser parser;

    @Autowired
    private NameDecoderLoader decoderLoader;

    @Override
    public DescriptionImportStats importDescriptions
        (ImportParams params, DescriptionProcessor<DescriptionMatchInfo> processor) throws IOException {
            ImportSession importSession = new ImportSession(params, processor);

            // Depth 1 yields the start path plus its direct children, so subdirectories are not
            // descended and the directory itself is dropped by the regular-file filter; if the
            // import path is a file, only that file is imported.
            try (Stream<Path> stream = Files.walk(params.getImportPath(), 1)) {
                stream
                        .filter(path -> Files.isRegularFile(path))
                        .forEach(path -> importSession.importFromFile(path));
            }

            DescriptionImportStats stats = importSession.getStats();
            DescImportStatsLogs.logStats(stats, params);
            return stats;
    }

    /**
     * Non-static so it can use the outer component's loader, parser and decoder loader; a new one
     * per call keeps statistics from leaking between imports.
     */
    private class ImportSession {

        private final DescriptionImportStats stats = new DescriptionImportStats();

        private final ImportParams params;

        private final DescriptionProcessorParams processorParams;

        private final NameDecoder namesDecoder;

        private final DescriptionProcessor<DescriptionMatchInfo> processor;

        public ImportSession(ImportParams params, DescriptionProcessor<DescriptionMatchInfo> processor) {
            this.params = params;
            // The decoder is loaded before any file is read; if its file cannot be read the loader
            // returns an empty decoder, so both decoder counts become zero and no patient names
            // get attached.
            this.namesDecoder = decoderLoader.load(params.getImportPath());
            this.processor = processor;

            this.processorParams = new DescriptionProcessorParams(params.getYearStart(), params.getYearEnd());
            stats.setDecoderIdsAmount(namesDecoder.getDecoderIdsAmount());
            stats.setDecoderIdsNamesAmount(namesDecoder.getDecoderIdsNamesAmount());
        }

        public void importFromFile(Path path) {
            log.trace("------ Importing file {}", path);

            FormatExt ext = FormatExt.getPathExtension(path);
            // Every file is counted, including unknown extensions, which are then skipped without
            // a match attempt or a non-matched entry.
            stats.countFile(ext);

            if (ext != FormatExt.UNKNOWN) {
                ParsedDescription description = parseDescription(path, ext);
                importAndUpdateStats(ext, description);
            } else {
                log.debug("Unknown file extension: {}", path);
            }
        }

        private ParsedDescription parseDescription(Path path, FormatExt ext) {
            String content = loadFileContent(path, ext);

            // Blank text, including the empty string returned after a load failure, becomes an
            // empty description for the path instead of being parsed.
            ParsedDescription result = StringUtils.isNotBlank(content) ? parser.parseDescription(content) : ParsedDescription
                    .emptyDescription(path);

            if (StringUtils.isNotEmpty(result.getRegistrationId())) {
                // Parsed ids and decoder keys both have leading zeros stripped, so 00123 finds the
                // names stored for 123; an id absent from the decoder yields null names.
                Set<String> names = namesDecoder.getPatientNamesByRegistrationId(result.getRegistrationId());
                result.setPatientNames(names);
            }

            result.setFilePath(path);

            return result;
        }

        private void importAndUpdateStats(FormatExt ext, ParsedDescription description) {

            // Starting from no match makes descriptions that are empty or lack required fields
            // fall through to the non-matched record below.
            DescriptionMatchResult<DescriptionMatchInfo> result = DescriptionMatchResult.noMatch();

            if (!description.isEmptyContent()) {
                stats.countFoundFields(description, ext);

                if (description.allFieldsFound()) {
                    result = processor.processDescription(description, processorParams);
                    stats.addMatchResult(description, result, ext);
                }
            }

            // Covers both skipped descriptions and processor results that matched nothing.
            if (result.isEmpty()) {
                stats.addNonMatchedFileName(description.getFilePath(), ext);
            }

            logSingleFileInfo(description, result);
        }

        private String loadFileContent(Path path, FormatExt ext) {
            String content = "";
            // Load errors are logged and counted per format rather than thrown, so one bad file
            // does not stop the directory walk.
            try {
                content = fileLoader.getDocumentContent(path);
            } catch (DescriptionImportException e) {
                log.error("Error while loading content of description file (" + path + ")", e);
                stats.error(ext);
            }
            return content;
        }

        private void logSingleFileInfo(ParsedDescription description, DescriptionMatchResult<DescriptionMatchInfo> matchResult) {

            boolean logAll =   params.hasFlag(LogFlag.ALL_DETAILS);
            boolean errorAndHasErrors  = params.hasFlag(LogFlag.ERRORS_DETAILS) && description.hasErrors();
            // A non-matched description that has errors is logged only under the errors flag.
            boolean nonMatchedAndNoMatch   = params.hasFlag(LogFlag.NON_MATCHED_DETAILS) && !description.hasErrors() && matchResult.isEmpty();

            if (logAll || errorAndHasErrors || nonMatchedAndNoMatch) {

                List<DescriptionMatchInfo> matchInfos = matchResult.getMatches();

                int matchedSize = matchInfos.size();
                String matchedInfo = "Matched examinations: " + matchedSize;
                // With two matches the text becomes the count followed by each match on its own
                // indented line; zero matches log just the count.
                if (matchedSize > 0) {
                    matchedInfo = matchedInfo +
                        matchInfos.stream()
                            .map(Objects::toString)
                            .collect(Collectors.joining("\n\t", "\n\t", ""));
                }

                log.info("Import result\n{}\n{}", description, matchedInfo);
            }
        }

        public DescriptionImportStats getStats() {
            return stats;
        }
    }
}
