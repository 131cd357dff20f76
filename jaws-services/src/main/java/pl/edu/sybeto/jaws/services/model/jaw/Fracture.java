/*
 * Embeddable fracture finding of a tooth: a presence flag, a type stored by constant name, and
 * free text. The whole object is also bridged into the search field "all" by FractureBridge.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.search.annotations.ClassBridge;

import pl.edu.sybeto.jaws.services.search.impl.tooth.FractureBridge;

/**
 * Fracture: flag, type and additional description.
 */
@Embeddable
@ClassBridge(name = "all", impl = FractureBridge.class)
public class Fracture implements Serializable {
	private static final long serialVersionUID = 3875945550131902792L;

	/**
	 * Primitive, so an unset flag reads false.
	 */
	@Column(name="fracture")
	private boolean fracture;

	@Column(name="fracture_type")
	@Enumerated(EnumType.STRING)
	private FractureType type;

	/**
	 * Per-tooth text, distinct from Examination's own fractureDescription, which covers the whole
	 * examination.
	 */
	@Column(name="fracture_description")
	private String description;

	public boolean isFracture() {
		return fracture;
	}

	public void setFracture(boolean fracture) {
		this.fracture = fracture;
	}

	public FractureType getType() {
		return type;
	}

	public void setType(FractureType type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	
}
