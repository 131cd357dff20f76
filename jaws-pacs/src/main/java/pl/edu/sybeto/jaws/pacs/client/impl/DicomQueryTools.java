/*
 * Static helpers that build C-FIND key sets and read values from DICOM response attributes. Keys
 * are named by attribute keyword and turned into tags through CLIUtils. The readers return an
 * empty Optional for blank strings and missing dates, and parseDicomDate returns null for an
 * unparseable date.
 */
package pl.edu.sybeto.jaws.pacs.client.impl;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.VR;
import org.dcm4che3.tool.common.CLIUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DicomQueryTools {

    private static final Logger log = LoggerFactory.getLogger(DicomQueryTools.class);
    public static final String DATE_FORMAT = "yyyyMMdd";
    public static final String DATE_TIME_FORMAT = "d/M/yyyy HH:mm";

    public static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT);
    /**
     * Parses compact DICOM dates, e.g. "19800115" becomes 1980-01-15.
     */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern(DATE_FORMAT);

    /**
     * Sets the query retrieve level of the query, e.g. PATIENT or IMAGE.
     *
     * @param keys
     * @param level
     */
    public static void addLevel(Attributes keys, String level) {
        keys.setString(Tag.QueryRetrieveLevel, VR.CS, level);
    }

    /**
     * Selects return attributes.
     *
     * @param keys
     * @param returnKeys
     */
    public static void addReturnAttributes(Attributes keys, String[] returnKeys) {
        // Each keyword is resolved and added separately with no value, which marks it as an
        // attribute to return.
        for (String key : returnKeys) {
            CLIUtils.addAttributes(keys, CLIUtils.toTags(new String[]{key}), new String[]{});
        }
    }

    /**
     * sets particular query attribute that will be matched with the PACS DB records.
     *
     * @param keys
     * @param key
     * @param value
     */
    public static void addQueryAttribute(Attributes keys, String key, String value) {
        // Unlike a return attribute, this key carries a value that the server matches records
        // against.
        CLIUtils.addAttributes(keys, CLIUtils.toTags(new String[]{key}), new String[]{value});
    }

    public static LocalDate parseDicomDate(String dicomDate){
        try {
            // A date in another layout, such as "1980-01-15", fails here; the error is logged and
            // null is returned instead of thrown.
            return LocalDate.parse(dicomDate, DATE_FORMATTER);
        } catch (DateTimeParseException dte){
            log.error("Dicom date {} is not parseable.", dicomDate);
            return null;
        }
    }

    public static Optional<String> getStringTagValue(Attributes data, int tag){
        String tagValue = data.getString(tag);
        // Null, empty or whitespace-only values such as "  " all give an empty Optional.
        return StringUtils.isNotBlank(tagValue) ? Optional.of(tagValue) : Optional.empty();
    }

    public static Optional<LocalDateTime> getDateTagValue(Attributes data, long tag) {
        Date srcSeriesDate = data.getDate(tag);
        Optional<LocalDateTime> result = Optional.empty();
        if (srcSeriesDate != null) {
            // Converted through the JVM default time zone, so the resulting local date-time
            // depends on the host's zone setting.
            result = Optional.of(srcSeriesDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
        }
        return result;
    }
}
