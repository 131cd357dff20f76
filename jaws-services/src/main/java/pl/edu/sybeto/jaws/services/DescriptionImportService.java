/*
 * Runs a description import configured by ImportParams and returns its statistics, letting I/O
 * failures escape as IOException.
 */
package pl.edu.sybeto.jaws.services;

import java.io.IOException;

import pl.edu.sybeto.jaws.services.descriptions.ImportParams;
import pl.edu.sybeto.jaws.services.descriptions.stats.DescriptionImportStats;

public interface DescriptionImportService {

    DescriptionImportStats importDescriptions(ImportParams params) throws IOException;
}
