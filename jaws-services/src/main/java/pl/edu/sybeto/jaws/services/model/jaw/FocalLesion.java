/*
 * Embeddable focal lesion finding of a tooth, mapped to focal_lesion_ columns and bridged as a
 * whole into the search field "all" by FocalLesionBridge. It holds a presence flag, four
 * classifications stored by constant name, a free-text differentiation note and four decimal
 * measurements. Every property is a plain field with a getter and setter. None is checked against
 * the flag or against the others, so a lesion marked absent may still carry values.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.search.annotations.ClassBridge;

import pl.edu.sybeto.jaws.services.search.impl.tooth.FocalLesionBridge;

/**
 * Focal lesion: flag, character, borders, shape, differentiation and dimensions.
 */
@Embeddable
@ClassBridge(name = "all", impl = FocalLesionBridge.class)
public class FocalLesion implements Serializable {
	private static final long serialVersionUID = -6370386094572847662L;

	/**
	 * Primitive flag, so it reads false until set.
	 */
	@Column(name="focal_lesion")
	private boolean focalLesion;

    @Column(name="focal_lesion_character")
    @Enumerated(EnumType.STRING)
    private FocalLesionCharacter character;

    @Column(name="focal_lesion_borders")
	@Enumerated(EnumType.STRING)
	private FocalLesionBorders borders;

    @Column(name="focal_lesion_shape")
    @Enumerated(EnumType.STRING)
    private FocalLesionShape shape;

    @Column(name="focal_lesion_differentiation")
	@Enumerated(EnumType.STRING)
	private FocalLesionDifferentiation differentiation;

    /**
     * Free text kept separate from the differentiation enum; no code here ties the two together.
     */
    @Column(name="focal_lesion_differentiation_description")
    private String differentiationDescription;

    /**
     * The four measurements are BigDecimal, so values keep their exact decimal form in memory. Any
     * of them may be null, and no unit or range is enforced.
     */
    @Column(name="focal_lesion_width")
    private BigDecimal width;
    
    @Column(name="focal_lesion_height")
    private BigDecimal height;
    
    @Column(name="focal_lesion_depth")
    private BigDecimal depth;
    
    @Column(name="focal_lesion_radius")
    private BigDecimal radius;

	public boolean isFocalLesion() {
		return focalLesion;
	}

	public void setFocalLesion(boolean focalLesion) {
		this.focalLesion = focalLesion;
	}

	public FocalLesionCharacter getCharacter() {
		return character;
	}

	public void setCharacter(FocalLesionCharacter character) {
		this.character = character;
	}

	public FocalLesionBorders getBorders() {
		return borders;
	}

	public void setBorders(FocalLesionBorders borders) {
		this.borders = borders;
	}

	public FocalLesionShape getShape() {
		return shape;
	}

	public void setShape(FocalLesionShape shape) {
		this.shape = shape;
	}

	public FocalLesionDifferentiation getDifferentiation() {
		return differentiation;
	}

	public void setDifferentiation(FocalLesionDifferentiation differentiation) {
		this.differentiation = differentiation;
	}

	public String getDifferentiationDescription() {
		return differentiationDescription;
	}

	public void setDifferentiationDescription(String differentiationDescription) {
		this.differentiationDescription = differentiationDescription;
	}

	public BigDecimal getWidth() {
		return width;
	}

	public void setWidth(BigDecimal width) {
		this.width = width;
	}

	public BigDecimal getHeight() {
		return height;
	}

	public void setHeight(BigDecimal height) {
		this.height = height;
	}

	public BigDecimal getDepth() {
		return depth;
	}

	public void setDepth(BigDecimal depth) {
		this.depth = depth;
	}

	public BigDecimal getRadius() {
		return radius;
	}

	public void setRadius(BigDecimal radius) {
		this.radius = radius;
	}
	
}
