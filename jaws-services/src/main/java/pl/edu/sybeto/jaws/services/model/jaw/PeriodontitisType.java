/*
 * Periodontitis kinds, with OTHER covering anything outside the listed five.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

public enum PeriodontitisType {
	OSTEOLYSIS, GRANULOMA, CYST, MIXED_FOCAL, OSTEOSCLEROSIS, OTHER;
}
