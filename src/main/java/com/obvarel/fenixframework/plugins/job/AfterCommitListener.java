package com.obvarel.fenixframework.plugins.job;

/**
 * Receives the context and whether its commit failed.
 */
public interface AfterCommitListener {
    public void notifyCommit(JobExecutionContext context, boolean failedCommit);
}
