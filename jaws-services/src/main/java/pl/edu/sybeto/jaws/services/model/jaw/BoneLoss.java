/*
 * Embeddable bone-loss part of a marginal periodontitis finding, stored as three mp_bone_loss
 * columns of the owning table. The flag, the type and the degree are set independently, and
 * nothing ties the type or the degree to the flag being true.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import pl.edu.sybeto.jaws.services.model.enums.BoneLossDegreeConverter;

/**
 * Marginal periodontitis bone reabsorption.
 */
@Embeddable
public class BoneLoss implements Serializable {
	private static final long serialVersionUID = 7117835929941049327L;
	
	@Column(name="mp_bone_loss")
	private boolean boneLoss;

    /**
     * Stored by constant name, so renaming a BoneLossType constant changes what existing rows must
     * contain.
     */
    @Enumerated(EnumType.STRING)
    @Column(name="mp_bone_loss_type")
    private BoneLossType type;
    
    @Convert(converter = BoneLossDegreeConverter.class)
    @Column(name="mp_bone_loss_degree")
    private BoneLossDegree degree;

	public boolean isBoneLoss() {
		return boneLoss;
	}

	public void setBoneLoss(boolean boneLoss) {
		this.boneLoss = boneLoss;
	}

	public BoneLossType getType() {
		return type;
	}

	public void setType(BoneLossType type) {
		this.type = type;
	}

	public BoneLossDegree getDegree() {
		return degree;
	}

	public void setDegree(BoneLossDegree degree) {
		this.degree = degree;
	}
	
}
