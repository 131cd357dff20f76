package pl.edu.sybeto.jaws.services;

import pl.edu.sybeto.jaws.services.model.pacs.Patient;

/**
 * Service that provides operations on PACS patients.
 */
public interface PatientService {

    /**
     * Looks up a single PACS patient by its id.
     */
    Patient getById(Long id);
}
