/*
 * Checks how contexts get run. A queue tick runs one queued context, while launch runs a given
 * context at once. A failure is logged, and the context is queued again only when its executor
 * asks for that. Listeners hear of runs until they are removed. A tick gives its permit back both
 * after a failed run and when it fails before launching. Each test waits for runs through Outcome
 * and deletes its contexts at the end.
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
import java.util.Collections;
import java.util.List;

import jvstm.TransactionalCommand;

import org.junit.Test;

public class QueueTest extends HostTestCase {

    @Test
    public void theTickRunsOneQueuedContext() throws Exception {
        awayFromTheMinute();
        Job job = jobFor(Printer.class);
        JobExecutionContext first = queue(job, new Arguments("first", null));
        JobExecutionContext second = queue(job, new Arguments("second", null));
        // The tick is expected to run the smaller of the two contexts by their natural order, so
        // the test does not depend on which was queued first.
        JobExecutionContext next = Collections.min(Arrays.asList(first, second));
        JobExecutionContext other = next == first ? second : first;
        Outcome outcome = new Outcome();
        next.addListener(outcome);

        tick();

        assertTrue(outcome.next());
        assertFalse(next.isQueued());
        assertTrue(next.isRanSuccessfully());
        // The two contexts' arguments are compared by identity, to tell which text the run should
        // have printed.
        String text = next.getArguments() == first.getArguments() ? "first" : "second";
        assertTrue(next.getLog().getOutput().contains("printing " + text));
        assertEquals(text, ((Result) next.getResult()).getText());
        // A tick runs only one context, so the other stays queued.
        assertTrue(other.isQueued());
        delete(first, second);
    }

    @Test
    public void launchRunsAContextAtOnce() throws Exception {
        // The context is a request and is not queued, so only the launch runs it.
        JobExecutionContext context = request(jobFor(Printer.class), "launched");
        Outcome outcome = new Outcome();
        context.addListener(outcome);

        JobPlugin.launch(context);

        assertTrue(outcome.next());
        assertTrue(context.isRanSuccessfully());
        assertTrue(context.getLog().getOutput().contains("printing launched"));
        assertEquals("launched", ((Result) context.getResult()).getText());
        delete(context);
    }

    @Test
    public void aFailedRunIsLoggedAndRetriedOnlyWhenTheExecutorAsks() throws Exception {
        awayFromTheMinute();
        JobExecutionContext failed = queue(jobFor(Failer.class), new Arguments("x", null));
        JobExecutionContext retried = queue(jobFor(Retrier.class), new Arguments("x", null));
        Outcome outcome = new Outcome();
        failed.addListener(outcome);
        retried.addListener(outcome);

        JobPlugin.launch(failed);
        assertFalse(outcome.next());
        assertTrue(failed.isRanButFailed());
        assertTrue(failed.getLog().getOutput().contains("failing on purpose"));
        assertFalse(failed.isResultAvailable());
        // Failer does not ask to be repeated, so its failed context stays out of the queue.
        assertFalse(failed.isQueued());

        JobPlugin.launch(retried);
        assertFalse(outcome.next());
        // Each launch is one attempt, and after each failure the context goes back into the queue.
        JobPlugin.launch(retried);
        assertFalse(outcome.next());
        assertTrue(retried.isQueued());
        assertEquals(Integer.valueOf(2), retried.getAttemptsCount());
        List<JobExecutionLog> logs = retried.getOrderedExecutionLogs();
        assertEquals(2, logs.size());
        // The logs are ordered newest first, and each log links to the one before it.
        assertSame(retried.getLog(), logs.get(0));
        assertSame(logs.get(1), logs.get(0).getPrevious());
        assertFalse(logs.get(1).getSuccessful());
        delete(failed, retried);
    }

    @Test
    public void listenersHearOfTheRunsUntilRemoved() throws Exception {
        final Job job = jobFor(Printer.class);
        JobExecutionContext context = request(job, "heard");
        final List<Job> completed = new ArrayList<Job>();
        CompletionListener completion = new CompletionListener() {
            @Override
            public void notifyCompletion(Job completedJob) {
                completed.add(completedJob);
            }
        };
        Outcome outcome = new Outcome();
        context.addListener(completion);
        context.addListener(outcome);
        // one that throws after the commit leaves the run a success
        context.addListener(new AfterCommitListener() {
            @Override
            public void notifyCommit(JobExecutionContext committed, boolean success) {
                throw new IllegalStateException("listener fails after commit");
            }
        });

        // Of the three listeners, the one that throws after the commit comes last in this run.
        JobPlugin.launch(context);
        assertTrue(outcome.next());
        assertEquals(Collections.singletonList(job), completed);
        assertTrue(context.isRanSuccessfully());
        // One launch gives one attempt.
        assertEquals(Integer.valueOf(1), context.getAttemptsCount());

        context.removeListener(completion);
        context.removeListener(outcome);
        Outcome later = new Outcome();
        context.addListener(later);
        // This completion listener throws before the commit, so it turns the run into a failure.
        context.addListener(new CompletionListener() {
            @Override
            public void notifyCompletion(Job completedJob) {
                throw new IllegalStateException("listener refuses");
            }
        });
        JobPlugin.launch(context);

        // the throwing listener turned the second run into a failure, its work rolled back
        assertFalse(later.next());
        // The removed Outcome hears nothing; a wait of 0 seconds only checks whether an outcome is
        // there.
        assertNull(outcome.next(0));
        assertEquals(1, completed.size());
        assertTrue(context.isRanButFailed());
        assertTrue(context.getLog().getOutput().contains("listener refuses"));
        // The previous log belongs to the first run, which succeeded.
        assertTrue(context.getLog().getPrevious().getSuccessful());
        assertEquals(Integer.valueOf(2), context.getAttemptsCount());
        delete(context);
    }

    @Test
    public void aRetriedContextLeavesOnePermit() throws Exception {
        awayFromTheMinute();
        JobExecutionContext retried = queue(jobFor(Retrier.class), new Arguments("x", null));
        Outcome outcome = new Outcome();
        retried.addListener(outcome);
        // Each tick runs the retried context again, because it goes back into the queue after
        // every failure.
        tick();
        assertFalse(outcome.next());
        tick();
        assertFalse(outcome.next());
        delete(retried);

        Job job = jobFor(Printer.class);
        final JobExecutionContext first = queue(job, new Arguments("first", null));
        final JobExecutionContext second = queue(job, new Arguments("second", null));
        // The tick is expected to take the smaller of the two contexts by their natural order.
        JobExecutionContext next = Collections.min(Arrays.asList(first, second));
        next.addListener(outcome);
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                // the launched run waits for this transaction to commit
                tick();
                // The second tick runs in the same transaction while the first run is still
                // waiting for the commit, so it launches nothing.
                tick();
            }
        });

        assertTrue(outcome.next());
        // A wait of two seconds confirms that no second run commits, and the attempt count below
        // confirms that next ran just once.
        assertNull(outcome.next(2));
        assertEquals(Integer.valueOf(1), next.getAttemptsCount());
        assertTrue((next == first ? second : first).isQueued());
        delete(first, second);
    }

    @Test
    public void aTickThatFailsBeforeTheLaunchGivesBackThePermit() throws Exception {
        awayFromTheMinute();
        final List<JavaCodeJob> broken = new ArrayList<JavaCodeJob>();
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                // The source cannot compile, so the tick fails while loading the executor, before
                // any run is launched.
                broken.add(new JavaCodeJob("jobs.Unqueued", "public class Unqueued {"));
                broken.get(0).queue();
            }
        });
        try {
            tick();
            fail("expected CustomExecutorClassLoadError");
        } catch (CustomExecutorClassLoadError expected) {
        }
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                broken.get(0).delete();
            }
        });

        // This context can run only if the failed tick gave its permit back.
        JobExecutionContext context = queue(jobFor(Printer.class), new Arguments("after", null));
        Outcome outcome = new Outcome();
        context.addListener(outcome);
        tick();
        assertTrue(outcome.next());
        delete(context);
    }
}
