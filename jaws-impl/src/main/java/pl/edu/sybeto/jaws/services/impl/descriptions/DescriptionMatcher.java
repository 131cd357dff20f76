/*
 * Finds the examinations a parsed description belongs to by trying progressively looser queries
 * and stopping at the first one that returns anything. The description's own parsed year is tried
 * first as a one-year range, then the caller's year range. Within each range, patient names are
 * tried before the registration id used as patient PACS id. The match type in the result tells
 * which query succeeded.
 */
package pl.edu.sybeto.jaws.services.impl.descriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jaws.services.descriptions.DescriptionMatchResult;
import pl.edu.sybeto.jaws.services.descriptions.ParsedDescription;
import pl.edu.sybeto.jaws.services.impl.repository.ExaminationRepository;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;

@Component
public class DescriptionMatcher {

	@Autowired
	private ExaminationRepository repository;
	
	public DescriptionMatchResult<Examination> matchDescription(ParsedDescription description, Integer yearFrom, Integer yearTo) {
		// Fails fast with a NullPointerException, since the registration id is the fallback key in
		// every range.
		Objects.requireNonNull(description.getRegistrationId(), "description registration id is null");
		DescriptionMatchResult<Examination> result = DescriptionMatchResult.noMatch();
		// match exams only for descriptions with a recognised study type
		if (description.getStudyType() != null) {
			// Parsed year as both bounds: for a description from 2015, only 2015 examinations are
			// searched before falling back to the wider range.
			result = matchExaminationsInYearRange(description, description.getParsedYear(), description.getParsedYear());
			if (result.isEmpty()) {
				result = matchExaminationsInYearRange(description, yearFrom, yearTo);
			}
		}
		return result;
	}
	
	private DescriptionMatchResult<Examination> matchExaminationsInYearRange(ParsedDescription description, Integer yearFrom, Integer yearTo) {
		DescriptionMatchResult<Examination> result;
		// A missing bound, such as an unparsed year, skips this range instead of querying without
		// limits.
		if ((yearFrom == null) || (yearTo == null)) {
			result = DescriptionMatchResult.noMatch();
		} else {
			result = findExaminationsByPatientNames(description.getPatientNames(), yearFrom, yearTo);
			if (result.isEmpty()) {
				result = findExaminationsByPatientPacsId(description.getRegistrationId(), yearFrom, yearTo);
			}
		}
		return result;
	}
	
	private DescriptionMatchResult<Examination> findExaminationsByPatientPacsId(String patientPacsId, Integer yearFrom, Integer yearTo) {
		List<Examination> result = repository.findByPatientPacsIdAndExaminationYear(patientPacsId, yearFrom, yearTo);
		return result.isEmpty() ? DescriptionMatchResult.noMatch() : new DescriptionMatchResult<>(DescriptionMatchResult.MatchType.BY_PACS_ID, result);
	}
	
	private DescriptionMatchResult<Examination> findExaminationsByPatientNames(Collection<String> names, Integer yearFrom, Integer yearTo) {
		List<Examination> result = new ArrayList<>();
		// Results for each name are appended in name order; an empty name collection gives no
		// match.
		for (String name : names) {
			result.addAll(repository.findByPatientNameAndExaminationYear(name, yearFrom, yearTo));
		}
		return result.isEmpty() ? DescriptionMatchResult.noMatch() : new DescriptionMatchResult<>(DescriptionMatchResult.MatchType.BY_NAME, result);
	}
}
