/*
 * Accepts a character buffer only when its first len characters start with the prefix and len
 * equals the prefix length exactly.
 */
package pl.edu.sybeto.jaws.services.search.impl.analysis.prefix;

import org.apache.lucene.analysis.util.StemmerUtil;

/**
 * PrefixMatcher, które akceptuje tylko ciągi równe prefiksowi.
 */
public class ExactMatcher extends SimplePrefixMatcher {

    public ExactMatcher(String prefix) {
        super(prefix);
    }

    @Override
    public boolean matches(char[] s, int len) {
        // With prefix length 3, an input "abcd" of len 4 fails, while "abc" of len 3 passes.
        return StemmerUtil.startsWith(s, len, prefix) && len == prefixLength;
    }
}
