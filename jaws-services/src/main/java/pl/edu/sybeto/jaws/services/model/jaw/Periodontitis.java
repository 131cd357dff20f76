/*
 * Holds a tooth's periodontitis state as an embeddable value whose three fields map to columns of
 * the owning entity's table, and registers PeriodontitisBridge as a Hibernate Search class bridge
 * under the field name "all".
 */
package pl.edu.sybeto.jaws.services.model.jaw;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.search.annotations.ClassBridge;

import pl.edu.sybeto.jaws.services.search.impl.tooth.PeriodontitisBridge;

/**
 * Periodontitis: flag, type and additional description.
 */
@Embeddable
@ClassBridge(name = "all", impl = PeriodontitisBridge.class)
public class Periodontitis implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -3761379113830569941L;

	/**
	 * Pathology.PERIODONTITIS tests only this flag; type and description are kept even when it is
	 * false.
	 */
	@Column(name="periodontitis")
	private boolean periodontitis;
	
	/**
	 * Stored as the enum constant's name, so renaming a PeriodontitisType constant leaves existing
	 * rows unreadable.
	 */
	@Column(name="periodontitis_type")
	@Enumerated(EnumType.STRING)
	private PeriodontitisType type;

	/**
	 * Free text with no length or null check here.
	 */
	@Column(name="periodontitis_description")
	private String description;

	public boolean isPeriodontitis() {
		return periodontitis;
	}

	public void setPeriodontitis(boolean periodontitis) {
		this.periodontitis = periodontitis;
	}

	public PeriodontitisType getType() {
		return type;
	}

	public void setType(PeriodontitisType type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
}
