/*
 * Embeddable marginal periodontitis finding of a tooth, stored in mp_ columns and bridged as a
 * whole into the search field "all" by MarginalPeriodontitisBridge. It nests a BoneLoss
 * embeddable, whose mp_bone_loss columns land in the same table. Alongside it are a furcation
 * grade and two boolean findings.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.search.annotations.ClassBridge;

import pl.edu.sybeto.jaws.services.search.impl.tooth.MarginalPeriodontitisBridge;

/**
 * Marginal periodontitis: flag, bone loss, furcation, tartar and overhanging filling.
 */
@Embeddable
@ClassBridge(name = "all", impl = MarginalPeriodontitisBridge.class)
public class MarginalPeriodontitis implements Serializable {
	private static final long serialVersionUID = -7936310491512428550L;

    @Column(name="mp")
    private boolean marginalPeriodontitis;

	/**
	 * Not initialised here, so it starts null until getBoneLoss or setBoneLoss fills it.
	 */
	@Embedded
	private BoneLoss boneLoss;
	
	@Column(name="mp_furcation")
	@Enumerated(EnumType.STRING)
	private FurcationType furcation;
	
	@Column(name="mp_tartar")
    private boolean tartar;
	
	@Column(name="mp_overhanging_filling")
    private boolean overhangingFilling;

	public boolean isMarginalPeriodontitis() {
		return marginalPeriodontitis;
	}

	public void setMarginalPeriodontitis(boolean marginalPeriodontitis) {
		this.marginalPeriodontitis = marginalPeriodontitis;
	}

	public boolean isTartar() {
		return tartar;
	}

	public void setTartar(boolean tartar) {
		this.tartar = tartar;
	}

	public boolean isOverhangingFilling() {
		return overhangingFilling;
	}

	public void setOverhangingFilling(boolean overhangingFilling) {
		this.overhangingFilling = overhangingFilling;
	}

	/**
	 * Creates an empty BoneLoss on first read, so callers can chain getBoneLoss().setType(...)
	 * without a null check. After setBoneLoss(null), the next read creates a fresh one.
	 */
	public BoneLoss getBoneLoss() {
		if (boneLoss == null) {
			boneLoss = new BoneLoss();
		}
		return boneLoss;
	}

	public void setBoneLoss(BoneLoss boneLoss) {
		this.boneLoss = boneLoss;
	}

	public FurcationType getFurcation() {
		return furcation;
	}

	public void setFurcation(FurcationType furcation) {
		this.furcation = furcation;
	}

}
