/*
 * Enumerates five tooth surfaces: the upper, right, lower and left sides, plus the middle.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

public enum ToothSurface {
    UPPER,
    RIGHT,
    LOWER,
    LEFT,
    MIDDLE;
}
