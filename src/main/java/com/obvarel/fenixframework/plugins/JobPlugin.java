/*
 * Runs a cron4j scheduler for persisted job schedules on the one instance that wins a named
 * database lock. startScheduler checks that the lock is free and then takes it over the current
 * transaction's JDBC connection. It then registers a once-a-minute QueueJobScheduler task and
 * every JobSchedule of JobPluginRoot before starting. The static scheduler and the schedulerIds
 * map from schedule to cron4j task id are shared by schedule, deschedule and launch, so those
 * calls need startScheduler to have created the scheduler first. shutdown stops the scheduler and
 * releases the lock only where it was started.
 */
package com.obvarel.fenixframework.plugins;

import com.obvarel.fenixframework.plugins.job.JobExecutionContext;
import com.obvarel.fenixframework.plugins.job.JobPluginRoot;
import com.obvarel.fenixframework.plugins.job.JobSchedule;
import com.obvarel.fenixframework.plugins.job.QueueJobScheduler;

import it.sauronsoftware.cron4j.Scheduler;
import it.sauronsoftware.cron4j.Task;
import it.sauronsoftware.cron4j.TaskExecutionContext;

import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import pt.ist.fenixframework.FenixFrameworkPlugin;
import pt.ist.fenixframework.pstm.Transaction;

public class JobPlugin implements FenixFrameworkPlugin {

    public static final Logger LOGGER = Logger.getLogger(JobPlugin.class.getName());

    /**
     * Stays null on any instance that did not get the lock, and shutdown relies on that to decide
     * whether to stop and release.
     */
    private static Scheduler scheduler = null;

    /**
     * Holds the id cron4j returned for each registered schedule; deschedule needs it to remove the
     * task, and ConcurrentHashMap lets several threads update it without outside locking.
     */
    public static final Map<JobSchedule, String> schedulerIds = new ConcurrentHashMap<>();

    /**
     * The class name is the lock name, so every instance contends for the same lock.
     */
    private static final String LOCK_VARIABLE = JobPlugin.class.getName();

    // Named database lock so that only one instance runs the scheduler
    private static final String GET_LOCK_INSTRUCTION = "select GET_LOCK('" + LOCK_VARIABLE + "',5);";
    /**
     * IS_FREE_LOCK gives 1 when no session holds the lock, while GET_LOCK above waits at most 5
     * seconds and gives 1 once obtained.
     */
    private static final String IS_LOCK_FREE_INSTRUCTION = "select IS_FREE_LOCK('" + LOCK_VARIABLE + "');";
    private static final String RELEASE_LOCK_INSTRUCTION = "select RELEASE_LOCK('" + LOCK_VARIABLE + "');";

    @Override
    public List<URL> getDomainModel() {
        URL resource = getClass().getResource("/job-plugin.dml");
        return Collections.singletonList(resource);
    }

    @Override
    public void initialize() {
    }

    public static void startScheduler() {
        // getLock runs only when the lock is reported free, so a busy lock is not waited on for
        // the 5-second timeout.
        if (isLockFree() && getLock()) {
            scheduler = new Scheduler();
            // The five-field pattern matches every minute.
            scheduler.schedule("* * * * *", new QueueJobScheduler());
            // Persisted schedules are registered before start, so they are in place when the
            // scheduler begins firing.
            for (JobSchedule schedule : JobPluginRoot.getInstance().getScheduleSet()) {
                schedule(schedule);
            }
            scheduler.start();

            LOGGER.debug("Running Scheduler: " + Thread.currentThread().getId());
        } else {
            LOGGER.debug("Not Running Scheduler: " + Thread.currentThread().getId());
        }
    }

    private static boolean getLock() {
        return executeStatement(GET_LOCK_INSTRUCTION);
    }

    private static boolean isLockFree() {
        return executeStatement(IS_LOCK_FREE_INSTRUCTION);
    }

    private static boolean releaseLock() {
        return executeStatement(RELEASE_LOCK_INSTRUCTION);
    }

    private static boolean executeStatement(String command) {
        // The named lock is tied to this connection's database session, which is the current
        // transaction's connection.
        Connection connection = Transaction.getCurrentJdbcConnection();

        try (Statement statement = connection.createStatement()) {
            ResultSet resultSet = statement.executeQuery(command);

            // Only a first-row first column of 1 counts as success; 0, SQL NULL (read as 0 by
            // getInt) or an SQLException all give false.
            return resultSet.next() && resultSet.getInt(1) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void schedule(JobSchedule schedule) {
        // Needs the scheduler that startScheduler created on this instance, and the context itself
        // is what cron4j runs on each match of the pattern.
        String id = scheduler.schedule(schedule.getPattern().toString(), schedule.getContext());
        schedulerIds.put(schedule, id);
    }

    public static void deschedule(JobSchedule schedule) {
        // A schedule with no recorded id is ignored.
        if (schedulerIds.containsKey(schedule)) {
            scheduler.deschedule(schedulerIds.get(schedule));
        }
    }

    public static void launch(final JobExecutionContext context) {
        // Runs the context once, right away, on a scheduler thread, whatever its pattern.
        scheduler.launch(new Task() {

            @Override
            public void execute(TaskExecutionContext taskContext) throws RuntimeException {
                context.run();
            }

        });
    }

    @Override
    public void shutdown() {
        if (scheduler != null) {
            scheduler.stop();
            releaseLock();
            LOGGER.debug("Stopping Scheduler: " + Thread.currentThread().getId());
        } else {
            LOGGER.debug("Not Stopping Scheduler: " + Thread.currentThread().getId());
        }
    }

}
