package pl.edu.sybeto.jaws.services.search;

/**
 * Names of the examination index fields that queries use.
 */
public enum SearchField {
    /**
     * Free text: descriptions, the bridges' phrases, the patient's name, the modality.
     */
    ALL("all"),
    /**
     * Un-analyzed PACS id of the patient, study or series.
     */
    PACS_ID("pacs_id"),
    /**
     * The examination date of the series, as SearchUtils.toSearchableString gives it.
     */
    SERIES_DATE("examination_date");

    private final String name;

    private SearchField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
