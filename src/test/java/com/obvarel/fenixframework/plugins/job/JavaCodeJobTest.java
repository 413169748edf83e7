/*
 * Checks jobs whose executor comes from Java source compiled at run time. Source that compiles is
 * queued, run by a queue tick, and writes to the run's log. For source that does not compile,
 * asking for the executor class throws CustomExecutorClassLoadError.
 */
package com.obvarel.fenixframework.plugins.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import jvstm.TransactionalCommand;

import org.junit.Test;

public class JavaCodeJobTest extends HostTestCase {

    /**
     * The package and class declared here must match the name "jobs.Hello" given to the job. The
     * executor returns no result.
     */
    private static final String SOURCE = "package jobs;\n"
            + "import com.obvarel.fenixframework.plugins.job.*;\n"
            + "public class Hello implements JobExecutor<JobExecutionArguments> {\n"
            + "    public String getExecutionDescription() { return \"hello\"; }\n"
            + "    public boolean isToRepeatOnFail() { return false; }\n"
            + "    public JobExecutionResult execute(JobExecutionArguments arguments, java.io.PrintStream log) {\n"
            + "        log.println(\"hello from source\");\n"
            + "        return null;\n"
            + "    }\n"
            + "    public Class<JobExecutionArguments> getContextArgumentsType() { return JobExecutionArguments.class; }\n"
            + "}\n";

    @Test
    public void javaSourceIsCompiledAndRunAsAJob() throws Exception {
        // Keeps the host's own tick from running the context before the listener is added.
        awayFromTheMinute();
        final List<JavaCodeJob> made = new ArrayList<JavaCodeJob>();
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                made.add(new JavaCodeJob("jobs.Hello", SOURCE));
                made.get(0).queue();
            }
        });
        final JavaCodeJob job = made.get(0);
        // The queue() call above added the job's only context.
        JobExecutionContext context = job.getContextSet().iterator().next();
        Outcome outcome = new Outcome();
        context.addListener(outcome);

        // The tick compiles and launches the queued context; outcome.next() then waits for its
        // commit.
        tick();

        assertTrue(outcome.next());
        assertTrue(context.getLog().getOutput().contains("hello from source"));
        // The class comes from the compiled source.
        assertEquals("jobs.Hello", job.getExecutorClass().getName());
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                job.delete();
            }
        });
    }

    @Test
    public void brokenSourceFailsToLoad() {
        atomically(new TransactionalCommand() {
            @Override
            public void doIt() {
                // The source lacks its closing brace. Making the job still works, because the
                // source is compiled only when the class is asked for.
                JavaCodeJob job = new JavaCodeJob("jobs.Broken", "public class Broken {");
                try {
                    job.getExecutorClass();
                    fail("expected CustomExecutorClassLoadError");
                } catch (CustomExecutorClassLoadError expected) {
                }
                job.delete();
            }
        });
    }
}
