/*
 * Runs the PACS import on the cron schedule read from the jaws.import.cron property. Each run asks
 * AdminService to import PACS data and, when the returned status is JOB_SUBMITTED, blocks the
 * scheduler thread until the job's future completes, then logs the created patient and examination
 * counts or the execution error. Results with any other status skip the wait and are only logged
 * as finished.
 */
package pl.edu.sybeto.jaws.services.impl.scheduled;

import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jaws.services.AdminService;
import pl.edu.sybeto.jaws.services.admin.AdminJob;
import pl.edu.sybeto.jaws.services.admin.AdminJobResult;
import pl.edu.sybeto.jaws.services.pacs.PacsImportStats;

@Component
public class ScheduledJobs {

    private static final Logger log = LoggerFactory.getLogger(ScheduledJobs.class);

    @Autowired
    private AdminService adminService;

    @Scheduled(cron = "${jaws.import.cron}")
    private void importPacsData() throws InterruptedException
    {
        log.info("Starting scheduled PACS import...");
        AdminJobResult<PacsImportStats> result = adminService.importPacsData();
        // Any other status means there is no submitted job to wait on, so the run ends at once.
        if(result.getStatus() ==  AdminJobResult.Status.JOB_SUBMITTED)
        {
            waitForJobEnd(result.getJob());
        }
        log.info("Scheduled PACS import has finished");
    }

    private void waitForJobEnd(AdminJob<PacsImportStats> job) throws InterruptedException{
        try {
            // get() blocks until the job completes; an interrupt while waiting is passed up to the
            // scheduler rather than logged here.
            PacsImportStats stats = job.getResult().get();
            log.info("{} - success. Created patients: {}, created examinations: {}", jobInfo(job),
                    stats.getCreatedPatientsCount(), stats.getCreatedExaminationsCount());
        } catch(ExecutionException e) {
            log.error(jobInfo(job) + " - execution error", e);
        }
    }

    private String jobInfo(AdminJob<?> job) {
        return String.format("Scheduled job %s (creation: %s, start: %s, end: %s)",
                job.getDescriptor().getType(),
                job.getCreationTime(),
                job.getExecutionStartTime(),
                job.getExecutionEndTime());
    }
}
