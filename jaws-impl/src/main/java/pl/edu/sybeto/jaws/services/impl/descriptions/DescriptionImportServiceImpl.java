/*
 * Imports parsed descriptions into examinations within one transaction. The description importer
 * is given importDescription as a callback. For each non-blank description, the matcher finds
 * examinations, their description text is overwritten and saved, and a result listing patient and
 * PACS identifiers of each updated examination goes back to the importer. An IOException, like a
 * runtime exception, rolls the whole transaction back, undoing every update made so far.
 */
package pl.edu.sybeto.jaws.services.impl.descriptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jaws.descriptions.DescriptionImporter;
import pl.edu.sybeto.jaws.descriptions.DescriptionProcessorParams;
import pl.edu.sybeto.jaws.services.DescriptionImportService;
import pl.edu.sybeto.jaws.services.descriptions.DescriptionMatchInfo;
import pl.edu.sybeto.jaws.services.descriptions.DescriptionMatchResult;
import pl.edu.sybeto.jaws.services.descriptions.ImportParams;
import pl.edu.sybeto.jaws.services.descriptions.ParsedDescription;
import pl.edu.sybeto.jaws.services.descriptions.stats.DescriptionImportStats;
import pl.edu.sybeto.jaws.services.impl.repository.ExaminationRepository;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;
import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.pacs.Series;
import pl.edu.sybeto.jaws.services.model.pacs.Study;

@Component
public class DescriptionImportServiceImpl implements DescriptionImportService {

	@Autowired
	private DescriptionImporter importer;
	
	@Autowired
	private DescriptionMatcher matcher;
	
	@Autowired
	private ExaminationRepository examinationRepository;
	
	@Override
	@Transactional(rollbackFor = IOException.class)
	public DescriptionImportStats importDescriptions(ImportParams params) throws IOException {
		return importer.importDescriptions(params, this::importDescription);
	}
	
	private DescriptionMatchResult<DescriptionMatchInfo> importDescription(ParsedDescription description, DescriptionProcessorParams params) {
		DescriptionMatchResult<DescriptionMatchInfo> result;
		// Blank text is never written over an existing description; it yields no match without
		// querying.
		if (StringUtils.isNotBlank(description.getDescription())) {
			DescriptionMatchResult<Examination> exams = matcher.matchDescription(description, params.getYearFrom(), params.getYearTo());
			result = updateMatchedExamsDescriptions(description, exams);
		} else {
			result = DescriptionMatchResult.noMatch();
		}
		return result;
	}
	
	private DescriptionMatchResult<DescriptionMatchInfo> updateMatchedExamsDescriptions(ParsedDescription description, DescriptionMatchResult<Examination> examinations) {
		DescriptionMatchResult<DescriptionMatchInfo> result;
		if (examinations.isEmpty()) {
			result = DescriptionMatchResult.noMatch();
		} else {
			// Infos follow the order of the matched examinations, one per examination.
			List<DescriptionMatchInfo> infos = new ArrayList<>(examinations.getMatches().size());
			for (Examination examination : examinations.getMatches()) {
				infos.add(matchInfo(examination));
				examination.setDescription(description.getDescription());
			}
			// All matched examinations are saved in one call after their texts are set, and the
			// result keeps the match type the matcher reported.
			examinationRepository.save(examinations.getMatches());
			result = new DescriptionMatchResult<>(examinations.getMatchType(), infos);
		}
		return result;
	}
	
	private DescriptionMatchInfo matchInfo(Examination examination) {
		// Reads through series, study and patient inside the import transaction to collect the
		// identifiers reported back.
		Series series = examination.getSeries();
		Study study = series.getStudy();
		Patient patient = study.getPatient();
		return new DescriptionMatchInfo(patient.getName(), patient.getPacsId(), study.getPacsId(), series.getPacsId());
	}
}
