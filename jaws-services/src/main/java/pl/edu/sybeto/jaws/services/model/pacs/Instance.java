/*
 * JPA entity for one PACS instance inside a series. It is keyed by a unique PACS id inherited from
 * PacsEntity. It records its position in the series, a frame count and an acquisition date.
 * Series.addInstance sets the position and the owning series, and the series' ordered list
 * persists that order.
 */
package pl.edu.sybeto.jaws.services.model.pacs;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The unique index on pacs_id backs the uniqueness declared in PacsEntity. Generated ids come from
 * jaws_instance_seq and start at 1000.
 */
@Entity
@Table(
        name = "jaws_instance",
        indexes = {@Index(name = "jaws_instance_pacs_id_idx", columnList = "pacs_id", unique = true)}
        )
@SequenceGenerator(
        name = "instanceIdGenerator", 
        sequenceName = "jaws_instance_seq", 
        initialValue = 1000
        )
public class Instance extends PacsEntity {
    
    private static final long serialVersionUID = -2916078813361343334L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "instanceIdGenerator")
    @Column(name = "instance_id")
    private Long instanceId;

    // Zero-based position in the parent series. Series.addInstance sets it from the list size, and
    // the series' @OrderColumn maps the same "index" column.
    @Column(name = "index")
    private int index;

    // Nullable in storage. getNumberOfFrames reads null as one frame.
    @Column(name = "number_of_frames")
    private Integer numberOfFrames;

    @Column(name = "acquisition_date")
    private Date acquisitionDate;
    
    // Required owner. Series maps its instance list with mappedBy = "series", so this field is
    // what gets written to series_id.
    @ManyToOne(optional = false)
    @JoinColumn(name = "series_id", nullable = false)
    private Series series;

    // Used by JPA only. pacsId stays unset until the row is loaded.
    private Instance() {}
    
    // pacsId must be non-blank, or PacsEntity throws IllegalArgumentException.
    public Instance(String pacsId) {
        super(pacsId);
    }

    @Override
    public Long getId() {
        return instanceId;
    }
    
    @Override
    public void setId(Long id) {
        this.instanceId = id;
    }
    
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Date getAcquisitionDate() {
        return acquisitionDate;
    }

    public void setAcquisitionDate(Date acquisitionDate) {
        this.acquisitionDate = acquisitionDate;
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    // Defaults to one frame when no count is stored: null gives 1, and 12 gives 12.
    public int getNumberOfFrames() {
        return numberOfFrames == null ? 1: numberOfFrames;
    }

    public void setNumberOfFrames(Integer numberOfFrames) {
        this.numberOfFrames = numberOfFrames;
    }
}
