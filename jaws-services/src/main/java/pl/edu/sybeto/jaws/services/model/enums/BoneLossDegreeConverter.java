/*
 * JPA converter that stores BoneLossDegree values in the database as their IntEnum integers.
 */
package pl.edu.sybeto.jaws.services.model.enums;

import javax.persistence.Converter;

import pl.edu.sybeto.jaws.services.model.jaw.BoneLossDegree;

@Converter
public class BoneLossDegreeConverter extends AbstractIntEnumConverter<BoneLossDegree> {

	public BoneLossDegreeConverter() {
		super(BoneLossDegree.class);
	}
}
