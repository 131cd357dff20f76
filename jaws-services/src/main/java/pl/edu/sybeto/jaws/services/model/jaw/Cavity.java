/*
 * Embeddable cavity finding of a tooth, also indexed as a whole into the search field "all"
 * through CavityBridge. The two flags are nullable wrappers that read back as false when unset.
 * The surface set is kept non-null by getSurfaces, which every other surface method goes through.
 * The back-reference to the tooth is not persisted and can be set only from inside this package.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

import java.io.Serializable;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Transient;

import org.hibernate.search.annotations.ClassBridge;

import pl.edu.sybeto.jaws.services.model.enums.ToothSurfaceEnumsetConverter;
import pl.edu.sybeto.jaws.services.search.impl.tooth.CavityBridge;

/**
 * Dental cavity: flag, suspicion flag, affected surfaces and depth.
 */
@Embeddable
@Access(AccessType.FIELD)
@ClassBridge(name = "all", impl = CavityBridge.class)
public class Cavity implements Serializable {
	private static final long serialVersionUID = 2884628691343227095L;
	
	@Transient
	private Tooth tooth;
	
	@Column(name="cavity")
	private Boolean cavity;
	
	@Column(name="cavity_suspicion")
	private Boolean suspicion;
	
	/**
	 * getSurfaces recreates this set whenever it is null, so callers never receive null.
	 */
	@Convert(converter = ToothSurfaceEnumsetConverter.class)
	@Column(name="cavity_surfaces")
	private Set<ToothSurface> surfaces = EnumSet.noneOf(ToothSurface.class);
	
	@Enumerated(EnumType.STRING)
	@Column(name="cavity_depth")
	private CavityDepth depth;

	public boolean isCavity() {
		return cavity == null ? false : cavity.booleanValue();
	}

	public void setCavity(boolean cavity) {
		this.cavity = cavity;
	}

	public boolean isSuspicion() {
		return suspicion == null ? false : suspicion.booleanValue();
	}

	public void setSuspicion(boolean suspicion) {
		this.suspicion = suspicion;
	}

	public Set<ToothSurface> getSurfaces() {
		if (surfaces == null) {
			surfaces = EnumSet.noneOf(ToothSurface.class);
		}
		return surfaces;
	}

	/**
	 * Replaces the contents in place rather than the reference, so the field keeps its EnumSet. A
	 * null argument simply leaves the set empty.
	 */
	public void setSurfaces(Collection<ToothSurface> surfaces) {
		getSurfaces().clear();
		if (surfaces != null) {
			getSurfaces().addAll(surfaces);
		}
	}

	public CavityDepth getDepth() {
		return depth;
	}

	public void setDepth(CavityDepth depth) {
		this.depth = depth;
	}
	
	/**
	 * Resolves the name as a ToothSurface constant. An unknown or misspelt name returns false
	 * instead of throwing. A null name makes valueOf throw NullPointerException, which is not
	 * caught here.
	 */
	public boolean hasSurface(String surfaceName) {
		ToothSurface ts;
		try {
			 ts = ToothSurface.valueOf(surfaceName);
		} catch (IllegalArgumentException e) {
			return false;
		}
		return getSurfaces().contains(ts);
	}

	public Tooth getTooth() {
		return tooth;
	}

	void setTooth(Tooth tooth) {
		this.tooth = tooth;
	}

}
