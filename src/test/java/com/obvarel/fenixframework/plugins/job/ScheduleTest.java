/*
 * Checks cron schedules. job.schedule adds a context that carries a JobSchedule, linked to the
 * root and registered with cron4j under an id kept in schedulerIds. When the schedule fires, its
 * context runs and the schedule moves on to a fresh clone of that context. Deleting a schedule
 * takes its context away only if that context has run. JobScheduleBean turns a periodicity and
 * field values into a pattern, checks each value against its field's range, and replaces the
 * schedule it edits.
 */
package com.obvarel.fenixframework.plugins.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvarel.fenixframework.plugins.JobPlugin;
import com.obvarel.fenixframework.plugins.job.utils.JobScheduleBean;
import com.obvarel.fenixframework.plugins.job.utils.JobScheduleBean.Periodicity;

import it.sauronsoftware.cron4j.InvalidPatternException;

import java.util.Arrays;
import java.util.HashSet;

import jvstm.TransactionalCommand;

import org.junit.Test;

import pt.ist.fenixframework.pstm.AbstractDomainObject;

public class ScheduleTest extends HostTestCase {

    private static final JobPluginRoot root = JobPluginRoot.getInstance();

    /**
     * The new schedule is reached through the one context that job.schedule adds.
     */
    private static JobSchedule schedule(final Job job, final String pattern) {
        return newContexts(job, new TransactionalCommand() {
            @Override
            public void doIt() {
                job.schedule(pattern, new Arguments("scheduled", null));
            }
        }).get(0).getSchedule();
    }

    private static JobSchedule save(final Job job, final JobScheduleBean bean) {
        return newContexts(job, new TransactionalCommand() {
            @Override
            public void doIt() {
                bean.save();
            }
        }).get(0).getSchedule();
    }

    private static void delete(final JobSchedule... schedules) {
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                for (JobSchedule schedule : schedules) {
                    schedule.delete();
                }
            }
        });
    }

    @Test
    public void aScheduledContextRunsAtItsMinuteAndHandsOnItsSchedule() throws Exception {
        Job job = jobFor(Printer.class);
        // This pattern fires every minute.
        JobSchedule schedule = schedule(job, "* * * * *");
        JobExecutionContext context = schedule.getContext();
        assertTrue(root.hasSchedule(schedule));
        assertTrue(JobPlugin.schedulerIds.containsKey(schedule));
        Outcome outcome = new Outcome();
        context.addListener(outcome);
        // a schedule deleted before its minute is taken out of cron4j
        JobSchedule deleted = schedule(job, "* * * * *");
        JobExecutionContext unscheduled = deleted.getContext();
        Outcome never = new Outcome();
        unscheduled.addListener(never);
        delete(deleted);

        // Up to 75 seconds allows for the wait until the next minute and for the run itself.
        assertEquals(Boolean.TRUE, outcome.next(75));
        // After firing, the schedule points to a clone. The clone keeps the same request and the
        // same arguments instance, has not run and is not queued, while the original context no
        // longer has a schedule.
        JobExecutionContext clone = schedule.getContext();
        assertNotSame(context, clone);
        assertTrue(context.isRanSuccessfully());
        assertFalse(context.hasSchedule());
        assertSame(job, clone.getJob());
        assertEquals(context.getRequest(), clone.getRequest());
        assertSame(context.getArguments(), clone.getArguments());
        assertFalse(clone.isRan() || clone.isQueued());
        assertNull(never.next(2));
        delete(schedule);
        delete(context, clone, unscheduled);
    }

    @Test
    public void aBadPatternThrowsBeforeAnythingIsLinked() throws Exception {
        final Job job = jobFor(Printer.class);
        delete(newContexts(job, new TransactionalCommand() {
            @Override
            public void doIt() {
                // The schedule count is read first, to show that the refused pattern linked
                // nothing to the root.
                int schedules = root.getScheduleCount();
                try {
                    job.schedule("every minute");
                    fail("expected InvalidPatternException");
                } catch (InvalidPatternException expected) {
                }
                // The refused call added no context, so the list deleted below is expected to be
                // empty.
                assertEquals(schedules, root.getScheduleCount());
            }
        }).toArray(new JobExecutionContext[0]));
    }

    @Test
    public void deletingAScheduleDeletesItsContextOnlyIfItRan() throws Exception {
        Job job = jobFor(Printer.class);
        // This yearly schedule's context never runs during the test.
        JobSchedule waiting = schedule(job, "0 0 1 1 *");
        final JobExecutionContext ran = request(job, "ran");
        Outcome outcome = new Outcome();
        ran.addListener(outcome);
        JobPlugin.launch(ran);
        assertTrue(outcome.next());
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                // The context has already run when it is given a schedule.
                ran.schedule("0 0 1 1 *");
            }
        });
        JobExecutionContext unrun = waiting.getContext();

        // The unrun context stays on the job without a schedule, while the context that ran is
        // deleted along with its schedule.
        delete(waiting, ran.getSchedule());

        assertTrue(job.hasContext(unrun));
        assertFalse(unrun.hasSchedule());
        assertFalse(job.hasContext(ran));
        assertNull(AbstractDomainObject.fromExternalId(ran.getExternalId()));
        assertFalse(root.hasSchedule(waiting));
        delete(unrun);
    }

    @Test
    public void theBeanBuildsThePatternAndReplacesTheSchedule() throws Exception {
        Job job = jobFor(Printer.class);
        JobScheduleBean bean = new JobScheduleBean(job);
        bean.setPeriodicity(Periodicity.DAILY);
        bean.updateInnerValuesMap();
        // A daily pattern needs a minute and an hour.
        assertEquals(new HashSet<String>(Arrays.asList("MINUTE", "HOURLY")), bean.getInnerPeriods());
        bean.getInnerValues().put("MINUTE", "30");
        bean.getInnerValues().put("HOURLY", "2");
        JobSchedule daily = save(job, bean);
        // Minute 30 and hour 2 fill the first two fields; the other fields stay "*".
        assertEquals("30 2 * * *", daily.getPatternString());
        JobExecutionContext unrun = daily.getContext();

        JobScheduleBean edit = new JobScheduleBean(daily);
        edit.setPeriodicity(Periodicity.MONTHLY);
        edit.updateInnerValuesMap();
        edit.getInnerValues().put("DAILY", "15");
        JobSchedule monthly = save(job, edit);
        // A monthly pattern with day 15 sets the minute and the hour to 0.
        assertEquals("0 0 15 * *", monthly.getPatternString());
        // Saving an edit replaces the old schedule, which is deleted.
        assertNull(AbstractDomainObject.fromExternalId(daily.getExternalId()));
        assertFalse(root.hasSchedule(daily));

        final JobScheduleBean outOfRange = new JobScheduleBean(monthly);
        outOfRange.setPeriodicity(Periodicity.DAILY);
        outOfRange.updateInnerValuesMap();
        // 75 is outside the minute range of 0 to 59.
        outOfRange.getInnerValues().put("MINUTE", "75");
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                try {
                    outOfRange.save();
                    fail("expected the value to be refused");
                } catch (RuntimeException expected) {
                }
            }
        });
        // The refused save left the monthly schedule and its context in place.
        assertTrue(root.hasSchedule(monthly));
        assertSame(monthly, monthly.getContext().getSchedule());
        // each value is bound by the range of the field it fills
        assertFalse(JobScheduleBean.isValid(Periodicity.HOURLY, "45"));
        // The hour field only goes to 23, the day of month to 31 and the month to 12, so 45 and 13
        // are refused while 25 is accepted.
        assertTrue(JobScheduleBean.isValid(Periodicity.DAILY, "25"));
        assertFalse(JobScheduleBean.isValid(Periodicity.MONTHLY, "13"));
        // The context is read before the schedule is deleted, so that it can be deleted afterwards
        // along with the unrun one.
        JobExecutionContext scheduled = monthly.getContext();
        delete(monthly);
        delete(unrun, scheduled);
    }
}
