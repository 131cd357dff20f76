/*
 * Diagnostic categories for a focal lesion, with OTHER as catch-all.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

public enum FocalLesionDifferentiation {
    CYST, INFLAMMATION, BENIGN, MALIGNANT, IDIOPATHY, OTHER;
}
