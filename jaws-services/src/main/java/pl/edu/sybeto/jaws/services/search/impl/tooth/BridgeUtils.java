/*
 * Static helpers for the tooth field bridges: they build read-only phrase lists and join text
 * pieces with single spaces.
 */
package pl.edu.sybeto.jaws.services.search.impl.tooth;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BridgeUtils {

    private BridgeUtils() {
    }

    static List<String> list(String... array) {
        return Collections.unmodifiableList(Arrays.asList(array));
    }

    /**
     * Null or empty pieces are skipped, and a space is added only after existing text: appending
     * "a" then "b" to an empty builder gives "a b".
     */
    static void append(StringBuilder sb, String s) {
        if (StringUtils.isNotEmpty(s)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(s);
        }
    }

    static void append(StringBuilder sb, int i) {
        append(sb, Integer.toString(i));
    }
}
