package pl.edu.sybeto.jaws.services.search.impl.analysis;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

import pl.edu.sybeto.jaws.services.search.impl.analysis.prefix.PrefixMatcher;
import pl.edu.sybeto.jaws.services.search.impl.analysis.prefix.PrefixMatcherWithMaxSuffixLength;

/**
 * Cuts an inflected word down to the truncated stem that the bridges index, so that e.g.
 * "mezjalnej" finds "mezjaln" and "ubytku" finds "ubytk". Runs after ASCII folding and lower-casing;
 * other tokens pass unchanged.
 */
public final class JawsStemFilter extends TokenFilter {

    private static final int MAX_SUFFIX_LENGTH = 3;

    /**
     * The stems of CavityBridge and MarginalPeriodontitisBridge, folded and lower-case.
     */
    private static final List<PrefixMatcher> matchers = Arrays.asList(
            "policzkow", "przedsionkow", "mezjaln", "mesjaln", "blizsz", "dystaln", "dalsz",
            "podniebienn", "jezykow", "zujac", "zwarciow", "ubytk").stream()
            .map(stem -> new PrefixMatcherWithMaxSuffixLength(stem, MAX_SUFFIX_LENGTH))
            .collect(Collectors.toList());

    private final CharTermAttribute termAttribute = addAttribute(CharTermAttribute.class);

    public JawsStemFilter(TokenStream input) {
        super(input);
    }

    @Override
    public boolean incrementToken() throws IOException {
        if (!input.incrementToken()) {
            return false;
        }
        for (PrefixMatcher matcher : matchers) {
            if (matcher.matches(termAttribute.buffer(), termAttribute.length())) {
                termAttribute.setLength(matcher.getPrefixLength());
                break;
            }
        }
        return true;
    }
}
