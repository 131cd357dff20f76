package pl.edu.sybeto.jaws.services.search.impl;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.hibernate.search.bridge.LuceneOptions;

public class SearchUtils {

    /**
     * Digits only, year first, so the strings sort as the dates do.
     */
    private static final DateTimeFormatter SEARCHABLE_DATE = DateTimeFormatter.BASIC_ISO_DATE;

    private SearchUtils() {
    }

    /**
     * Adds every value to the field.
     */
    public static void addFieldValues(String name, Collection<String> values, Document document, LuceneOptions luceneOptions) {
        for (String value : values) {
            luceneOptions.addFieldToDocument(name, value, document);
        }
    }

    /**
     * Adds the values mapped to the key; a null or unmapped key adds nothing.
     */
    public static <K> void addFieldValues(String name, K key, Map<K, List<String>> values, Document document,
            LuceneOptions luceneOptions) {
        List<String> keyValues = key == null ? null : values.get(key);
        addFieldValues(name, keyValues == null ? Collections.emptyList() : keyValues, document, luceneOptions);
    }

    /**
     * The date as yyyyMMdd; null for null.
     */
    public static String toSearchableString(LocalDate date) {
        return date == null ? null : date.format(SEARCHABLE_DATE);
    }
}
