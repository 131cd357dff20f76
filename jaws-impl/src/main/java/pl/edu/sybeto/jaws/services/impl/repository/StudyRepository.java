/*
 * Spring Data JPA repository for Study entities with a single-result lookup by PACS identifier.
 */
package pl.edu.sybeto.jaws.services.impl.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.jaws.services.model.pacs.Study;

public interface StudyRepository extends JpaRepository<Study, Long> {

    Study findOneByPacsId(String pacsId);
}
