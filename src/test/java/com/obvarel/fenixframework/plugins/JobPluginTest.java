/*
 * Checks the plug-in at the level of the running host. It checks that the domain model is
 * registered, and that a MariaDB named lock, taken by the host this JVM starts, decides which
 * instance runs the cron4j scheduler. It checks that shutting down frees that lock, so the next
 * start takes it and registers the stored schedules again. It checks that a job is looked up by
 * its executor class or made. The lock is always checked from a connection of its own, because
 * MariaDB named locks belong to the session that holds them.
 */
package com.obvarel.fenixframework.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvarel.fenixframework.plugins.job.HostTestCase;
import com.obvarel.fenixframework.plugins.job.JavaCodeJob;
import com.obvarel.fenixframework.plugins.job.Job;
import com.obvarel.fenixframework.plugins.job.JobExecutionContext;
import com.obvarel.fenixframework.plugins.job.JobPluginRoot;
import com.obvarel.fenixframework.plugins.job.JobSchedule;

import host.Host;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import jvstm.TransactionalCommand;

import org.junit.Test;

public class JobPluginTest extends HostTestCase {

    /**
     * An executor that no other test looks up, so its job is made after the Java source job.
     */
    public static class Unlisted extends Printer {
    }

    /**
     * System properties handed on to the second JVM, so that it reaches the same database; any one
     * left unset here is left out, and the child falls back on its own defaults.
     */
    private static final String[] SETTINGS = { "db.url", "db.user", "db.password" };

    /**
     * Asks MariaDB on a connection of its own, as another instance would.
     */
    private static boolean lockIsFree() throws Exception {
        // The defaults apply only when a property is unset.
        Connection connection = DriverManager.getConnection(System.getProperty("db.url", "jdbc:mariadb://localhost:3306/"),
                System.getProperty("db.user", "jobs"), System.getProperty("db.password", "jobs"));
        try {
            // IS_FREE_LOCK answers 1 when no session holds the lock, so this fresh session sees
            // the host's lock as taken; it takes no lock of its own.
            PreparedStatement statement = connection.prepareStatement("select IS_FREE_LOCK(?)");
            // The lock name is the plug-in's class name, which every instance shares.
            statement.setString(1, JobPlugin.class.getName());
            ResultSet result = statement.executeQuery();
            // getInt reads SQL NULL as 0, so only an explicit 1 counts as free.
            return result.next() && result.getInt(1) == 1;
        } finally {
            connection.close();
        }
    }

    @Test
    public void theDomainModelIsRegisteredAndWired() throws Exception {
        List<URL> model = new JobPlugin().getDomainModel();
        assertEquals(1, model.size());
        assertNotNull(model.get(0));
        assertNotNull(JobPluginRoot.JobRoot);
        assertNotNull(JobPluginRoot.JobSchedulesRoot);
        assertNotNull(JobExecutionContext.JobSchedules);
        assertNotNull(JobExecutionContext.JobExecutionLogs);
        assertNotNull(Job.JobExecutions);
    }

    @Test
    public void onlyTheLockHolderRunsTheScheduler() throws Exception {
        // The host started before the tests holds the lock.
        assertFalse(lockIsFree());

        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (String setting : SETTINGS) {
            if (System.getProperty(setting) != null) {
                command.add("-D" + setting + "=" + System.getProperty(setting));
            }
        }
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(Host.class.getName());
        // The child runs the host's main method on the same class path. Its standard error is
        // merged into its output, so a message written to either stream is read below.
        Process second = new ProcessBuilder(command).redirectErrorStream(true).start();
        // waitFor with a timeout answers false if the child is still running, so the child must
        // end on its own within a minute.
        assertTrue(second.waitFor(60, TimeUnit.SECONDS));
        // The delimiter "\\A" matches only at the start of input, so next() gives the whole output
        // as one token.
        String output = new Scanner(second.getInputStream(), "UTF-8").useDelimiter("\\A").next();

        // The child found the lock taken, so it neither started nor stopped a scheduler.
        assertTrue(output, output.contains("Not Running Scheduler"));
        assertTrue(output, output.contains("Not Stopping Scheduler"));
        // The child ending did not take the lock away from this JVM.
        assertFalse(lockIsFree());
    }

    @Test
    public void shutdownReleasesTheLockForTheNextStart() throws Exception {
        final Job job = jobFor(Printer.class);
        final JobSchedule schedule = newContexts(job, new TransactionalCommand() {
            @Override
            public void doIt() {
                // The pattern fires once a year, at midnight on January 1, so it is not expected
                // to fire during the test.
                job.schedule("0 0 1 1 *");
            }
        }).get(0).getSchedule();
        // The cron4j id under which the schedule was registered before the restart.
        String registered = JobPlugin.schedulerIds.get(schedule);

        Host.start().shutdown();
        assertTrue(lockIsFree());

        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                // Taking the lock again and registering the stored schedules touches domain
                // objects, so it runs in a transaction.
                JobPlugin.startScheduler();
            }
        });
        assertFalse(lockIsFree());
        // the stored schedule was registered again with the new cron4j
        assertNotNull(JobPlugin.schedulerIds.get(schedule));
        // The new scheduler hands out a new id.
        assertNotEquals(registered, JobPlugin.schedulerIds.get(schedule));
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                schedule.delete();
            }
        });
    }

    @Test
    public void aJobIsFoundByItsExecutorOrMade() throws Exception {
        final List<Object> found = new ArrayList<Object>();
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                // looking up skips Java source jobs, which would compile on getExecutorClass
                JavaCodeJob broken = new JavaCodeJob("broken.Source", "not java");
                Job made = Job.getJobForExecutor(Unlisted.class);
                found.add(made);
                // A second lookup in the same transaction finds the job the first one made.
                found.add(Job.getJobForExecutor(Unlisted.class));
                found.add(JobPluginRoot.getInstance().hasJob(made));
                broken.delete();
            }
        });
        assertSame(found.get(0), found.get(1));
        assertEquals(Unlisted.class, ((Job) found.get(0)).getExecutorClass());
        assertEquals(true, found.get(2));
        assertSame(JobPluginRoot.getInstance(), ((Job) found.get(0)).getRoot());
    }
}
