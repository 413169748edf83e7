package com.obvarel.fenixframework.plugins.job;

import com.obvarel.fenixframework.plugins.JobPlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jvstm.TransactionalCommand;

import org.joda.time.DateTime;

import pt.ist.fenixframework.pstm.DomainObjectAllocator;
import pt.ist.fenixframework.pstm.Transaction;

/**
 * An execution context represents a {@link Job} execution request. The context represents a context in time in which the request
 * was performed with one particular {@link JobExecutionArguments}. Each context is always tied to one {@link Job}. It stores the
 * point in time associated with the request (and the time associated with the execution, if the job has run). It also stores the
 * {@link JobExecutionArguments} used in the request. It offers methods to enqueue, schedule, add
 * {@link CompletionListener} and {@link AfterCommitListener} and other basic execution management tasks. Besides basic execution
 * control, the context controls the execution of the job, including storing of the logs related to the job execution.
 * 
 */
public final class JobExecutionContext extends JobExecutionContext_Base implements Comparable<JobExecutionContext>, Runnable,
        Cloneable {

    /**
     * These sets are created lazily by addListener. Null means no listener was ever added, so
     * every reader checks for null.
     */
    private Set<CompletionListener> completionListeners;
    private Set<AfterCommitListener> afterCommitListeners;

    /**
     * Constructs an execution context with no arguments and associated to the current point in time.
     */
    public JobExecutionContext() {
        // The request time is the moment of construction, not of execution.
        setRequest(new DateTime());
    }

    /**
     * Constructs an execution context with the given arguments and associated to the current point in time.
     * 
     * @param arguments the execution arguments for this context
     */
    public JobExecutionContext(JobExecutionArguments arguments) {
        setRequest(new DateTime());
        setArguments(arguments);
    }

    @Override
    public final void run() {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final PrintStream printer = new PrintStream(stream);
        final DateTime start = new DateTime();

        try {
            // The job runs inside one transaction, so the result, the log, the queue removal and
            // the completion listeners commit together. Any throw inside doIt, including one from
            // a completion listener, ends up in the catch below.
            Transaction.withTransaction(new TransactionalCommand() {

                @Override
                public void doIt() {
                    @SuppressWarnings("unchecked")
                    JobExecutor<JobExecutionArguments> executor = getJob().getExecutor();

                    JobPlugin.LOGGER.info("Executing job: " + executor.getExecutionDescription());

                    setResult(executor.execute(getArguments(), printer));

                    // Flushing before reading stream.toString() makes sure everything the executor
                    // printed ends up in the log text.
                    try {
                        stream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    printer.flush();

                    // A context that already has a log from an earlier attempt passes that log, so
                    // the new log follows it in the chain that getOrderedExecutionLogs and
                    // getAttemptsCount walk. Otherwise the first log is attached to this context.
                    if (hasLog()) {
                        new JobExecutionLog(getLog(), stream.toString(), start, new DateTime(), true);
                    } else {
                        new JobExecutionLog(JobExecutionContext.this, stream.toString(), start, new DateTime(), true);
                    }

                    // The clone's return value is not kept. The new context stays reachable only
                    // through the job and schedule it shares with this one, and it is neither
                    // queued nor stalled.
                    if (hasSchedule()) {
                        try {
                            JobExecutionContext.this.clone();
                        } catch (CloneNotSupportedException e) {
                            JobPlugin.LOGGER.error("Could not clone the execution context for re-schedule");
                        }
                    }

                    // the check to re-execute is done only if the execution was
                    // successful
                    // a failed task is not considered to re-execute

                    removeQueue();
                    // Completion listeners run before commit, so a listener that throws turns the
                    // whole execution into a failure.
                    fireCompletionEvent(getJob());
                    JobPlugin.LOGGER.info("Successfully executed job in " + getLog().getDurationString());
                }

            });
            // This runs only after withTransaction has returned, i.e. after the success
            // transaction committed. A listener that throws is logged and leaves the run a success.
            fireAfterCommitEvent(true);
        } catch (Throwable e) {
            e.printStackTrace(printer);

            try {
                stream.flush();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
            printer.flush();

            // A separate transaction records the failure, because the work of the first one was
            // not committed. If this transaction throws, the exception leaves run() and the
            // after-commit listeners are not notified.
            Transaction.withTransaction(new TransactionalCommand() {
                @Override
                public void doIt() {
                    @SuppressWarnings("unchecked")
                    JobExecutor<JobExecutionArguments> executor = getJob().getExecutor();

                    if (hasLog()) {
                        new JobExecutionLog(getLog(), stream.toString(), start, new DateTime(), false);
                    } else {
                        new JobExecutionLog(JobExecutionContext.this, stream.toString(), start, new DateTime(), false);
                    }

                    // A context whose executor repeats on failure stays queued so it is taken
                    // again. Each attempt adds another log.
                    if (!executor.isToRepeatOnFail()) {
                        removeQueue();
                    }
                    JobPlugin.LOGGER.info("Failed to execute job and took " + getLog().getDurationString());
                }
            });
            fireAfterCommitEvent(false);
        } finally {
            // Closing a ByteArrayOutputStream has no effect on its contents. Closing here only
            // releases the printer.
            try {
                stream.close();
                printer.close();
            } catch (IOException e) {
                // ignore this exception: it is irrelevant for the execution
            }
        }
    }

    /**
     * Returns <code>true</code> if this execution context has been executed, i.e., if it has an execution log.
     */
    public boolean isRan() {
        return hasLog();
    }

    /**
     * Returns <code>true</code> if this execution context represents a successful execution of the {@link Job}. If the job has
     * not executed yet, this method returns <code>false</code>.
     * 
     */
    public boolean isRanSuccessfully() {
        return hasLog() && getLog().getSuccessful();
    }

    /**
     * Returns <code>true</code> if this execution context has been executed and the last execution of the {@link Job} was not
     * successful. If the job has not executed yet, this method returns <code>false</code>.
     */
    public boolean isRanButFailed() {
        return hasLog() && !getLog().getSuccessful();
    }

    /**
     * A job execution is queued whenever a context has been enqueued for execution, i.e., it has not been executed.
     */
    public boolean isQueued() {
        return hasQueue();
    }

    /**
     * A job execution context is stalled whenever it has been requested to execute but the request has been temporarily
     * postponed.
     * 
     */
    public boolean isStalled() {
        return hasStalledQueue();
    }

    /**
     * Every job execution may return a result. This method allows the caller to query whether a job execution context has
     * a result or not. It returns <code>true</code> only if a result object is present.
     */
    public boolean isResultAvailable() {
        return getResult() != null;
    }

    /**
     * Schedules a job execution to run in the future at the given schedule. It creates a
     * {@link JobSchedule} to execute this job repeatedly according to the given recurring pattern.
     * 
     * @param pattern the scheduling pattern to use in the recurring execution
     */
    public void schedule(String pattern) {
        new JobSchedule(this, pattern);
    }

    /**
     * Queues this execution context on the root of its job to be executed. It must not be already queued or stalled.
     */
    public void queue() {
        if (isQueued() || isStalled()) {
            throw new UnsupportedOperationException("Cannot queue something that is already queued or stalled");
        }
        // A context is always queued on the root of its job.
        setQueue(getJob().getRoot());
    }

    /**
     * Stalls the execution of this execution context. It must be already queued for it to be stalled. Once stalled, it can
     * be {@linkplain #unstall() enqueued again}.
     */
    public void stall() throws UnsupportedOperationException {
        if (isQueued()) {
            // The queue must be copied before removeQueue clears it. Otherwise unstall would have
            // no queue to restore.
            setStalledQueue(getQueue());
            removeQueue();
        } else {
            throw new UnsupportedOperationException("Cannot stall something that is not enqueued to be executed");
        }
    }

    /**
     * Once stalled, the execution of this execution context can be resumed by queueing, again, for execution. The resumption of a
     * stalled context will always queue it on the queue it was stalled from.
     * 
     */
    public void unstall() throws UnsupportedOperationException {
        if (isStalled()) {
            setQueue(getStalledQueue());
            removeStalledQueue();
        } else {
            throw new UnsupportedOperationException("Process not stalled, no sense in requeuing");
        }
    }

    /**
     * Returns the ordered list (most recent first) of logs associated with the executions of this context. A context can only
     * execute once, however, the control of re-execution of tasks and auto-scheduling allows an application to "simulate"
     * multiple executions of the same context.
     * 
     * @return the list of logs related with the executions of this context, most recent first
     */
    public List<JobExecutionLog> getOrderedExecutionLogs() {
        final List<JobExecutionLog> logs = new ArrayList<JobExecutionLog>();

        // The walk follows previous links from the latest log. A context that never ran yields an
        // empty list.
        for (JobExecutionLog last = getLog(); last != null; last = last.getPrevious()) {
            logs.add(last);
        }
        return logs;
    }

    /**
     * Returns the number of times this context was attempted to be executed. It just considers the number of logs associated
     * with this context. Thus, a context that has not been run will return <code>0</code> and a failing context will return the
     * number of time it has failed.
     * 
     * @return the number of times this context was executed
     */
    public Integer getAttemptsCount() {
        if (hasLog()) {
            // If the latest log reports 2 previous attempts, this returns 3.
            return getLog().getPreviousAttemptsCount() + 1;
        }

        return 0;
    }

    /**
     * Deletes this execution context. An associated existing log is also deleted and the relations to the job, queues and
     * schedule are removed. This method does not make any attempt to cancel an ongoing execution.
     */
    public void delete() {
        // The log is deleted before the relations are cleared, and deleteDomainObject runs last,
        // once every relation is gone.
        if (hasLog()) {
            getLog().delete();
        }
        removeJob();
        removeQueue();
        removeSchedule();
        removeStalledQueue();

        super.deleteDomainObject();
    }

    /**
     * Returns the clone of this execution context. The arguments, request, job and schedule are shared with the clone and any
     * corresponding {@link CompletionListener} and {@link AfterCommitListener} are transfered to the cloned execution context. The
     * clone execution context is NOT queued or stalled, it must be explicitly done.
     * 
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The constructor stamps the current time, but the original request time is copied over
        // it. The clone therefore sorts as the same request and falls back to its external id.
        JobExecutionContext newContext = new JobExecutionContext();
        newContext.setArguments(getArguments());
        newContext.setRequest(getRequest());
        newContext.setJob(getJob());
        newContext.setSchedule(getSchedule());

        // transfer the listeners to the new execution context
        if (this.completionListeners != null) {
            for (CompletionListener complete : completionListeners) {
                newContext.addListener(complete);
            }
        }

        if (this.afterCommitListeners != null) {
            for (AfterCommitListener afterCommit : afterCommitListeners) {
                newContext.addListener(afterCommit);
            }
        }

        return newContext;
    }

    /**
     * Comparator to order the execution contexts by their logs when both have been executed; otherwise they are ordered by
     * their natural order.
     */
    public static Comparator<JobExecutionContext> EXECUTION_TIME_COMPARATOR = new Comparator<JobExecutionContext>() {

        @Override
        public int compare(JobExecutionContext o1, JobExecutionContext o2) {
            // Contexts are ordered by log only when both have run. If either has not, request
            // ordering is used.
            if (o1.isRan() && o2.isRan()) {
                return o1.getLog().compareTo(o2.getLog());
            } else {
                return o1.compareTo(o2);
            }
        }
    };

    /**
     * Compares this job execution context with the given context. This comparison considers first the request marker to order
     * the contexts (most recent first) and second their external id. Job execution contexts are not compared in terms of
     * execution time as a job may not have been executed yet.
     */
    public int compareTo(JobExecutionContext o) {
        // The comparison is negated so that later requests sort first, e.g. a request at 10:05
        // comes before one at 10:00. Equal request times fall back to ascending external id.
        if (this.getRequest().compareTo(o.getRequest()) != 0) {
            return -this.getRequest().compareTo(o.getRequest());
        } else {
            return this.getExternalId().compareTo(o.getExternalId());
        }
    }

    /**
     * Adds a new listener to listen for successful job execution completion. The event is executed during the execution of the
     * job, under the same transaction that will enable the commit of the entire job execution. Thus, if this listener fails, the
     * entire execution fails.
     * 
     * @param complete the completion listener
     */
    public void addListener(CompletionListener complete) {
        // Adding the same listener twice keeps a single entry. HashSet gives no firing order.
        if (completionListeners == null) {
            completionListeners = new HashSet<CompletionListener>();
        }
        completionListeners.add(complete);
    }

    /**
     * Adds a new listener to listen for job execution commit. After commit is notified for any kind of outcome of the
     * execution, i.e., either successful or unsuccessful execution, together with that outcome. The event is run after the
     * transaction used to record the execution has committed. This event can be used for auxiliary updates to the system.
     * 
     * @param afterCommit the after commit listener
     */
    public void addListener(AfterCommitListener afterCommit) {
        if (afterCommitListeners == null) {
            afterCommitListeners = new HashSet<AfterCommitListener>();
        }
        afterCommitListeners.add(afterCommit);
    }

    /**
     * Removes a completion listener.
     * 
     * @param complete the completion listener to remove
     */
    public void removeListener(CompletionListener complete) {
        if (completionListeners != null) {
            completionListeners.remove(complete);
        }
    }

    /**
     * Removes a after commit listener.
     * 
     * @param afterCommit the after commit listener to remove
     */
    public void removeListener(AfterCommitListener afterCommit) {
        if (afterCommitListeners != null) {
            afterCommitListeners.remove(afterCommit);
        }
    }

    private void fireCompletionEvent(Job job) {
        if (completionListeners != null) {
            for (CompletionListener complete : completionListeners) {
                // An exception from a listener stops the loop, so later listeners are not
                // notified.
                complete.notifyCompletion(job);
            }
        }
    }

    private void fireAfterCommitEvent(boolean success) {
        if (afterCommitListeners != null) {
            for (AfterCommitListener afterCommit : afterCommitListeners) {
                try {
                    afterCommit.notifyCommit(this, success);
                } catch (Throwable e) {
                    JobPlugin.LOGGER.error("After commit listener failed", e);
                }
            }
        }
    }

    /**
     * Unlike the other constructors, this one sets neither a request time nor arguments.
     */
    public JobExecutionContext(DomainObjectAllocator.OID oid) {
        super(oid);
    }
}
