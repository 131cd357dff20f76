/*
 * Maps enum constants to and from their IntEnum integer values, passing null through both ways.
 * Reading scans every constant, and a value no constant carries throws IllegalArgumentException.
 */
package pl.edu.sybeto.jaws.services.model.enums;

import java.util.Arrays;

public class IntEnumMapper<E extends Enum<E> & IntEnum> {

	private final Class<E> enumClass;
	private final E[] values;

	public IntEnumMapper(Class<E> enumClass) {
		this.enumClass = enumClass;
		this.values = enumClass.getEnumConstants();
	}

	public Integer convertToInt(IntEnum e) {
		return e == null ? null : e.getValue();
	}

	public E convertFromInt(Integer value) {
		return value == null ? null :
			Arrays.stream(values)
			.filter(e -> e.getValue() == value)
			.findAny()
			.orElseThrow(() -> new IllegalArgumentException(
					"Invalid value of " + enumClass + ": " + value));
	}

}
