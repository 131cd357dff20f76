/*
 * JPA entity that records when a patient was imported. It owns the one-to-one link to Patient
 * through the patient_id column. Patient creates it on demand, links it back and cascades every
 * operation to it, so it is saved and removed together with its patient. It does not extend
 * EntityBean, so getId and setId here override nothing.
 */
package pl.edu.sybeto.jaws.services.model.pacs;

import com.google.common.base.MoreObjects;

import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Generated ids come from jaws_import_info_seq and start at 1000.
 */
@Entity
@Table(name = "jaws_import_info")
@SequenceGenerator(
        name = "importInfoIdGenerator", 
        sequenceName = "jaws_import_info_seq", 
        initialValue = 1000
        )
public class ImportInfo {
    
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "importInfoIdGenerator")
    @Column(name = "import_info_id")
    private Long importInfoId;
    
    @Column(name = "import_timestamp")
    private Instant importTimestamp;
    
    /**
     * Owning side: this table holds patient_id, which is required and loaded eagerly. Patient maps
     * the same link with mappedBy = "patient".
     */
    @OneToOne(optional = false, fetch = FetchType.EAGER)
    @JoinColumn(name = "patient_id")
    private Patient patient;

    public Long getId() {
        return importInfoId;
    }

    public void setId(Long id) {
        this.importInfoId = id;
    }

    public Instant getImportTimestamp() {
        return importTimestamp;
    }

    public void setImportTimestamp(Instant importTimestamp) {
        this.importTimestamp = importTimestamp;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }
    
    /**
     * Final, and prints only the id and the timestamp, leaving out the patient.
     */
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", this.getId())
                .add("importTimestamp", getImportTimestamp())
                .toString();
    }
}
