/*
 * Accepts a word when the inherited prefix check passes and the part after the prefix is at most
 * maxSuffixLength characters long. Equality, hashing and the string form all take the suffix limit
 * into account as well as the prefix.
 */
package pl.edu.sybeto.jaws.services.search.impl.analysis.prefix;

import java.util.Objects;

import org.springframework.core.style.ToStringCreator;

/**
 * PrefixMatcher, które akceptuje ciągi zaczynające się od prefiksu,
 * o sufiksie nie dłuższym niż maxSuffixLength.
 */
public class PrefixMatcherWithMaxSuffixLength extends SimplePrefixMatcher {

    private final int maxSuffixLength;

    public PrefixMatcherWithMaxSuffixLength(String prefix, int maxSuffixLength) {
        super(prefix);
        this.maxSuffixLength = maxSuffixLength;
    }

    @Override
    public boolean matches(char[] s, int len) {
        // The allowed total length is prefixLength + maxSuffixLength: with prefixLength 3 and
        // maxSuffixLength 2, len 5 passes and len 6 fails.
        return super.matches(s, len)
                && (prefixLength + maxSuffixLength >= len);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o)
                && (maxSuffixLength == ((PrefixMatcherWithMaxSuffixLength) o).maxSuffixLength);
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal matchers give equal hashes.
        return Objects.hash(prefix, maxSuffixLength);
    }

    @Override
    public String toString() {
        return new ToStringCreator(this)
                .append("prefix", prefix)
                .append("maxSuffixLength", maxSuffixLength)
                .toString();
    }
}
