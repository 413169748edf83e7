/*
 * A persistent job attached to the JobPluginRoot singleton that names an executor class and owns a
 * set of execution contexts. Each queue or schedule call creates a new JobExecutionContext, with
 * or without arguments. It attaches the context to the job and then either queues it or gives it a
 * cron pattern. getJobForExecutor reuses an existing job for an executor class or creates one. The
 * ordered getters copy contexts into TreeSets, filtered by whether a context has a log or a queue,
 * and delete removes the contexts before detaching from the root.
 */
package com.obvarel.fenixframework.plugins.job;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import pt.ist.fenixframework.pstm.DomainObjectAllocator;

public class Job extends Job_Base {

    protected Job() {
        super();
        setOjbConcreteClass(getClass().getName());

        // Attaching to the root on creation puts the job in the set that getJobForExecutor
        // searches.
        setRoot(JobPluginRoot.getInstance());
    }

    public Job(Class<? extends JobExecutor<?>> executor) {
        this();
        setExecutorClass(executor);
    }

    public JobExecutor<JobExecutionArguments> getExecutor() {
        try {
            return (JobExecutor<JobExecutionArguments>) getExecutorClass().newInstance();
        } catch (InstantiationException e) {
            // Instantiation failures become unchecked here, as in JavaCodeJob.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static Job getJobForExecutor(Class<? extends JobExecutor<?>> executor) {
        for (Job job : JobPluginRoot.getInstance().getJobSet()) {
            // Skipping here means the search never matches a JavaCodeJob and never triggers
            // compiling one.
            if (job instanceof JavaCodeJob) {
                continue;
            }
            if (job.getExecutorClass().equals(executor)) {
                return job;
            }
        }
        // With no match, a new job is created, and its constructor also attaches it to the root.
        return new Job(executor);
    }

    public Collection<JobExecutionContext> getOrderedExecutionContexts() {
        // Contexts use their natural ordering, and any two that compare equal collapse into one
        // entry.
        SortedSet<JobExecutionContext> contexts = new TreeSet<JobExecutionContext>();
        contexts.addAll(getContextSet());
        return contexts;
    }

    public Collection<JobExecutionContext> getOrderedFinishedExecutions() {
        // Only contexts that have a log are kept, ordered by EXECUTION_TIME_COMPARATOR.
        SortedSet<JobExecutionContext> contexts = new TreeSet<JobExecutionContext>(JobExecutionContext.EXECUTION_TIME_COMPARATOR);
        for (JobExecutionContext context : getContextSet()) {
            if (context.hasLog()) {
                contexts.add(context);
            }
        }
        return contexts;
    }

    public Collection<JobExecutionContext> getOrderedFinishedOrQueuedExecutionContexts() {
        SortedSet<JobExecutionContext> contexts = new TreeSet<JobExecutionContext>();
        for (JobExecutionContext context : getContextSet()) {
            if (context.hasLog() || context.hasQueue()) {
                contexts.add(context);
            }
        }
        return contexts;
    }

    public void queue() {
        JobExecutionContext context = new JobExecutionContext();
        // The context is attached before queueing, so it already belongs to this job when queue
        // runs.
        addContext(context);
        context.queue();
    }

    public void queue(JobExecutionArguments arguments) {
        JobExecutionContext context = new JobExecutionContext(arguments);
        addContext(context);
        context.queue();
    }

    public void schedule(String pattern) {
        JobExecutionContext context = new JobExecutionContext();
        addContext(context);
        context.schedule(pattern);
    }

    public void schedule(String pattern, JobExecutionArguments arguments) {
        JobExecutionContext context = new JobExecutionContext(arguments);
        addContext(context);
        context.schedule(pattern);
    }

    public void delete() {
        for (JobExecutionContext context : getContextSet()) {
            context.delete();
        }
        // Runs after every context is deleted and before the object itself is deleted.
        this.removeRoot();
        super.deleteDomainObject();
    }

    public Job(DomainObjectAllocator.OID oid) {
        super(oid);
    }
}
