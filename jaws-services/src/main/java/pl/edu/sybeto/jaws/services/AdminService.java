package pl.edu.sybeto.jaws.services;

import java.nio.file.Path;

import pl.edu.sybeto.jaws.services.admin.AdminJobResult;
import pl.edu.sybeto.jaws.services.descriptions.stats.DescriptionImportStats;
import pl.edu.sybeto.jaws.services.pacs.PacsImportStats;

/**
 * Each operation returns at once with an AdminJobResult; the job's output arrives later through
 * its CompletableFuture.
 */
public interface AdminService {

    /**
     * Rebuilding index adds all of the examinations to the search index.
     */
    AdminJobResult<Void> rebuildIndex();

    /**
     * Imports PACS data from the configured location, depending on the implemented service.
     * @return information about the PACS import job and as a future result, stats
     * regarding documents that were parsed from the provided PACS data.
     */
    AdminJobResult<PacsImportStats> importPacsData();

    /**
     * Imports study description data from the provided path. The date range is optional and
     * is here to limit the parsing and search process.
     * @param importPath path from where the import will start (files can be located in subdirectories
     * of the provided path).
     * @param yearStart first year to look for study descriptions.
     * @param yearEnd last year to look for study description.
     * @return information about the description import job and as a future result, stats
     * regarding documents that were found in the provided path.
     */
    AdminJobResult<DescriptionImportStats> importDescriptions(Path importPath, Integer yearStart, Integer yearEnd);
}
