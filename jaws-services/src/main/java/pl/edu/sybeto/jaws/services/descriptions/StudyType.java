/*
 * Lists the two study types a description can be parsed as.
 */
package pl.edu.sybeto.jaws.services.descriptions;

public enum StudyType {

    PANTOMOGRAM,
    CBCT
}
