package pl.edu.sybeto.jaws.descriptions;

import java.io.IOException;

import pl.edu.sybeto.jaws.services.descriptions.DescriptionMatchInfo;
import pl.edu.sybeto.jaws.services.descriptions.ImportParams;
import pl.edu.sybeto.jaws.services.descriptions.stats.DescriptionImportStats;

/**
 * Implementations walk the import location, parse each description, pass complete ones to the
 * processor and return the collected counts.
 */
public interface DescriptionImporter {

    /**
     * Import descriptions from files to imaging database
     * @param params - params basing on which import should be done/conducted
     * @param processor - processor matching parsed descriptions
     * @return - detailed statistics about import
     */
    DescriptionImportStats importDescriptions(ImportParams params, DescriptionProcessor<DescriptionMatchInfo> processor)
        throws IOException;
}
