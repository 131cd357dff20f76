/*
 * Embeddable root canal finding of a tooth, made of a treatment flag and the filling outcome. The
 * whole object is also fed into the search field "all" by EndodonticTreatmentBridge. The filling
 * is stored by constant name and may be null, and nothing links it to the flag.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.search.annotations.ClassBridge;

import pl.edu.sybeto.jaws.services.search.impl.tooth.EndodonticTreatmentBridge;

/**
 * Root canal treatment.
 */
@Embeddable
@ClassBridge(name = "all", impl = EndodonticTreatmentBridge.class)
public class EndodonticTreatment implements Serializable {
	private static final long serialVersionUID = 3558449313822586100L;
	
    @Column(name="endodontic_treatment")
	private boolean treatment;
	
	@Column(name="endodontic_filling")
	@Enumerated(EnumType.STRING)
	private EndodonticFilling filling;
	
	public boolean isTreatment() {
		return treatment;
	}
	public void setTreatment(boolean treatment) {
		this.treatment = treatment;
	}
	public EndodonticFilling getFilling() {
		return filling;
	}
	public void setFilling(EndodonticFilling filling) {
		this.filling = filling;
	}
	
	
}
