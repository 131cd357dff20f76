/*
 * Image quality grades; Examination indexes its value through QualityCriterionBridge.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

public enum QualityCriterion {
    EXCELLENT, ACCEPTABLE, UNACCEPTABLE;
}
