/*
 * JPA entity for a PACS series. It links to a shared study, its own examination and an ordered
 * list of instances, and carries dates, modality and a status. Its setters keep both sides of each
 * link in step: setExamination links back, setStatus copies the status to the examination, and
 * addInstance sets each instance's position and owner. Study fields, modality and the examination
 * date go into the series' search document.
 */
package pl.edu.sybeto.jaws.services.model.pacs;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.OrderColumn;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.search.annotations.ContainedIn;
import org.hibernate.search.annotations.Field;
import org.hibernate.search.annotations.FieldBridge;
import org.hibernate.search.annotations.IndexedEmbedded;

import pl.edu.sybeto.jaws.services.model.EntityStatus;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;
import pl.edu.sybeto.jaws.services.search.impl.ExaminationDateBridge;

/**
 * The unique index on pacs_id backs the uniqueness declared in PacsEntity. Generated ids come from
 * jaws_series_seq and start at 1000.
 */
@Entity
@Table(
        name = "jaws_series",
        indexes = {@Index(name = "jaws_series_pacs_id_idx", columnList = "pacs_id", unique = true)}
        )
@SequenceGenerator(
        name = "seriesIdGenerator", 
        sequenceName = "jaws_series_seq", 
        initialValue = 1000
        )
public class Series extends PacsEntity {
    
    private static final long serialVersionUID = -2915438813361343334L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seriesIdGenerator")
    @Column(name = "series_id")
    private Long seriesId;

    @Column(name = "series_date")
    private LocalDateTime seriesDate;
    
    // Indexed as "examination_date" through ExaminationDateBridge.
    @Column(name = "examination_date")
    @Field(name = "examination_date")
    @FieldBridge(impl = ExaminationDateBridge.class)
    private LocalDateTime examinationDate;
    
    // Required, and stored as the constant's name.
    @Column(name = "modality", nullable = false)
    @Enumerated(EnumType.STRING)
    @Field(name = "all")
    private Modality modality;
    
    // The series owns the examination_id column and cascades every operation, so saving or
    // removing a series does the same to its examination. @ContainedIn reindexes the examination
    // when the series changes.
    @OneToOne(optional = false, fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @JoinColumn(name = "examination_id")
    @ContainedIn
    private Examination examination;
    
    // Study fields are indexed into this series' document with no prefix. Removing a series
    // leaves its study, which other series may share.
    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "study_id", nullable = false)
    @IndexedEmbedded(prefix = "")
    private Study study;

    // Orphan removal deletes any instance taken out of this list. The order column writes each
    // element's list position to "index", the same column Instance.index maps.
    @OneToMany(fetch = FetchType.EAGER, mappedBy = "series", cascade = CascadeType.ALL, 
            orphanRemoval = true)
    @OrderBy("index")
    @OrderColumn(name = "index")
    private List<Instance> instances = new ArrayList<>();
    
    // New series start as OK.
    @Column(name = "status")
    @Enumerated(EnumType.STRING)
    private EntityStatus status = EntityStatus.OK;

    private Series() {}
    
    public Series(String pacsId) {
        super(pacsId);
    }

    @Override
    public Long getId() {
        return seriesId;
    }

    @Override
    public void setId(Long id) {
        this.seriesId = id;
    }

    public LocalDateTime getSeriesDate() {
        return seriesDate;
    }

    public void setSeriesDate(LocalDateTime seriesDate) {
        this.seriesDate = seriesDate;
    }

    public LocalDateTime getExaminationDate() {
        return examinationDate;
    }

    public void setExaminationDate(LocalDateTime examinationDate) {
        this.examinationDate = examinationDate;
    }

    public Modality getModality() {
        return modality;
    }

    public void setModality(Modality modality) {
        this.modality = modality;
    }
    
    public EntityStatus getStatus() {
        return status;
    }

    // Copies the new status to a linked examination. The inequality check skips the call when the
    // examination already has that status.
    public void setStatus(EntityStatus status) {
        this.status = status;
        if (examination != null && examination.getStatus() != status) {
            examination.setStatus(status);
        }
    }

    public Examination getExamination() {
        return examination;
    }

    // Links the examination back to this series. The identity check skips the call once both sides
    // already point at each other.
    public void setExamination(Examination examination) {
        this.examination = examination;
        if (examination != null && examination.getSeries() != this) {
            examination.setSeries(this);
        }
    }
    
    public Study getStudy() {
        return study;
    }

    public void setStudy(Study study) {
        this.study = study;
    }

    // Returns the managed list itself. Adding to it directly skips the index and owner setup that
    // addInstance does.
    public List<Instance> getInstances() {
        return instances;
    }

    // Empties and refills the same list object. Null leaves it empty. Positions are renumbered
    // from 0 in argument order, so [a, b] gives a index 0 and b index 1. Instances dropped from
    // the list are deleted as orphans.
    public void setInstances(List<Instance> instances) {
        this.instances.clear();
        if (instances != null) {
            for (Instance instance: instances) {
                addInstance(instance);
            }
        }
    }
    
    // The new position is the list size before adding, so a third instance gets 2. instance must
    // not be null.
    public void addInstance(Instance instance) {
        instance.setIndex(instances.size());
        instance.setSeries(this);
        this.instances.add(instance);
    }
}
