/*
 * Matches a char buffer whose first len characters start with a fixed prefix. It reports the
 * prefix length so the caller can cut the term down to it.
 */
package pl.edu.sybeto.jaws.services.search.impl.analysis.prefix;

import java.util.Objects;

import org.apache.lucene.analysis.util.StemmerUtil;
import org.springframework.core.style.ToStringCreator;

/**
 * PrefixMatcher, które akceptuje ciągi zaczynające się od prefiksu.
 */
public class SimplePrefixMatcher implements PrefixMatcher {

    protected final String prefix;

    /**
     * This is the cut point: a stem filter passes it to setLength after a match.
     */
    protected final int prefixLength;

    public SimplePrefixMatcher(String prefix) {
        this.prefix = prefix;
        this.prefixLength = prefix.length();
    }

    @Override
    public boolean matches(char[] s, int len) {
        // Only the first len chars count, because a Lucene term buffer can be longer than the
        // term. A term equal to the prefix also matches.
        return StemmerUtil.startsWith(s, len, prefix);
    }

    @Override
    public int getPrefixLength() {
        return prefixLength;
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public boolean equals(Object o) {
        // Uses getClass rather than instanceof, so an instance of any subclass never equals one of
        // this class, even with the same prefix.
        return o != null && getClass().equals(o.getClass()) && prefix.equals(((SimplePrefixMatcher) o).prefix);
    }

    @Override
    public int hashCode() {
        return Objects.hash(prefix);
    }

    @Override
    public String toString() {
        return new ToStringCreator(this).append("prefix", prefix).toString();
    }
}
