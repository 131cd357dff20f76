/*
 * The two states an entity can be in: OK or DELETED.
 */
package pl.edu.sybeto.jaws.services.model;

public enum EntityStatus {
    OK,
    DELETED;
}
