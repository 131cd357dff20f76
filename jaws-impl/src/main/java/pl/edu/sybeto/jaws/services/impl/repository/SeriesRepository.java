/*
 * Spring Data JPA repository for Series entities: one lookup by the series' PACS identifier, and
 * one listing every series whose study belongs to the patient with a given PACS identifier.
 */
package pl.edu.sybeto.jaws.services.impl.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.jaws.services.model.pacs.Series;

public interface SeriesRepository extends JpaRepository<Series, Long> {

    Series findOneByPacsId(String pacsId);

    List<Series> findByStudyPatientPacsId(String pacsId);
}
