package pl.edu.sybeto.jaws.pacs.client;

import pl.edu.sybeto.jaws.pacs.client.exception.PacsException;

/**
 * Factory for PACS connections: each connect call opens a new connection, which the caller must
 * close.
 */
public interface PacsClient {

    /**
     * Creates new connection to the PACS server.
     *
     * @return new connection to the PACS server
     * @throws PacsException in case of fail to create a connection
     */
    PacsConnection connect() throws PacsException;
}
