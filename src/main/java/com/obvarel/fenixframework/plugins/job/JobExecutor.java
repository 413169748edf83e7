/*
 * Contract for a job: describes itself, says whether to repeat on failure, names its argument
 * type, and runs.
 */
package com.obvarel.fenixframework.plugins.job;

import java.io.PrintStream;

public interface JobExecutor<ARG extends JobExecutionArguments> {

    String getExecutionDescription();

    boolean isToRepeatOnFail();

    JobExecutionResult execute(final ARG arguments, PrintStream executionLog);

    Class<? extends ARG> getContextArgumentsType();

}
