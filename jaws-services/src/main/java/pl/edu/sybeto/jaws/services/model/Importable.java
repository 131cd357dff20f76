package pl.edu.sybeto.jaws.services.model;

import java.time.Instant;

/**
 * Indicates that object can be imported.
 *
 */
public interface Importable {

	/**
	 * An Instant is a point on the UTC timeline and has no time zone.
	 */
	Instant getImportTimestamp();

	void setImportTimestamp(Instant importTimestamp);
}
