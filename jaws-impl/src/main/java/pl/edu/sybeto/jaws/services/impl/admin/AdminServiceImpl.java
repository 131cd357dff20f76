/*
 * Starts long-running admin jobs on one background thread: rebuilding the search index, importing
 * PACS data and importing descriptions. Each call returns at once with the job and whether it was
 * newly submitted. Requests are keyed in a shared concurrent map by a JobDescriptor made of job
 * type plus parameters. A request whose key maps to an unfinished job gets that job back instead
 * of a second run. Because the executor has a single thread, submitted jobs run one after another
 * in submission order, and shutdown lets queued work finish while refusing new jobs.
 */
package pl.edu.sybeto.jaws.services.impl.admin;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jaws.services.AdminService;
import pl.edu.sybeto.jaws.services.DescriptionImportService;
import pl.edu.sybeto.jaws.services.JawsException;
import pl.edu.sybeto.jaws.services.admin.AdminJob;
import pl.edu.sybeto.jaws.services.admin.AdminJobResult;
import pl.edu.sybeto.jaws.services.admin.AdminJobType;
import pl.edu.sybeto.jaws.services.descriptions.ImportParams;
import pl.edu.sybeto.jaws.services.descriptions.LogFlag;
import pl.edu.sybeto.jaws.services.descriptions.stats.DescriptionImportStats;
import pl.edu.sybeto.jaws.services.impl.importer.PacsImporter;
import pl.edu.sybeto.jaws.services.impl.search.SearchIndex;
import pl.edu.sybeto.jaws.services.pacs.PacsImportStats;

@Service
public class AdminServiceImpl implements AdminService {

	/**
	 * Passed as the log flags of every description import started from here.
	 */
	private static final List<LogFlag> defaultDescriptionImportLogFlags = Arrays.asList(LogFlag.ALL_DETAILS, LogFlag.MATCH_TYPE_INFO, LogFlag.DECODER_INFO, LogFlag.FORMAT_STATS);
	
	@FunctionalInterface
	private interface JobTask<T> {
		
		public T execute() throws Exception;
		
		public default Supplier<T> asSupplier() {
			return () -> {
				try {
					return execute();
				} catch (Exception e) {
					throw new JawsException(e);
				}
			};
		}
	}
	
	@Autowired
	private SearchIndex searchIndex;
	
	@Autowired
	private PacsImporter pacsImporter;
	
	@Autowired
	private DescriptionImportService descriptionImportService;
	
	private final ExecutorService executor = createAdminExecutor();
	
	/**
	 * Holds the latest job per descriptor; finished jobs stay here until the same descriptor is
	 * requested again and are then replaced.
	 */
	private final ConcurrentHashMap<JobDescriptor, Job<?>> activeJobs = new ConcurrentHashMap<>();
	
	@PreDestroy
	private void shutdownExecutor() {
		if (executor != null && !executor.isShutdown()) {
			executor.shutdown();
		}
	}
	
	@Override
	public AdminJobResult<Void> rebuildIndex() {
		JobDescriptor descriptor = new JobDescriptor(AdminJobType.REBUILD_INDEX);
		return adminJob(descriptor, () -> {
			searchIndex.rebuildIndex();
			return null;
		});
	}
	
	@Override
	public AdminJobResult<PacsImportStats> importPacsData() {
		JobDescriptor descriptor = new JobDescriptor(AdminJobType.IMPORT_PACS_DATA);
		return adminJob(descriptor, () -> pacsImporter.importPacsData());
	}

	@Override
	public AdminJobResult<DescriptionImportStats> importDescriptions(Path importDir, Integer yearFrom, Integer yearTo) {
		// Directory and year bounds are part of the key, so imports with different arguments are
		// queued separately, while a repeat with the same arguments returns the pending job.
		JobDescriptor descriptor = new JobDescriptor(AdminJobType.IMPORT_DESCRIPTIONS, importDir, yearFrom, yearTo);
		return adminJob(descriptor, () -> {
			ImportParams params = new ImportParams(importDir, yearFrom, yearTo, defaultDescriptionImportLogFlags);
			return descriptionImportService.importDescriptions(params);
		});
	}
	
	private <T> AdminJobResult<T> adminJob(JobDescriptor descriptor, JobTask<T> adminTask) {
		// Carries the chosen status out of the compute lambda, which can only return the map
		// value.
		AtomicReference<AdminJobResult.Status> statusRef = new AtomicReference<>();
		@SuppressWarnings("unchecked")
		AdminJob<T> job = (AdminJob<T>) activeJobs.compute(descriptor, (d, anotherJob) -> {
			Job<?> result;
			if (isNullOrDone(anotherJob)) {
				result = new Job<T>(d, adminTask.asSupplier(), executor);
				statusRef.set(AdminJobResult.Status.JOB_SUBMITTED);
			} else {
				result = anotherJob;
				statusRef.set(AdminJobResult.Status.JOB_IS_ALREADY_ENQUEUED);
			}
			return result;
		});
		return new AdminJobResult<>(job, statusRef.get());
	}
	
	private static boolean isNullOrDone(AdminJob<?> job) {
		// A job whose future has completed, normally or with an exception, counts as done and may
		// be replaced by a new run.
		return job == null || job.getResult().isDone();
	}
	
	private static ExecutorService createAdminExecutor() {
		ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("jaws-admin-%d").build();
		return Executors.newSingleThreadExecutor(threadFactory);
	}
}
