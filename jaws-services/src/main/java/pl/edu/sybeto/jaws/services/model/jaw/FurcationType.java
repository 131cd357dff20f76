/*
 * Furcation involvement grades, stored by constant name in MarginalPeriodontitis.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

public enum FurcationType {
	F1, F2, F3;
}
