/*
 * Serves examinations to callers under Spring Security checks, with one transaction per call.
 * Reads come from the examination repository or the search index. Each examination returned has
 * its series and teeth loaded inside that transaction, so callers can use them after it ends. Role
 * checks run before a method, while per-object read permission is applied afterwards to the
 * returned entity or list. Saving first strips teeth without any pathology from the examination's
 * teeth map and then persists the examination.
 */
package pl.edu.sybeto.jaws.services.impl;

import java.time.LocalDate;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.method.P;
import org.springframework.security.access.prepost.PostAuthorize;
import org.springframework.security.access.prepost.PostFilter;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jaws.services.ExaminationService;
import pl.edu.sybeto.jaws.services.impl.repository.ExaminationRepository;
import pl.edu.sybeto.jaws.services.impl.search.SearchIndex;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;
import pl.edu.sybeto.jaws.services.model.jaw.Tooth;
import pl.edu.sybeto.jaws.services.model.user.Role;

@Service
@Transactional
public class ExaminationServiceImpl implements ExaminationService {

	@Autowired
	private SearchIndex searchIndex;
	
	@Autowired
	private ExaminationRepository examinationRepository;
	
	/**
	 * Read permission is checked only after the entity has been loaded and its series and teeth
	 * initialized. An unknown id gives null.
	 */
	@Override
	@PreAuthorize("hasRole('USER')")
	@PostAuthorize("hasPermission(returnObject, 'read')")
	public Examination getById(Long id) {
		Examination examination = examinationRepository.findOne(id);
		return examination == null ? null : initializeLazyEntities(examination);
	}

	@Override
	@PreAuthorize("hasPermission(#examination, 'write')")
	public void save(@P("examination") Examination examination) {
		// Runs before persisting so only teeth with at least one pathology are stored; a map of 32
		// teeth where 3 have pathologies is saved with 3 entries.
		clearTeethWithoutPathologies(examination);
		examinationRepository.save(examination);
	}
	
	@Override
	@PreAuthorize("hasPermission(#id, 'pl.edu.sybeto.jaws.services.model.jaw.Examination', 'write')")
	public void setRequiredRoleForExamination(@P("id") Long id, Role role) {
		Examination examination = examinationRepository.findOne(id);
		examination.setRequiredRole(role);
		// Goes through save, so teeth without pathologies are pruned here as well.
		save(examination);
	}
	
	@Override
	@PreAuthorize("hasRole('USER')")
	@PostFilter("hasPermission(filterObject, 'read')")
	public List<Examination> findExaminationsOfPatient(long patientId) {
		List<Examination> result = examinationRepository.findByPatientId(patientId);
		// Every examination is initialized before the post filter drops those the caller may not
		// read, so the list handed back holds only readable, fully loaded entries.
		for (Examination examination : result) {
			initializeLazyEntities(examination);
		}
		return result;
	}
	
	@Override
	@PreAuthorize("hasRole('USER')")
	public Page<Examination> searchExaminations(String queryText, Pageable pageable) {
		// Passes null for the PACS id and both dates, leaving their handling to the search index.
		return searchExaminations(queryText, null, null, null, pageable);
	}

	@Override
	@PreAuthorize("hasRole('USER')")
	public Page<Examination> searchExaminations(String queryText, String pacsId, LocalDate from, LocalDate to, Pageable pageable) {
		Page<Examination> result = searchIndex.searchExaminations(queryText, pacsId, from, to, pageable);
		// Only the examinations on the current page are initialized, not every match of the query.
		initializeLazyEntities(result.getContent());
		return result;
	}
	
	private Examination initializeLazyEntities(Examination examination) {
		// Hibernate.initialize forces the lazy association to load while the transaction's session
		// is still open.
		Hibernate.initialize(examination.getSeries());
		Hibernate.initialize(examination.getTeeth());
		return examination;
	}
	
	private void initializeLazyEntities(Collection<Examination> examinations) {
		examinations.forEach(this::initializeLazyEntities);
	}
	
	private void clearTeethWithoutPathologies(Examination examination) {
		Iterator<Tooth> teeth = examination.getTeeth().values().iterator();
		while(teeth.hasNext()) {
			Tooth tooth = teeth.next();
			if (!tooth.hasAnyPathology()) {
				// Removing through the iterator deletes the entry from the teeth map itself and
				// avoids the ConcurrentModificationException that removing from the map directly
				// would raise during iteration.
				teeth.remove();
			}
		}
	}
}
