package pl.edu.sybeto.jaws.descriptions.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Loader of name decoder class - loading mapping from specified file and composing mapping in to object
 */
@Component
public class NameDecoderLoader {

    private static final Logger log = LoggerFactory.getLogger(NameDecoderLoader.class);

    private static final String DECODER_FILE_NAME = "dekoder.txt";

    /**
     * Load NameDecoder object from file in specified path
     * @param path - path describing location of file/directory containing such file
     * @return loaded NameDecoder object
     */
    public NameDecoder load(Path path) {
        // The path may be the import directory or a file inside it. Either way, "dekoder.txt" is
        // looked up in that directory.
        Path decoderPath = getDecoderPath(path);
        NameDecoder namesDecoder = new NameDecoder();
        try (Stream<String> stream = Files.lines(decoderPath)) {

            stream.forEach((String line) -> parseDecoderLine(line, namesDecoder));

        } catch (IOException | UncheckedIOException e) {
            // A missing or unreadable decoder is logged and does not stop the import. The lines
            // read before the failure stay loaded.
            log.error("Couldn't read decoder file {}", decoderPath);
        }
        return namesDecoder;
    }

    /**
     * Parse text line to pair of strings introducing mapping. First string is a patient name, second one - registration id
     * @param line - text line containing pair of strings introducing mapping
     * @param namesDecoder - decoder object, that will be updated with new mapping
     */
    private void parseDecoderLine(String line, NameDecoder namesDecoder) {
        if (line != null) {
            // Splits on spaces and drops empty tokens. Lines with fewer than two tokens are
            // ignored, and tokens after the second are discarded.
            String[] fields = StringUtils.split(line, " ");
            if (fields != null && fields.length > 1) {
                String patientName = fields[0];
                String registrationId = fields[1];
                log.debug("Decoder line: {} {}", patientName, registrationId);
                namesDecoder.addMapping(registrationId, patientName);
            }
        }
    }

    /**
     * @param dir - path to file or directory
     * @return path to file containing pairs of <patient name> <registration id>
     */
    private Path getDecoderPath(Path dir) {
        Path decoderDir;
        if (Files.isRegularFile(dir)) {
            decoderDir = dir.getParent();
        } else {
            decoderDir = dir;
        }
        return decoderDir.resolve(DECODER_FILE_NAME);
    }
}
