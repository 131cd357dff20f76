/*
 * Spring Data JPA repository for Patient entities with single-result lookups by PACS identifier or
 * by name, returning null when none matches.
 */
package pl.edu.sybeto.jaws.services.impl.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.jaws.services.model.pacs.Patient;

public interface PatientRepository extends JpaRepository<Patient, Long> {

    Patient findOneByPacsId(String pacsId);

    Patient findOneByName(String name);
}
