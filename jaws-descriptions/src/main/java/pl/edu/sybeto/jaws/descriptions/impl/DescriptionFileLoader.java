package pl.edu.sybeto.jaws.descriptions.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.sax.BodyContentHandler;
import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;

/**
 * Extracts plain text from a description document of any format Tika can detect.
 */
@Component
public class DescriptionFileLoader {

    /**
     * Load description document under specified path and copy its content to string.
     *
     * @param path - path to document
     * @return content of document
     * @throws DescriptionImportException - if problem occurs while loading file (IO etc.)
     */
    public String getDocumentContent(Path path) throws DescriptionImportException {
        // The stream is closed by try-with-resources whether parsing succeeds or fails.
        File f = path.toFile();
        String fileContent = "";
        try (FileInputStream fileStream = new FileInputStream(f)) {
            fileContent = loadDocFile(fileStream);
        } catch (IOException | TikaException | SAXException e) {
            // IO, Tika and SAX failures are all reported as one checked exception that carries the
            // path. The importer counts it as an error for that file.
            throw new DescriptionImportException("Couldn't read file: " + path, e);
        }
        return fileContent;
    }

    /**
     * Read document by specified file stream and copy its content.
     *
     * @param fileStream - stream of file to read
     * @return content of file
     * @throws IOException    - if problem occurs while reading (from methods called during handling stream)
     * @throws SAXException   - occurs while document parsing
     * @throws TikaException  - occurs while document parsing
     */
    private String loadDocFile(FileInputStream fileStream)
        throws IOException, SAXException, TikaException {
        //detecting the file type
        BodyContentHandler handler = new BodyContentHandler();
        // The format is detected from the stream content, not from the file extension.
        AutoDetectParser parser = new AutoDetectParser();
        Metadata metadata = new Metadata();
        parser.parse(fileStream, handler, metadata);
        // Only body text is returned. The metadata Tika collects is discarded.
        return handler.toString();
    }

}
