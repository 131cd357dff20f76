/*
 * Turns a surface drawn as a side of the tooth picture (UPPER, LOWER, MIDDLE, LEFT, RIGHT) into an
 * anatomical surface name, using the tooth's jaw quadrant.
 */
package pl.edu.sybeto.jaws.services.search.impl.tooth;

import pl.edu.sybeto.jaws.services.model.jaw.ToothNumber;
import pl.edu.sybeto.jaws.services.model.jaw.ToothNumber.JawPart;
import pl.edu.sybeto.jaws.services.model.jaw.ToothSurface;

/**
 * Surface naming convention that is independent of the jaw part.
 */
public enum ToothSurfaceName {
    BUCCAL,
    MESIAL,
    DISTAL,
    PALATAL,
    LINGUAL,
    OCCLUSAL;

    /**
     * UPPER is always BUCCAL and MIDDLE always OCCLUSAL. LOWER is PALATAL in the upper jaw and
     * LINGUAL in the lower jaw. LEFT and RIGHT swap between mesial and distal by side: LEFT on a
     * LOWER_RIGHT tooth is MESIAL, and LEFT on an UPPER_LEFT tooth is DISTAL.
     */
    public static ToothSurfaceName of(ToothNumber tooth, ToothSurface surface) {
        switch (surface) {
        case UPPER: return BUCCAL;
        case LOWER: return isUpper(tooth.getJawPart()) ? PALATAL : LINGUAL;
        case MIDDLE: return OCCLUSAL;
        case LEFT: return isLeft(tooth.getJawPart()) ? DISTAL : MESIAL;
        case RIGHT: return isLeft(tooth.getJawPart()) ? MESIAL : DISTAL;
        default: throw new IllegalArgumentException("Unknow value of tooth surface: " + surface);
        }
    }

    /**
     * Only the two left quadrants count as left; every other jaw part is treated as right.
     */
    private static boolean isLeft(JawPart jawPart) {
        switch (jawPart) {
        case UPPER_LEFT: // fallthrough
        case LOWER_LEFT: return true;
        default: return false;
        }
    }

    private static boolean isUpper(JawPart jawPart) {
        switch (jawPart) {
        case UPPER_LEFT: // fallthrough
        case UPPER_RIGHT: return true;
        default: return false;
        }
    }

}
