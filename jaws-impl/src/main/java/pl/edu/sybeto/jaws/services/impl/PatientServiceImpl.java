/*
 * Looks up a single patient by database id inside a transaction, with no security annotation, and
 * returns whatever the repository gives, which for an unknown id is null.
 */
package pl.edu.sybeto.jaws.services.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jaws.services.PatientService;
import pl.edu.sybeto.jaws.services.impl.repository.PatientRepository;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;

@Service
@Transactional
public class PatientServiceImpl implements PatientService {

	@Autowired
	private PatientRepository patientRepository;
	
	@Override
	public Patient getById(Long id) {
		return patientRepository.findOne(id);
	}
}
