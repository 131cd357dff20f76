/*
 * JPA entity for a patient imported from PACS: PACS id, name, birth date and gender, plus an
 * ImportInfo that holds the import timestamp. The Importable timestamp methods go through
 * getImportInfo, which creates the ImportInfo and links it back the first time it is needed. Name
 * and gender are indexed into the "all" search field, with gender converted by GenderBridge.
 */
package pl.edu.sybeto.jaws.services.model.pacs;

import com.google.common.base.MoreObjects;

import java.time.Instant;
import java.time.LocalDate;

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
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.search.annotations.Field;
import org.hibernate.search.annotations.FieldBridge;

import pl.edu.sybeto.jaws.services.model.Importable;
import pl.edu.sybeto.jaws.services.search.impl.GenderBridge;

/**
 * The unique index on pacs_id backs the uniqueness declared in PacsEntity. Generated ids come from
 * jaws_patient_seq and start at 1000.
 */
@Entity
@Table(
        name = "jaws_patient",
        indexes = {@Index(name = "jaws_patient_pacs_id_idx", columnList = "pacs_id", unique = true)}
        )
@SequenceGenerator(
        name = "patientIdGenerator", 
        sequenceName = "jaws_patient_seq", 
        initialValue = 1000
        )
public class Patient extends PacsEntity implements Importable {
    
    private static final long serialVersionUID = 4957286416388703403L;
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "patientIdGenerator")
    @Column(name = "patient_id")
    private Long patientId;

    @Column(name = "birth_date")
    private LocalDate birthDate;
    
    // Stored as the constant's name, FEMALE or MALE.
    @Column(name = "gender")
    @Enumerated(EnumType.STRING)
    @Field(name = "all")
    @FieldBridge(impl = GenderBridge.class)
    private Gender gender;
    
    @Column(name = "name")
    @Field(name = "all")
    private String name;
    
    // Inverse side of the link: ImportInfo holds the patient_id column. With CascadeType.ALL,
    // persisting, merging or removing a patient does the same to its import info.
    @OneToOne(fetch = FetchType.EAGER, mappedBy = "patient", cascade = CascadeType.ALL)
    private ImportInfo importInfo;
    
    // Used by JPA only.
    private Patient() {}
    
    public Patient(String pacsId) {
        super(pacsId);
    }

    @Override
    public Long getId() {
        return patientId;
    }
    
    @Override
    public void setId(Long id) {
        this.patientId = id;
    }

    public LocalDate getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(LocalDate birthDate) {
        this.birthDate = birthDate;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    // Never returns null. The first call creates an ImportInfo and sets its patient, which fills
    // the required owning side. From then on the same object is kept.
    public ImportInfo getImportInfo() {
        if (importInfo == null) {
            importInfo = new ImportInfo();
            importInfo.setPatient(this);
        }
        return importInfo;
    }
    
    // Returns null on a patient that has never had a timestamp set, and creates an empty
    // ImportInfo as a side effect.
    @Override
    public Instant getImportTimestamp() {
        return getImportInfo().getImportTimestamp();
    }

    @Override
    public void setImportTimestamp(Instant timestamp) {
        getImportInfo().setImportTimestamp(timestamp);
    }

    // Final. Leaves out the import info.
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", this.getId())
                .add("pacsId", this.getPacsId())
                .add("name", this.getName())
                .add("birthDate", birthDate)
                .add("gender", gender)
                .toString();
    }
}
