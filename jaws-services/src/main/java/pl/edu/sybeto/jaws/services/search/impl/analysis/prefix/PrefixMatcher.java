package pl.edu.sybeto.jaws.services.search.impl.analysis.prefix;

/**
 * Sprawdza, czy ciąg znaków pasuje do prefiksu.
 */
public interface PrefixMatcher {

    /**
     * @return true if the first len characters of s match this matcher
     */
    boolean matches(char[] s, int len);

    /**
     * @return Prefix length.
     */
    int getPrefixLength();

    /**
     * Prefix text that the matches check compares against.
     */
    String getPrefix();
}
