/*
 * Contract for the full-text index over examinations: rebuilding it, and a paged search that
 * combines free text, a PACS identifier and a date range.
 */
package pl.edu.sybeto.jaws.services.impl.search;

import java.time.LocalDate;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

import pl.edu.sybeto.jaws.services.model.jaw.Examination;

public interface SearchIndex {

    void rebuildIndex() throws InterruptedException;

    Page<Examination> searchExaminations(String queryText, String pacsId, LocalDate dateFrom, LocalDate dateTo, Pageable pageable);
}
