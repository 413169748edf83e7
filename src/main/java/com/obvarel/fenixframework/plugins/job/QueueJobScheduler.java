package com.obvarel.fenixframework.plugins.job;

import com.obvarel.fenixframework.plugins.JobPlugin;

import it.sauronsoftware.cron4j.Task;
import it.sauronsoftware.cron4j.TaskExecutionContext;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Semaphore;

import jvstm.TransactionalCommand;

import pt.ist.fenixframework.pstm.Transaction;

/**
 * cron4j task that launches at most one queued job at a time.
 */
public class QueueJobScheduler extends Task {
	
	/**
	 * Static, so one permit is shared by every instance. It stays held from acquire until the
	 * queue is found empty or the launched context reports its commit.
	 */
	private static final Semaphore semaphore = new Semaphore(1);
	
	/**
	 * One listener for every picked context. A context that is picked again keeps it once, so each
	 * run gives the permit back once.
	 */
	private static final AfterCommitListener releaser = new AfterCommitListener() {
		
		@Override
		public void notifyCommit(JobExecutionContext context, boolean success) {
			// Released whether the commit succeeded or not.
			semaphore.release();
		}
	};

	@Override
	public void execute(TaskExecutionContext context) throws RuntimeException {
		// Uses tryAcquire, so a tick that finds a job still running returns at once instead of
		// blocking the scheduler thread.
		if(semaphore.tryAcquire()) {
			try {
				Transaction.withTransaction(true, new TransactionalCommand() {
					
					@Override
					public void doIt() {
						Set<JobExecutionContext> contexts = JobPluginRoot.getInstance().getQueuedJobSet();
						
						if(contexts.isEmpty()) {
							semaphore.release();
						} else {
							// Picks by JobExecutionContext's natural ordering.
							JobExecutionContext nextContext = Collections.min(contexts);
							
							JobPlugin.LOGGER.info("Queuing job: " + nextContext.getJob().getExecutor().getExecutionDescription());
							
							nextContext.addListener(releaser);
							
							JobPlugin.launch(nextContext);
						}
					}
				});
			} catch (Throwable e) {
				// the tick failed before a run could give the permit back
				semaphore.release();
				throw e;
			}
		}
	}

}
