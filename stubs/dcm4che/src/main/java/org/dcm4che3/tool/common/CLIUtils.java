/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code.
 */
package org.dcm4che3.tool.common;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.ElementDictionary;
import org.dcm4che3.data.Tag;

/**
 * Helpers that turn attribute keywords and values into query keys.
 */
public final class CLIUtils {

    private CLIUtils() {
    }

    /**
     * The tags of keywords such as PatientID, as Tag names them.
     */
    public static int[] toTags(String[] keywords) {
        int[] tags = new int[keywords.length];
        for (int i = 0; i < keywords.length; i++) {
            try {
                tags[i] = Tag.class.getField(keywords[i]).getInt(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Unknown attribute keyword: " + keywords[i], e);
            }
        }
        return tags;
    }

    /**
     * Sets the attribute of a single tag to the values, joined by backslashes; no values gives an
     * empty value, a return key of a query. Sequence paths are not supported.
     */
    public static void addAttributes(Attributes attrs, int[] tags, String... values) {
        if (tags.length != 1) {
            throw new IllegalArgumentException("Only a single tag is supported, not a sequence path");
        }
        attrs.setString(tags[0], ElementDictionary.vrOf(tags[0]), String.join("\\", values));
    }
}
