package pl.edu.sybeto.jaws.services.search.impl;

import java.util.Set;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.TermQuery;
import org.hibernate.search.annotations.Factory;

/**
 * The "security" full-text filter: keeps the examinations whose required authority is among the
 * user's authorities; with none, nothing is kept.
 */
public class SecurityFilterFactory {

    private Set<String> userAuthorities;

    public void setUserAuthorities(Set<String> userAuthorities) {
        this.userAuthorities = userAuthorities;
    }

    @Factory
    public Filter getFilter() {
        BooleanQuery.Builder query = new BooleanQuery.Builder();
        for (String authority : userAuthorities) {
            query.add(new TermQuery(new Term("required_authority", authority)), Occur.SHOULD);
        }
        return new QueryWrapperFilter(query.build());
    }
}
