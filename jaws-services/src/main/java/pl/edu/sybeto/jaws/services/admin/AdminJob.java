/*
 * Describes a submitted admin job: what it runs, when it was created, started and ended, and a
 * future giving its typed result.
 */
package pl.edu.sybeto.jaws.services.admin;

import java.time.LocalDateTime;
import java.util.concurrent.CompletableFuture;

public interface AdminJob<T> {

    AdminJobDescriptor getDescriptor();

    LocalDateTime getCreationTime();

    LocalDateTime getExecutionStartTime();

    LocalDateTime getExecutionEndTime();

    CompletableFuture<T> getResult();
}
