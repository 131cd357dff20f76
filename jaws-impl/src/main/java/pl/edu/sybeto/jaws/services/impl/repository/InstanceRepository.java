/*
 * Spring Data JPA repository for Instance entities, adding a PACS identifier lookup that returns
 * an empty Optional when absent.
 */
package pl.edu.sybeto.jaws.services.impl.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.jaws.services.model.pacs.Instance;

public interface InstanceRepository extends JpaRepository<Instance, Long> {

    Optional<Instance> findOneByPacsId(String pacsId);
}
