/*
 * Spring Data JPA repository for Examination entities, with lookups that navigate from an
 * examination through its series and study to the patient, or into the series' instances. Methods
 * without @Query get their queries from their names; the others run the JPQL given in their
 * annotation.
 */
package pl.edu.sybeto.jaws.services.impl.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

import pl.edu.sybeto.jaws.services.model.jaw.Examination;

public interface ExaminationRepository extends JpaRepository<Examination, Long> {

    Examination findOneBySeriesPacsId(String pacsId);

    /**
     * BETWEEN makes both year bounds inclusive, so passing the same value for yearFrom and yearTo
     * selects exactly one calendar year of series dates.
     */
    @Query("SELECT e FROM Examination e " + 
            " WHERE e.series.study.patient.pacsId = :pacsId" +
            " AND YEAR(e.series.examinationDate) BETWEEN :yearFrom and :yearTo")
    List<Examination> findByPatientPacsIdAndExaminationYear(@Param("pacsId") String pacsId,
                                                            @Param("yearFrom") Integer yearFrom,
                                                            @Param("yearTo") Integer yearTo);

    @Query("SELECT e FROM Examination e " +
            " WHERE e.series.study.patient.name = :patientName" +
            " AND YEAR(e.series.examinationDate) BETWEEN :yearFrom and :yearTo")
    List<Examination> findByPatientNameAndExaminationYear(@Param("patientName") String patientName,
                                                          @Param("yearFrom") Integer yearFrom,
                                                          @Param("yearTo") Integer yearTo);

    @Query("SELECT e FROM Examination e WHERE e.series.study.patient.id = ?1")
    List<Examination> findByPatientId(long id);

    /**
     * The single-valued return means no matching row yields null, while more than one row from the
     * instance join raises an exception instead of picking one.
     */
    @Query("SELECT e FROM Examination e INNER JOIN e.series.instances i WHERE i.pacsId = ?1")
    Examination findOneByInstancePacsId(String instancePacsId);
}
