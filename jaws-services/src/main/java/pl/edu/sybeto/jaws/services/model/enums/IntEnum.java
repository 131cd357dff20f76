package pl.edu.sybeto.jaws.services.model.enums;

/**
 * Defines values that should be mapping of the enum into integers.
 *
 */
public interface IntEnum {

    /**
     * Value that should be stored in DB for this item.
     */
    int getValue();

}
