/*
 * Outcome of a root canal filling, stored by constant name.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

public enum EndodonticFilling {
    CORRECT, OVERFILLED, UNDERFILLED;
}
