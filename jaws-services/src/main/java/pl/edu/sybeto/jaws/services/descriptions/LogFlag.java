package pl.edu.sybeto.jaws.services.descriptions;

/**
 * Flags can be used to optionally enable various log options during the descriptions import.
 */
public enum LogFlag {

    /**
     * Displays all parsed descriptions and matches - warnings are present here too.
     */
    ALL_DETAILS,

    /**
     * Displays errors only.
     */
    ERRORS_DETAILS,

    /**
     * Returns details of non-matched entries (warnings and errors too).
     */
    NON_MATCHED_DETAILS,

    /**
     * Displays all non matched patient names.
     */
    ALL_NON_MATCHED_NAMES,

    /**
     * Displays file names that could not be handled due to format type.
     */
    FORMAT_STATS,

    /**
     * Decoder information.
     */
    DECODER_INFO,

    /**
     * Displays information about match type.
     */
    MATCH_TYPE_INFO,

    /**
     * Displays all matched file names.
     */
    ALL_MATCHED_FILE_NAMES
}
