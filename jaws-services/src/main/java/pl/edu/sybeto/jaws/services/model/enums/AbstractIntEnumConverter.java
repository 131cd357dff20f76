/*
 * Base JPA attribute converter for enums implementing IntEnum: each column holds the constant's
 * integer value, and both directions delegate to an IntEnumMapper built for the given class.
 */
package pl.edu.sybeto.jaws.services.model.enums;

import javax.persistence.AttributeConverter;

public abstract class AbstractIntEnumConverter<E extends Enum<E> & IntEnum>
		implements AttributeConverter<E, Integer> {

	private final IntEnumMapper<E> mapper;

	public AbstractIntEnumConverter(Class<E> enumClass) {
		mapper = new IntEnumMapper<>(enumClass);
	}

	@Override
	public Integer convertToDatabaseColumn(E e) {
		return mapper.convertToInt(e);
	}

	@Override
	public E convertToEntityAttribute(Integer dbData) {
		return mapper.convertFromInt(dbData);
	}

}
