/*
 * Persistent examination record that owns one series and a map of teeth, and serves as the root
 * document of the full-text index. Its annotations define the jaws_analyzer chain: standard
 * tokenizer, ASCII folding, lower-casing and JawsStemFilterFactory. They also define a security
 * full-text filter and an indexing interceptor. The descriptive fields and the quality criterion
 * go into the single field "all", and the embedded series and teeth are indexed without a prefix.
 * The series and status setters keep the linked Series in step. Teeth are added through
 * getOrCreateTooth, so each number maps to one tooth owned by this examination.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

import java.util.EnumMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.apache.lucene.analysis.core.LowerCaseFilterFactory;
import org.apache.lucene.analysis.miscellaneous.ASCIIFoldingFilterFactory;
import org.apache.lucene.analysis.standard.StandardTokenizerFactory;
import org.hibernate.search.annotations.Analyze;
import org.hibernate.search.annotations.Analyzer;
import org.hibernate.search.annotations.AnalyzerDef;
import org.hibernate.search.annotations.Field;
import org.hibernate.search.annotations.FieldBridge;
import org.hibernate.search.annotations.FullTextFilterDef;
import org.hibernate.search.annotations.Indexed;
import org.hibernate.search.annotations.IndexedEmbedded;
import org.hibernate.search.annotations.TokenFilterDef;
import org.hibernate.search.annotations.TokenizerDef;

import pl.edu.sybeto.jaws.services.model.EntityBean;
import pl.edu.sybeto.jaws.services.model.EntityStatus;
import pl.edu.sybeto.jaws.services.model.pacs.Series;
import pl.edu.sybeto.jaws.services.model.user.Role;
import pl.edu.sybeto.jaws.services.search.impl.QualityCriterionBridge;
import pl.edu.sybeto.jaws.services.search.impl.RemoveDeletedExaminationInterceptor;
import pl.edu.sybeto.jaws.services.search.impl.RequiredRoleBridge;
import pl.edu.sybeto.jaws.services.search.impl.SecurityFilterFactory;
import pl.edu.sybeto.jaws.services.search.impl.analysis.JawsStemFilterFactory;

@Entity
@Table(name = "jaws_examination")
@SequenceGenerator(name = "examinationIdGenerator", sequenceName = "jaws_examination_seq", initialValue = 1000)
@Indexed(interceptor = RemoveDeletedExaminationInterceptor.class)
@AnalyzerDef(name="jaws_analyzer",
	tokenizer=@TokenizerDef(factory=StandardTokenizerFactory.class), filters={
		@TokenFilterDef(factory=ASCIIFoldingFilterFactory.class),
		@TokenFilterDef(factory=LowerCaseFilterFactory.class),
		@TokenFilterDef(factory=JawsStemFilterFactory.class)
	})
@FullTextFilterDef(name="security", impl=SecurityFilterFactory.class)
@Analyzer(definition="jaws_analyzer")
public class Examination extends EntityBean {
	private static final long serialVersionUID = 4957286416388703403L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "examinationIdGenerator")
	@Column(name="examination_id")
	private Long examinationId;

	// Defaults to USER for new examinations. Indexed without analysis under required_authority via
	// RequiredRoleBridge, so the value is kept as one exact token.
	@Column(name="required_role")
	@Field(name="required_authority", analyze=Analyze.NO)
	@FieldBridge(impl=RequiredRoleBridge.class)
	@Enumerated(EnumType.STRING)
	private Role requiredRole = Role.USER;
	
	// Inverse side: the Series holds the link (mappedBy examination). Removing the examination
	// cascades removal to its series.
	@OneToOne(fetch = FetchType.LAZY, mappedBy="examination", cascade=CascadeType.REMOVE)
	@IndexedEmbedded(prefix="")
	private Series series;
	
	// Keyed by each tooth's toothNumber property. orphanRemoval deletes a Tooth row once the tooth
	// is taken out of this map. Hibernate replaces this EnumMap with its own map implementation on
	// load.
	@OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL, mappedBy = "examination", orphanRemoval = true)
	@MapKey(name="toothNumber")
	@IndexedEmbedded(prefix="")
	private Map<ToothNumber, Tooth> teeth = new EnumMap<>(ToothNumber.class);
	
	// The three text fields and the quality criterion all share the index field "all". One query
	// on "all" therefore also covers the tooth findings bridged there.
	@Field(name="all")
	@Column(name="description")
	private String description;
	
	@Column(name="quality_criterion")
	@Enumerated(EnumType.STRING)
	@Field(name="all")
	@FieldBridge(impl=QualityCriterionBridge.class)
	private QualityCriterion qualityCriterion;

	@Field(name="all")
	@Column(name="fracture_description")
	private String fractureDescription;

	@Field(name="all")
	@Column(name="focal_lesion_description")
	private String focalLesionDescription;

	@Column(name="status")
	@Enumerated(EnumType.STRING)
	private EntityStatus status = EntityStatus.OK;
	
	@Override
	public Long getId() {
		return examinationId;
	}
	
	@Override
	public void setId(Long examinationId) {
		this.examinationId = examinationId;
	}

	
	public Role getRequiredRole() {
		return requiredRole;
	}

	public void setRequiredRole(Role role) {
		this.requiredRole = role;
	}
	
    public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Series getSeries() {
		return series;
	}

	// Sets both ends of the one-to-one. The identity check stops a loop if Series.setExamination
	// calls back into this setter. Passing null clears only this side.
	public void setSeries(Series series) {
		this.series = series;
		if (series != null && series.getExamination() != this) {
			series.setExamination(this);
		}
	}
	
	public QualityCriterion getQualityCriterion() {
		return qualityCriterion;
	}

	public void setQualityCriterion(QualityCriterion qualityCriterion) {
		this.qualityCriterion = qualityCriterion;
	}

	public String getFractureDescription() {
		return fractureDescription;
	}

	public void setFractureDescription(String fractureDescription) {
		this.fractureDescription = fractureDescription;
	}

	public String getFocalLesionDescription() {
		return focalLesionDescription;
	}

	public void setFocalLesionDescription(String focalLesionDescription) {
		this.focalLesionDescription = focalLesionDescription;
	}

	public EntityStatus getStatus() {
		return status;
	}

	// Copies the new status onto the series unless the series already has it. With no series, only
	// this field changes.
	public void setStatus(EntityStatus status) {
		this.status = status;
		if (series != null && series.getStatus() != status) {
			series.setStatus(status);
		}
	}

	// Returns the existing tooth for the number, or creates one bound to this examination and
	// registers it in the map. Repeated calls with the same number therefore yield the same
	// instance.
	public Tooth getOrCreateTooth(ToothNumber toothNumber) {
		Tooth result = teeth.get(toothNumber);
		if (result == null) {
			result = new Tooth(this, toothNumber);
			teeth.put(toothNumber, result);
		}
		return result;
	}
	
	// Returns the live map, not a copy. Removals made through it trigger orphan deletion.
	public Map<ToothNumber, Tooth> getTeeth() {
		return teeth;
	}

}
