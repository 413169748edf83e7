package com.obvarel.fenixframework.plugins.job;

/**
 * Receives the context and whether its run succeeded and committed.
 */
public interface AfterCommitListener {
    public void notifyCommit(JobExecutionContext context, boolean success);
}
