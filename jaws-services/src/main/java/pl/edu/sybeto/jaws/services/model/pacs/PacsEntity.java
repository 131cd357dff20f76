/*
 * Mapped superclass for entities identified by a PACS id. It stores that id in a required, unique
 * column and indexes it twice. It also defines equals, hashCode and toString using only that id
 * and the concrete class, never the database id. Subclasses supply their own id column and
 * generator.
 */
package pl.edu.sybeto.jaws.services.model.pacs;

import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.search.annotations.Analyze;
import org.hibernate.search.annotations.Field;
import org.hibernate.search.annotations.Fields;

import pl.edu.sybeto.jaws.services.model.EntityBean;

@MappedSuperclass
public abstract class PacsEntity extends EntityBean {
    
    private static final long serialVersionUID = 5535388327308641358L;
    
    /**
     * Indexed under "all", an analyzed catch-all field, and under "pacs_id" without analysis, so
     * the whole id stays one token for exact matching.
     */
    @Column(name = "pacs_id", nullable = false, unique = true)
    @Fields({
        @Field(name = "all"),
        @Field(name = "pacs_id", analyze = Analyze.NO)
    })
    private String pacsId;

    /**
     * Used by JPA only. pacsId stays null until the row is loaded.
     */
    protected PacsEntity() {}
    
    /**
     * Creates new instance with given PACS id.
     * 
     * @param pacsId non-blank PACS id
     */
    protected PacsEntity(String pacsId) {
        Preconditions.checkArgument(StringUtils.isNotBlank(pacsId));
        this.pacsId = pacsId;
    }

    public String getPacsId() {
        return pacsId;
    }
    
    /**
     * Equal only for the same concrete class with equal PACS ids, so a Patient and a Series that
     * share a PACS id are not equal.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && getClass().equals(o.getClass())
                && Objects.equals(this.pacsId, ((PacsEntity) o).getPacsId());
    }
    
    @Override
    public int hashCode() {
        return pacsId.hashCode();
    }
    
    /**
     * Prints the simple class name with the PACS id, for example Series[1.2.3].
     */
    @Override
    public String toString() {
        return String.format("%s[%s]", getClass().getSimpleName(), this.pacsId);
    }
}
