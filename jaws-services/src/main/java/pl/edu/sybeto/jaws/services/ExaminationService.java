/*
 * Declares examination operations: lookup by id, saving, assigning a required role to an
 * examination by id, listing one patient's examinations, and paged searches either by one
 * free-text query or by patient name, examination id and recording date range.
 */
package pl.edu.sybeto.jaws.services;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

import pl.edu.sybeto.jaws.services.model.jaw.Examination;
import pl.edu.sybeto.jaws.services.model.user.Role;

public interface ExaminationService {

    Examination getById(Long id);

    void save(Examination examination);

    void setRequiredRoleForExamination(Long id, Role role);

    List<Examination> findExaminationsOfPatient(long patientId);

    Page<Examination> searchExaminations(String query, Pageable pageable);

    Page<Examination> searchExaminations(String patientName, String examinationId,
            LocalDate recordedFrom, LocalDate recordedTo, Pageable pageable);

}
