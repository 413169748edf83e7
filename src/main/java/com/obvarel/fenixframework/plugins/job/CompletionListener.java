/*
 * Callback taking the Job whose completion is being notified.
 */
package com.obvarel.fenixframework.plugins.job;

public interface CompletionListener {
    public void notifyCompletion(Job job);
}
