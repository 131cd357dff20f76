package pl.edu.sybeto.jaws.descriptions;

import pl.edu.sybeto.jaws.services.descriptions.DescriptionMatchResult;
import pl.edu.sybeto.jaws.services.descriptions.ParsedDescription;

/**
 * Can be given as a lambda. The importer calls it only for descriptions whose required fields were
 * all found.
 */
@FunctionalInterface
public interface DescriptionProcessor<T> {

    /**
     * Process already parsed description fields - getting from all necessary data needed to update database.
     * The above fields are returned as result.
     *
     * @param description      - parsed fields
     * @param procConf - configuration for DescriptionProcessor
     * @return DescriptionMatchResult containing matched and fields related to result of matching
     */
    DescriptionMatchResult<T> processDescription(ParsedDescription description,
                                                 DescriptionProcessorParams procConf);
}
