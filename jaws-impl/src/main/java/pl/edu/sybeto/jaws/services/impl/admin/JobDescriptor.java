/*
 * Identifies an admin job by its type and an unmodifiable list of its parameters, which may
 * include nulls. Equality and hash code cover both, so two requests count as the same job exactly
 * when type and parameters match in order; (IMPORT_DESCRIPTIONS, dir, 2010, null) equals another
 * descriptor built from those same values.
 */
package pl.edu.sybeto.jaws.services.impl.admin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import pl.edu.sybeto.jaws.services.admin.AdminJobDescriptor;
import pl.edu.sybeto.jaws.services.admin.AdminJobType;

public final class JobDescriptor implements AdminJobDescriptor {

	private final AdminJobType type;
	
	private final List<Object> parameters;
	
	public JobDescriptor(AdminJobType type, Object... parameters) {
		this.type = type;
		this.parameters = Collections.unmodifiableList(Arrays.asList(parameters));
	}

	@Override
	public AdminJobType getType() {
		return type;
	}

	public List<Object> getParameters() {
		return parameters;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof JobDescriptor) {
			JobDescriptor other = (JobDescriptor) o;
			result = Objects.equals(type, other.type) && 
					 Objects.equals(parameters, other.parameters);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, parameters);
	}
	
}
