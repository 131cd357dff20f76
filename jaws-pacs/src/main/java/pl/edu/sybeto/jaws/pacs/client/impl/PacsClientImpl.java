/*
 * Spring service that opens a new PacsConnectionImpl on each connect call, choosing logging or
 * no-op import statistics from the pacs.logImportStats property.
 */
package pl.edu.sybeto.jaws.pacs.client.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jaws.pacs.client.PacsClient;
import pl.edu.sybeto.jaws.pacs.client.PacsConnection;
import pl.edu.sybeto.jaws.pacs.client.dicom.DicomProperties;
import pl.edu.sybeto.jaws.pacs.client.exception.PacsException;
import pl.edu.sybeto.jaws.pacs.client.impl.stats.LoggingPacsDataStats;
import pl.edu.sybeto.jaws.pacs.client.impl.stats.NoopPacsDataStats;
import pl.edu.sybeto.jaws.pacs.client.impl.stats.PacsDataStats;

@Service
public class PacsClientImpl implements PacsClient {

    @Autowired
    private DicomProperties dicomProperties;

    @Value("${pacs.logImportStats}")
    private boolean logImportStats;

    @Override
    public PacsConnection connect() throws PacsException {
        try {
            // Each connection gets its own stats object, so statistics never mix between
            // connections; any constructor failure, including a failed association, is rethrown as
            // PacsException.
            PacsDataStats stats = logImportStats ? new LoggingPacsDataStats() : new NoopPacsDataStats();
            return new PacsConnectionImpl(dicomProperties, stats);
        } catch (Exception e) {
            throw new PacsException(e);
        }
    }
}
