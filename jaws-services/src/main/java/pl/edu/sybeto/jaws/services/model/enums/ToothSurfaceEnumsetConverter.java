/*
 * JPA converter that stores a set of tooth surfaces as one space-separated string and reads it
 * back into an EnumSet.
 */
package pl.edu.sybeto.jaws.services.model.enums;

import java.util.EnumSet;
import java.util.Set;

import javax.persistence.AttributeConverter;

import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.jaws.services.model.jaw.ToothSurface;

public class ToothSurfaceEnumsetConverter
		implements AttributeConverter<Set<ToothSurface>, String> {

	private static final String SEPARATOR = " ";

	@Override
	public String convertToDatabaseColumn(Set<ToothSurface> surfaces) {
		String dbValue = StringUtils.join(surfaces, SEPARATOR);
		// A null or empty set is stored as null rather than as an empty string.
		return StringUtils.defaultIfEmpty(dbValue, null);
	}

	@Override
	public Set<ToothSurface> convertToEntityAttribute(String dbData) {
		Set<ToothSurface> result = EnumSet.noneOf(ToothSurface.class);
		// A null or empty column gives an empty set; each token must be a constant name, or
		// valueOf throws.
		if (!StringUtils.isEmpty(dbData)) {
			for (String name : dbData.split(SEPARATOR)) {
				result.add(ToothSurface.valueOf(name));
			}
		}
		return result;
	}
}
