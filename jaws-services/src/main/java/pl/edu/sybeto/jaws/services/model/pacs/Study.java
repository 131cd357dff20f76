/*
 * JPA entity for a study row, with a required, eagerly loaded link to its patient. Ids come from a
 * database sequence, the PACS id is handed to PacsEntity, and the private no-argument constructor
 * is left for the JPA provider.
 */
package pl.edu.sybeto.jaws.services.model.pacs;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.search.annotations.IndexedEmbedded;

/**
 * One study of a patient. pacs_id is unique. The patient is indexed into the examination's
 * document with no prefix.
 */
@Entity
@Table(
        name = "jaws_study",
        indexes = {@Index(name = "jaws_study_pacs_id_idx", columnList = "pacs_id", unique = true)}
        )
@SequenceGenerator(
        name = "studyIdGenerator", 
        sequenceName = "jaws_study_seq", 
        initialValue = 1000
        )
public class Study extends PacsEntity {

    private static final long serialVersionUID = -1285717532462936123L;

    // Ids start at 1000 in jaws_study_seq.
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "studyIdGenerator")
    @Column(name = "study_id")
    private Long studyId;

    // May be null; nothing here requires a date.
    @Column(name = "study_date")
    private LocalDateTime studyDate;

    // optional = false and nullable = false refuse a study without a patient, and EAGER loads the
    // patient together with the study.
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @JoinColumn(name = "patient_id", nullable = false)
    @IndexedEmbedded(prefix = "")
    private Patient patient;

    // Private, so application code must create a study with its PACS id.
    private Study() {}

    public Study(String pacsId) {
        super(pacsId);
    }

    @Override
    public Long getId() {
        return studyId;
    }

    @Override
    public void setId(Long id) {
        this.studyId = id;
    }

    public LocalDateTime getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(LocalDateTime studyDate) {
        this.studyDate = studyDate;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }
}
