/*
 * Holds the bean name of the permission evaluator as one shared constant.
 */
package pl.edu.sybeto.jaws.services;

public class JawsBeans {

    public static final String PERMISSION_EVALUATOR = "permissionEvaluator";

}
