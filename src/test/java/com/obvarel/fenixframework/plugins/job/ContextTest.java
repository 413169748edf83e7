/*
 * Checks the life of a JobExecutionContext. Stalling and unstalling move it between the root's
 * queued and stalled sets. A job lists its contexts in orders built from request and start times.
 * Deleting a job takes its contexts and logs with it. Arguments and results survive being written
 * to their stored string form and read back. Every change runs in a transaction of its own through
 * the base class helpers, and each test deletes what it made, so no later queue tick finds it.
 */
package com.obvarel.fenixframework.plugins.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvarel.fenixframework.plugins.JobPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jvstm.TransactionalCommand;

import org.joda.time.DateTime;
import org.junit.Test;

import pt.ist.fenixframework.pstm.AbstractDomainObject;

public class ContextTest extends HostTestCase {

    /**
     * Runs the command in its own transaction and passes only when an
     * UnsupportedOperationException comes out of it.
     */
    private static void assertUnsupported(TransactionalCommand command) {
        try {
            atomically(command);
            fail("expected UnsupportedOperationException");
        } catch (UnsupportedOperationException expected) {
        }
    }

    /**
     * Makes a fresh job instead of taking the one shared by executor, so the lists compared below
     * hold only this test's contexts, and deleting the job touches no other test.
     */
    private static Job newJob() {
        final List<Job> job = new ArrayList<Job>();
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                job.add(new Job(Printer.class));
            }
        });
        return job.get(0);
    }

    @Test
    public void aStalledContextLeavesTheQueueUntilUnstalled() throws Exception {
        // Keeps the host's own minute tick from running the context before it is stalled.
        awayFromTheMinute();
        final JobExecutionContext context = queue(jobFor(Printer.class), new Arguments("stalled", null));
        final JobPluginRoot root = JobPluginRoot.getInstance();

        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                context.stall();
            }
        });
        assertTrue(context.isStalled());
        assertFalse(context.isQueued());
        assertTrue(root.hasStalledJob(context));
        assertFalse(root.hasQueuedJob(context));
        // Stalling a context that is already stalled is refused.
        assertUnsupported(new TransactionalCommand() {
            @Override
            public void doIt() {
                context.stall();
            }
        });

        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                context.unstall();
            }
        });
        assertTrue(context.isQueued());
        assertFalse(context.isStalled());
        assertTrue(root.hasQueuedJob(context));
        assertFalse(root.hasStalledJob(context));
        assertUnsupported(new TransactionalCommand() {
            @Override
            public void doIt() {
                // Unstalling a context that is not stalled is refused, and so is queueing one that
                // is already queued.
                context.unstall();
            }
        });
        assertUnsupported(new TransactionalCommand() {
            @Override
            public void doIt() {
                context.queue();
            }
        });
        delete(context);
    }

    @Test
    public void runsAreBrowsedInOrder() throws Exception {
        awayFromTheMinute();
        final Job job = newJob();
        final JobExecutionContext succeeded = queue(job, new Arguments("succeeded", null));
        Outcome outcome = new Outcome();
        succeeded.addListener(outcome);
        // launch runs the context at once, without waiting for a tick; outcome.next() blocks until
        // its run commits.
        JobPlugin.launch(succeeded);
        assertTrue(outcome.next());

        // A few milliseconds between steps keep every timestamp apart, so the orders compared
        // below are strict.
        Thread.sleep(5);
        final JobExecutionContext failed = queue(job, new Arguments("failed", null));
        failed.addListener(outcome);
        // A completion listener that throws turns this run into a failure.
        failed.addListener(new CompletionListener() {
            @Override
            public void notifyCompletion(Job completed) {
                throw new IllegalStateException();
            }
        });
        JobPlugin.launch(failed);
        assertFalse(outcome.next());

        Thread.sleep(5);
        JobExecutionContext queued = queue(job, new Arguments("queued", null));
        Thread.sleep(5);
        // A bare context, with no arguments and not queued, only makes the newest request.
        JobExecutionContext bare = newContexts(job, new TransactionalCommand() {
            @Override
            public void doIt() {
                job.addContext(new JobExecutionContext());
            }
        }).get(0);

        // newest request first, and finished runs newest start first
        assertEquals(Arrays.asList(bare, queued, failed, succeeded), new ArrayList<JobExecutionContext>(job.getOrderedExecutionContexts()));
        assertEquals(Arrays.asList(failed, succeeded), new ArrayList<JobExecutionContext>(job.getOrderedFinishedExecutions()));
        assertEquals(Arrays.asList(queued, failed, succeeded),
                new ArrayList<JobExecutionContext>(job.getOrderedFinishedOrQueuedExecutionContexts()));

        assertTrue(succeeded.isRan() && succeeded.isRanSuccessfully() && succeeded.isResultAvailable());
        assertFalse(succeeded.isRanButFailed() || succeeded.isQueued() || succeeded.isStalled());
        assertTrue(failed.isRan() && failed.isRanButFailed());
        assertFalse(failed.isRanSuccessfully() || failed.isResultAvailable() || failed.isQueued());
        assertTrue(queued.isQueued());
        assertFalse(queued.isRan() || queued.isRanSuccessfully() || queued.isRanButFailed() || queued.isResultAvailable());

        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                // 3723500 ms is 3600000 + 120000 + 3500, which is 1 hour, 2 minutes and 3.5
                // seconds, and that is the string expected.
                DateTime start = new DateTime(2026, 1, 1, 10, 0, 0, 0);
                JobExecutionLog log = new JobExecutionLog(new JobExecutionContext(), "", start, start.plus(3723500), true);
                assertEquals("1h 2m 3.500s", log.getDurationString());
                // The log's context is deleted first, and then the job, with its four contexts, is
                // deleted.
                log.getContext().delete();
                job.delete();
            }
        });
    }

    @Test
    public void deletingAJobDeletesItsContextsAndLogs() throws Exception {
        awayFromTheMinute();
        final Job job = newJob();
        final List<AbstractDomainObject> objects = new ArrayList<AbstractDomainObject>();
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                DateTime now = new DateTime();
                // A context with two chained logs; the second log is built with the first one as
                // its previous log.
                JobExecutionContext retried = new JobExecutionContext();
                job.addContext(retried);
                JobExecutionLog first = new JobExecutionLog(retried, "first", now, now, false);
                JobExecutionLog second = new JobExecutionLog(first, "second", now, now, true);
                job.queue(new Arguments("queued", null));
                objects.add(job);
                objects.addAll(job.getContextSet());
                objects.addAll(Arrays.asList(first, second));
            }
        });
        // The job, the two contexts (retried and the one queue added) and the two logs make five
        // objects.
        assertEquals(5, objects.size());

        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                job.delete();
            }
        });

        for (AbstractDomainObject object : objects) {
            // Once an object is deleted, its external id no longer resolves.
            assertNull(AbstractDomainObject.fromExternalId(object.getExternalId()));
        }
        assertFalse(JobPluginRoot.getInstance().hasJob(job));
        for (JobExecutionContext queued : JobPluginRoot.getInstance().getQueuedJobSet()) {
            assertFalse(objects.contains(queued));
        }
    }

    @Test
    public void argumentsAndResultsRoundTrip() throws Exception {
        final Job job = jobFor(Printer.class);
        // Writing arguments to their string form and reading them back; the domain object comes
        // back as the same instance.
        Arguments arguments = JobExecutionArguments.internalize(new Arguments("text", job).externalize());
        assertEquals("text", arguments.getText());
        assertSame(job, arguments.getJob());

        // When the text is empty and the job null, both read back as null. A result, by contrast,
        // keeps an empty text (see the last assertion below).
        Arguments empty = JobExecutionArguments.internalize(new Arguments("", null).externalize());
        assertNull(empty.getText());
        assertNull(empty.getJob());

        Result result = JobExecutionResult.internalize(new Result("text", job).externalize());
        assertEquals("text", result.getText());
        assertSame(job, result.getObject());

        // separators and escapes in values come back whole, and so does an empty result
        String text = "a=b&c=%26";
        // The type witness lets the generic internalize give an Arguments, so getText needs no
        // cast.
        assertEquals(text, JobExecutionArguments.<Arguments> internalize(new Arguments(text, null).externalize()).getText());
        assertEquals(text, JobExecutionResult.<Result> internalize(new Result(text, job).externalize()).getText());
        assertEquals("", JobExecutionResult.<Result> internalize(new Result("", null).externalize()).getText());
    }
}
