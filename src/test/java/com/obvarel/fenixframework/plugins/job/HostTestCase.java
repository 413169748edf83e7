/*
 * The base every test class extends. It starts the host once for each test class and runs each
 * change inside a transaction. Its helpers make jobs, queue or request contexts, tick the queue
 * the way cron4j does, and delete what the tests made. The anonymous commands cannot assign local
 * variables, so each helper gathers its results in a final list and returns them after the
 * transaction. Outcome lets a test wait until a run has committed. Printer, Failer and Retrier are
 * executors that succeed, fail, or fail and ask to be repeated.
 */
package com.obvarel.fenixframework.plugins.job;

import static org.junit.Assert.assertNotNull;

import host.Host;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jvstm.TransactionalCommand;

import org.joda.time.DateTime;
import org.junit.BeforeClass;

import pt.ist.fenixframework.pstm.AbstractDomainObject;
import pt.ist.fenixframework.pstm.Transaction;

/**
 * Starts the plug-in through the host, and holds what an application hands in: executors,
 * arguments and results.
 */
public abstract class HostTestCase {

    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
    }

    protected static void atomically(TransactionalCommand command) {
        // The command runs inside a transaction, and whatever it changes is committed when it
        // returns.
        Transaction.withTransaction(command);
    }

    /**
     * The host's cron4j ticks the queue at each minute, so a test that ticks it itself starts well
     * before one.
     */
    protected static void awayFromTheMinute() throws InterruptedException {
        // At second 50, for example, it sleeps (62 - 50) * 1000 = 12000 ms, which ends at second 2
        // of the next minute, just after that minute's tick. Before second 45 it returns at once,
        // which leaves at least 15 seconds before the next tick.
        int second = new DateTime().getSecondOfMinute();
        if (second >= 45) {
            Thread.sleep((62 - second) * 1000L);
        }
    }

    /**
     * Runs the command in a transaction and gives the contexts it added to the job.
     */
    protected static List<JobExecutionContext> newContexts(final Job job, final TransactionalCommand command) {
        final List<JobExecutionContext> added = new ArrayList<JobExecutionContext>();
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                // A snapshot of the contexts taken before the command; removing it leaves only the
                // ones the command added. Callers take get(0), so they expect exactly one to be
                // added.
                Set<JobExecutionContext> before = new HashSet<JobExecutionContext>(job.getContextSet());
                command.doIt();
                added.addAll(job.getContextSet());
                added.removeAll(before);
            }
        });
        return added;
    }

    protected static JobExecutionContext queue(final Job job, final JobExecutionArguments arguments) {
        return newContexts(job, new TransactionalCommand() {
            @Override
            public void doIt() {
                job.queue(arguments);
            }
        }).get(0);
    }

    /**
     * The queue tick, as cron4j calls it.
     */
    protected static void tick() {
        // Calls the tick directly, on the caller's thread and in the caller's transaction if there
        // is one, with no cron4j context.
        new QueueJobScheduler().execute(null);
    }

    /**
     * A request on the job that is not queued.
     */
    protected static JobExecutionContext request(final Job job, final String text) {
        return newContexts(job, new TransactionalCommand() {
            @Override
            public void doIt() {
                // The context carries arguments but is not queued, so only a launch runs it.
                job.addContext(new JobExecutionContext(new Arguments(text, null)));
            }
        }).get(0);
    }

    protected static Job jobFor(final Class<? extends JobExecutor<?>> executor) {
        final List<Job> job = new ArrayList<Job>();
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                // Looks up the job for the executor or makes one, so tests that name the same
                // executor share one job.
                job.add(Job.getJobForExecutor(executor));
            }
        });
        return job.get(0);
    }

    protected static void delete(final JobExecutionContext... contexts) {
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                for (JobExecutionContext context : contexts) {
                    context.delete();
                }
            }
        });
    }

    /**
     * The outcomes of the runs of the contexts it listens to, in the order they commit.
     */
    public static class Outcome implements AfterCommitListener {
        /**
         * notifyCommit is called on the thread that ran the job; this queue hands each outcome
         * over to the test thread in the order the commits happen.
         */
        private final BlockingQueue<Boolean> outcomes = new LinkedBlockingQueue<Boolean>();

        /**
         * The thread of the most recent report; next() joins it.
         */
        private volatile Thread runner;

        @Override
        public void notifyCommit(JobExecutionContext context, boolean success) {
            runner = Thread.currentThread();
            outcomes.add(success);
        }

        /**
         * Gives the next outcome once the run has ended, so that every listener of it, the queue
         * tick's among them, has heard of it.
         */
        public Boolean next(int seconds) throws InterruptedException {
            // A wait of 0 seconds only checks whether an outcome is already there. If the run's
            // thread is still alive after the 30-second join, the test goes on anyway.
            Boolean success = outcomes.poll(seconds, TimeUnit.SECONDS);
            if (success != null) {
                runner.join(30000);
            }
            return success;
        }

        public boolean next() throws InterruptedException {
            // Waits up to 30 seconds, and fails the test if no run commits in that time.
            Boolean success = next(30);
            assertNotNull("no run committed", success);
            return success;
        }
    }

    public static class Arguments extends JobExecutionArguments {
        public Arguments() {
        }

        public Arguments(String text, Job job) {
            // The keys "text" and "job" must match the ones the getters read.
            setString("text", text);
            setDomainObject("job", job);
        }

        public String getText() {
            return getString("text");
        }

        public Job getJob() {
            return getDomainObject("job");
        }
    }

    public static class Result extends JobExecutionResult {
        public Result() {
        }

        public Result(String text, AbstractDomainObject object) {
            setString("text", text);
            // The object is stored only when it is not null.
            if (object != null) {
                setDomainObject("object", object);
            }
        }

        public String getText() {
            return getString("text");
        }

        public AbstractDomainObject getObject() {
            return getDomainObject("object");
        }
    }

    /**
     * Prints its argument's text and returns it as the result.
     */
    public static class Printer implements JobExecutor<Arguments> {
        @Override
        public String getExecutionDescription() {
            return "printer";
        }

        @Override
        public boolean isToRepeatOnFail() {
            return false;
        }

        @Override
        public JobExecutionResult execute(Arguments arguments, PrintStream executionLog) {
            // Tests look for the line "printing <text>" in the run's log output.
            executionLog.println("printing " + arguments.getText());
            return new Result(arguments.getText(), null);
        }

        @Override
        public Class<? extends Arguments> getContextArgumentsType() {
            return Arguments.class;
        }
    }

    public static class Failer extends Printer {
        @Override
        public JobExecutionResult execute(Arguments arguments, PrintStream executionLog) {
            // Tests look for this message in the failed run's log.
            throw new IllegalStateException("failing on purpose");
        }
    }

    public static class Retrier extends Failer {
        @Override
        public boolean isToRepeatOnFail() {
            // It fails just as Failer does, but it asks to be repeated, so a failed context goes
            // back into the queue.
            return true;
        }
    }
}
