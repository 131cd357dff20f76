/*
 * Gives the Lucene analysis framework a JawsStemFilter that wraps each token stream it is handed.
 */
package pl.edu.sybeto.jaws.services.search.impl.analysis;

import java.util.Map;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.util.TokenFilterFactory;

/**
 * Creates the JawsStemFilter of the jaws_analyzer; it takes no arguments.
 */
public class JawsStemFilterFactory extends TokenFilterFactory {

    public JawsStemFilterFactory(Map<String, String> args) {
        super(args);
        // Anything the base constructor leaves in args is a parameter this filter does not take,
        // so building the factory fails instead of ignoring it.
        if (!args.isEmpty()) {
            throw new IllegalArgumentException("Unknown parameters: " + args);
        }
    }

    @Override
    public TokenStream create(TokenStream input) {
        return new JawsStemFilter(input);
    }
}
