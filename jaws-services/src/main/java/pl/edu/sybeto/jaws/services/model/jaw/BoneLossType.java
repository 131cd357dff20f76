/*
 * Kinds of bone loss, persisted by constant name in BoneLoss.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

public enum BoneLossType {
    HORIZONTAL, VERTICAL, MIXED;
}
