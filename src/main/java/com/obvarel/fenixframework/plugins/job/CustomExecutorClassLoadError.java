/*
 * Unchecked wrapper carrying the cause of a failed executor compile or load.
 */
package com.obvarel.fenixframework.plugins.job;

public class CustomExecutorClassLoadError extends RuntimeException {

    public CustomExecutorClassLoadError(Throwable cause) {
        super(cause);
    }
}
