/*
 * Three bone-loss degrees, each giving its number, 1 to 3, through getValue from IntEnum.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

import pl.edu.sybeto.jaws.services.model.enums.IntEnum;

public enum BoneLossDegree implements IntEnum {
	DEGREE_1(1), DEGREE_2(2), DEGREE_3(3);
	
	private final int degree;

	private BoneLossDegree(int degree) {
		this.degree = degree;
	}
	
	@Override
	public int getValue() {
		return degree;
	}
}
