package pl.edu.sybeto.jaws.services.model.enums;

import javax.persistence.Converter;

import pl.edu.sybeto.jaws.services.model.jaw.ToothNumber;

/**
 * JPA converter for {@link ToothNumber} values that ensures they are stored
 * in database as integers (ToothNumber's values).
 */
@Converter
public class ToothNumberConverter extends AbstractIntEnumConverter<ToothNumber> {

	/**
	 * JPA builds converters through this public no-arg constructor.
	 */
	public ToothNumberConverter() {
		super(ToothNumber.class);
	}
}
