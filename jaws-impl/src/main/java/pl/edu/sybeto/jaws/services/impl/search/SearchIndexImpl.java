/*
 * Implements the examination search with Hibernate Search over the JPA entity manager. A search
 * builds a Lucene query from the optional text, PACS id and date range through the inner
 * SearchQueryBuilder. It then applies the "security" full-text filter, fed with the current user's
 * authority names, and returns one page of matching examinations along with the total hit count.
 * Rebuilding reindexes every Examination entity with a mass indexer and blocks until it finishes.
 */
package pl.edu.sybeto.jaws.services.impl.search;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.simple.SimpleQueryParser;
import org.apache.lucene.search.Query;
import org.hibernate.search.MassIndexer;
import org.hibernate.search.SearchFactory;
import org.hibernate.search.jpa.FullTextEntityManager;
import org.hibernate.search.jpa.FullTextQuery;
import org.hibernate.search.jpa.Search;
import org.hibernate.search.query.dsl.BooleanJunction;
import org.hibernate.search.query.dsl.QueryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jaws.services.model.jaw.Examination;
import pl.edu.sybeto.jaws.services.search.SearchField;
import pl.edu.sybeto.jaws.services.search.impl.SearchUtils;

@Service
public class SearchIndexImpl implements SearchIndex {

    private static final Logger log = LoggerFactory.getLogger(SearchIndexImpl.class);

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public void rebuildIndex() throws InterruptedException {
        // Blocks the calling thread until the mass indexer completes, and an interrupt during the
        // wait surfaces as InterruptedException; only the elapsed time is logged.
        long start = System.currentTimeMillis();
        FullTextEntityManager fullTextEntityManager = Search.getFullTextEntityManager(entityManager);
        MassIndexer indexer = fullTextEntityManager.createIndexer(Examination.class);
        indexer.startAndWait();
        log.info("Fulltext index recration took {} ms", (System.currentTimeMillis() - start));
    }

    @SuppressWarnings("unchecked")
    @Override
    public Page<Examination> searchExaminations(String queryText, String pacsId, LocalDate from, LocalDate to,
            Pageable pageable) {
        FullTextEntityManager fullTextEntityManager = Search.getFullTextEntityManager(entityManager);
        // Blank text, a blank PACS id and a date range with both ends null each add no clause;
        // when none is given, the builder produces a match-all query.
        Query luceneQuery = new SearchQueryBuilder(fullTextEntityManager)
                .withTextQuery(queryText)
                .withPacsId(pacsId)
                .withDateRange(from, to)
                .build();

        FullTextQuery fulltextQuery = fullTextEntityManager.createFullTextQuery(luceneQuery, Examination.class);
        // The filter receives the current user's authority names; without any authentication it
        // receives an empty set.
        fulltextQuery.enableFullTextFilter("security").setParameter("userAuthorities", currentUserAuthorities());

        // Offset and size come straight from the Pageable, whose page numbers start at zero; for
        // example, page 2 with size 20 starts at hit 40 and returns at most 20 hits.
        fulltextQuery.setFirstResult(pageable.getOffset());
        fulltextQuery.setMaxResults(pageable.getPageSize());

        List<Examination> resultList = fulltextQuery.getResultList();
        // getResultSize gives the total hit count across all pages, which PageImpl uses to work
        // out the number of pages.
        return new PageImpl<>(resultList, pageable, fulltextQuery.getResultSize());
    }

    /**
     * Reads the authentication from the security context of the current thread; a missing
     * authentication yields an empty set, and duplicate authority names collapse into one.
     */
    private Set<String> currentUserAuthorities()
    {
        return Optional.ofNullable(SecurityContextHolder.getContext().getAuthentication())
                .map(Authentication::getAuthorities).orElseGet(() -> Collections.emptyList()).stream()
                .map(GrantedAuthority::getAuthority)
                .collect(Collectors.toSet());
    }

    /**
     * Collects optional query clauses in the order the with* methods are called and combines them
     * in build(). Each instance serves one search, and its Lucene QueryBuilder is created on first
     * use.
     */
    private class SearchQueryBuilder {

        private final SearchFactory searchFactory;

        private QueryBuilder queryBuilder;

        private List<Query> queries = new ArrayList<>();

        SearchQueryBuilder(FullTextEntityManager fullTextEntityManager) {
            this.searchFactory = fullTextEntityManager.getSearchFactory();
        }

        public SearchQueryBuilder withPacsId(String pacsId) {
            // Blank ids are skipped; otherwise the trimmed id is matched as a single keyword with
            // the field bridge bypassed, so it is compared as the raw string.
            if (StringUtils.isNotBlank(pacsId)) {
                Query query = getQueryBuilder()
                        .keyword()
                        .onField(SearchField.PACS_ID.getName())
                        .ignoreFieldBridge()
                        .matching(pacsId.trim())
                        .createQuery();
                addQuery(query);
            }
            return this;
        }

        SearchQueryBuilder withTextQuery(String text) {
            if (StringUtils.isNotBlank(text)) {
                // Text is parsed with Lucene's simple query syntax against the ALL field, using
                // the analyzer configured for Examination.
                Query query = parser(SearchField.ALL).parse(text);
                addQuery(query);
            }
            return this;
        }

        SearchQueryBuilder withDateRange(LocalDate from, LocalDate to) {
            // The range is built when at least one bound is present, so it may be open on one
            // side; each bound, even a null one, is converted by SearchUtils.toSearchableString
            // before the comparison.
            if (from != null || to != null) {
                Query query = getQueryBuilder()
                        .range()
                        .onField(SearchField.SERIES_DATE.getName())
                        .ignoreFieldBridge()
                        .from(SearchUtils.toSearchableString(from))
                        .to(SearchUtils.toSearchableString(to))
                        .createQuery();
                addQuery(query);
            }
            return this;
        }

        Query build() {
            // No clauses gives a match-all query, and a single clause is used as it is. Several
            // clauses are joined with must, so every one has to match; for example, text plus a
            // date range returns only examinations satisfying both.
            switch (queries.size()) {
            case 0:
                return getQueryBuilder().all().createQuery();
            case 1:
                return queries.get(0);
            default:
                BooleanJunction<?> result = getQueryBuilder().bool();
                for (Query term : queries) {
                    result = result.must(term);
                }
                return result.createQuery();
            }
        }

        private QueryBuilder getQueryBuilder() {
            // Built once and then reused, so build() still gets a builder for the match-all case
            // even when no clause was ever added.
            if (queryBuilder == null) {
                queryBuilder = searchFactory.buildQueryBuilder().forEntity(Examination.class).get();
            }
            return queryBuilder;
        }

        private void addQuery(Query query) {
            // Null queries are dropped so that build() never has to combine a null clause.
            if (query != null) {
                queries.add(query);
            }
        }

        private SimpleQueryParser parser(SearchField field) {
            // A new parser is created on each call, using the analyzer that the search factory
            // holds for Examination.
            Analyzer analyzer = searchFactory.getAnalyzer(Examination.class);
            return new SimpleQueryParser(analyzer, field.getName());
        }

    }
}
