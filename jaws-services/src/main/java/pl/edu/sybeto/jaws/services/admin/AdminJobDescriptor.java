/*
 * Identifies a job by its type and an untyped list of parameters.
 */
package pl.edu.sybeto.jaws.services.admin;

import java.util.List;

public interface AdminJobDescriptor {

    AdminJobType getType();

    List<Object> getParameters();
}
