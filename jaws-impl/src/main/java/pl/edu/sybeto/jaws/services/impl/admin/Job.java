/*
 * Wraps one admin task in a CompletableFuture run on the given executor and records when the job
 * was created, started and finished. The task is submitted in the constructor, so constructing a
 * Job is what starts it. The start and end times are written on the executor thread and stay null
 * until the task begins or ends.
 */
package pl.edu.sybeto.jaws.services.impl.admin;

import java.time.LocalDateTime;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import pl.edu.sybeto.jaws.services.admin.AdminJob;
import pl.edu.sybeto.jaws.services.admin.AdminJobDescriptor;

public class Job<T> implements AdminJob<T> {

	private final AdminJobDescriptor descriptor;
	
	private final LocalDateTime creationTime;
	
	/**
	 * Volatile so threads polling the job see the times written by the executor thread.
	 */
	private volatile LocalDateTime executionStartTime;
	
	private volatile LocalDateTime executionEndTime;
	
	private final CompletableFuture<T> result;
	
	public Job(AdminJobDescriptor descriptor, Supplier<T> task, ExecutorService executor) {
		Objects.requireNonNull(descriptor, "job descriptor can not be null");
		Objects.requireNonNull(task, "job task can not be null");
		Objects.requireNonNull(executor, "job executor can not be null");
		this.descriptor = descriptor;
		this.creationTime = LocalDateTime.now();
		result = CompletableFuture.supplyAsync(() -> executeSupplier(task), executor);
	}

	@Override
	public AdminJobDescriptor getDescriptor() {
		return descriptor;
	}
	
	@Override
	public LocalDateTime getCreationTime() {
		return creationTime;
	}

	@Override
	public LocalDateTime getExecutionStartTime() {
		return executionStartTime;
	}

	@Override
	public LocalDateTime getExecutionEndTime() {
		return executionEndTime;
	}
	
	@Override
	public CompletableFuture<T> getResult() {
		return result;
	}
	
	private T executeSupplier(Supplier<T> task) {
		executionStartTime = LocalDateTime.now();
		try {
			return task.get();
		} finally {
			// Set in finally so the end time is recorded even when the task throws.
			executionEndTime = LocalDateTime.now();
		}
	}

}
