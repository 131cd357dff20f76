/*
 * Pairs a job with the outcome of submitting it, telling the caller whether it was newly submitted
 * or reported as already enqueued.
 */
package pl.edu.sybeto.jaws.services.admin;

public class AdminJobResult<T> {

    public enum Status {
        JOB_SUBMITTED,
        JOB_IS_ALREADY_ENQUEUED
    }

    private final AdminJob<T> job;

    private final Status status;

    public AdminJobResult(AdminJob<T> job, Status status) {
        this.job = job;
        this.status = status;
    }

    public AdminJob<T> getJob() {
        return job;
    }

    public Status getStatus() {
        return status;
    }
}
