/*
 * JPA entity for one tooth within an examination. It holds the tooth number, the missing and radix
 * relicta flags, and six embedded finding groups. The constructor sets the default missing state
 * from the tooth number. Every finding getter creates an empty embeddable on first use, so callers
 * never see null. hasPathology and hasAnyPathology pass the tooth to the Pathology constants,
 * which decide what is present. Hibernate Search indexes the tooth through the ToothBridge class
 * bridge and the embedded findings, and it reindexes the owning examination whenever the tooth
 * changes.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

import java.util.Objects;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.search.annotations.ClassBridge;
import org.hibernate.search.annotations.ContainedIn;
import org.hibernate.search.annotations.IndexedEmbedded;

import pl.edu.sybeto.jaws.services.model.EntityBean;
import pl.edu.sybeto.jaws.services.model.enums.ToothNumberConverter;
import pl.edu.sybeto.jaws.services.search.impl.tooth.ToothBridge;

/**
 * The class bridge named "all" lets ToothBridge add fields to the index document. Generated ids
 * come from jaws_tooth_seq and start at 1000.
 */
@Entity
@Table(name = "jaws_tooth")
@SequenceGenerator(name = "toothIdGenerator", sequenceName = "jaws_tooth_seq", initialValue = 1000)
@ClassBridge(name = "all", impl = ToothBridge.class)
public class Tooth extends EntityBean {
    
    private static final long serialVersionUID = -4099188190568943660L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "toothIdGenerator")
    @Column(name = "tooth_id")
    private Long toothId;
    
    /**
     * Persisted through ToothNumberConverter, which works with the IntEnum contract:
     * ToothNumber.getValue returns the tooth's number, for example 24 for TOOTH_24.
     */
    @Convert(converter = ToothNumberConverter.class)
    @Column(name = "tooth_number")
    private ToothNumber toothNumber;
    
    @ManyToOne(optional = false)
    @JoinColumn(name = "examination_id", foreignKey = @ForeignKey)
    @ContainedIn
    private Examination examination;
    
    @Column(name = "missing")
    private boolean missing;
    
    @Column(name = "radix_relicta")
    private boolean radixRelicta;
    
    /**
     * With an empty prefix, each embeddable's indexed fields go into the document under their own
     * names, so two findings that declare the same field name write to the same index field.
     */
    @Embedded
    @IndexedEmbedded(prefix = "")
    private FocalLesion focalLesion;
    
    /**
     * Cavity is the only finding with property access and the only one whose setter links the
     * embeddable back to this tooth.
     */
    @Access(AccessType.PROPERTY)
    @Embedded
    @IndexedEmbedded(prefix = "")
    private Cavity cavity;
    
    @Embedded
    @IndexedEmbedded(prefix = "")
    private Fracture fracture;
    
    @Embedded
    @IndexedEmbedded(prefix = "")
    private MarginalPeriodontitis marginalPeriodontitis;
    
    @Embedded
    @IndexedEmbedded(prefix = "")
    private Periodontitis periodontitis;
    
    @Embedded
    @IndexedEmbedded(prefix = "")
    private EndodonticTreatment endodonticTreatment;
    
    /**
     * Used by JPA only. The number and the other fields stay unset until the row is loaded.
     */
    private Tooth() {
        this.toothNumber = null;
    }
    
    /**
     * n must not be null because its default is read at once. Deciduous numbers (51 and above)
     * start as missing: TOOTH_55 starts missing, while TOOTH_18 starts present.
     */
    public Tooth(Examination e, ToothNumber n) {
        this.examination = e;
        this.toothNumber = n;
        this.missing = n.isMissingByDefault();
    }
    
    @Override
    public Long getId() {
        return toothId;
    }

    @Override
    public void setId(Long id) {
        this.toothId = id;
    }

    public ToothNumber getToothNumber() {
        return toothNumber;
    }

    public boolean isMissing() {
        return missing;
    }

    public void setMissing(boolean missing) {
        this.missing = missing;
    }

    public boolean isRadixRelicta() {
        return radixRelicta;
    }

    public void setRadixRelicta(boolean radixRelicta) {
        this.radixRelicta = radixRelicta;
    }

    /**
     * Never returns null. A null field is replaced by a new, empty FocalLesion that is stored on
     * this tooth, so even a read can change the entity's state. The other finding getters follow
     * the same pattern.
     */
    public FocalLesion getFocalLesion() {
        if (focalLesion == null) {
            focalLesion = new FocalLesion();
        }
        return focalLesion;
    }

    public void setFocalLesion(FocalLesion focalLesion) {
        this.focalLesion = focalLesion;
    }

    public Cavity getCavity() {
        if (cavity == null) {
            cavity = new Cavity();
        }
        return cavity;
    }

    /**
     * Sets the cavity's back-reference to this tooth. Passing null only clears the field, and the
     * next getCavity call then creates a new, unlinked Cavity.
     */
    public void setCavity(Cavity cavity) {
        this.cavity = cavity;
        if (cavity != null) {
            cavity.setTooth(this);
        }
    }

    public Fracture getFracture() {
        if (fracture == null) {
            fracture = new Fracture();
        }
        return fracture;
    }

    public void setFracture(Fracture fracture) {
        this.fracture = fracture;
    }

    public MarginalPeriodontitis getMarginalPeriodontitis() {
        if (marginalPeriodontitis == null) {
            marginalPeriodontitis = new MarginalPeriodontitis();
        }
        return marginalPeriodontitis;
    }

    public void setMarginalPeriodontitis(MarginalPeriodontitis marginalPeriodontitis) {
        this.marginalPeriodontitis = marginalPeriodontitis;
    }

    public Periodontitis getPeriodontitis() {
        if (periodontitis == null) {
            periodontitis = new Periodontitis();
        }
        return periodontitis;
    }

    public void setPeriodontitis(Periodontitis periodontitis) {
        this.periodontitis = periodontitis;
    }

    public EndodonticTreatment getEndodonticTreatment() {
        if (endodonticTreatment == null) {
            endodonticTreatment = new EndodonticTreatment();
        }
        return endodonticTreatment;
    }

    public void setEndodonticTreatment(EndodonticTreatment endodonticTreatment) {
        this.endodonticTreatment = endodonticTreatment;
    }

    public Examination getExamination() {
        return examination;
    }

    /**
     * The Pathology constant does the test; p must not be null.
     */
    public boolean hasPathology(Pathology p) {
        return p.isPresent(this);
    }
    
    /**
     * Checks the Pathology constants in declaration order and returns true at the first one
     * present. It returns false only when none applies.
     */
    public boolean hasAnyPathology() {
        for (Pathology p : Pathology.values()) {
            if (hasPathology(p)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Two teeth are equal when they have the same concrete class, the same ToothNumber constant
     * (compared by identity) and equal examinations. The database id is ignored, so two unsaved
     * teeth with the same number in the same examination count as equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && this.getClass().equals(o.getClass())) {
            Tooth other = (Tooth) o;
            result = this.toothNumber == other.getToothNumber()
                    && Objects.equals(this.examination, other.getExamination());
        }
        return result;
    }

    /**
     * Hashes the same two values that equals compares, so equal teeth always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.toothNumber, this.examination);
    }
}
