/*
 * Spring Data JPA repository for JawsUser entities, looking users up by email and paging them by
 * status, by role, or by both. Role filters go through the user's roles collection and match the
 * role property of each entry.
 */
package pl.edu.sybeto.jaws.services.impl.repository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

import pl.edu.sybeto.jaws.services.model.user.JawsUser;
import pl.edu.sybeto.jaws.services.model.user.Role;
import pl.edu.sybeto.jaws.services.model.user.UserStatus;

public interface UserRepository extends JpaRepository<JawsUser, Long>  {

    JawsUser findOneByEmail(String email);

    Page<JawsUser> findByStatus(UserStatus status, Pageable pageable);

    Page<JawsUser> findByRolesRole(Role role, Pageable pageable);

    Page<JawsUser> findByStatusAndRolesRole(UserStatus status, Role role, Pageable pageable);
}
