/*
 * Border appearance of a focal lesion, stored by constant name.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

public enum FocalLesionBorders {
    PROPER, OSTEOSCLEROTIC, WEAK;
}
