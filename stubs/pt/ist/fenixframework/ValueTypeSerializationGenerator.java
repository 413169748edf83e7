/*
 * Stand-in for the serializers that the persistence framework generates from job-plugin.dml: each
 * value type is held in its externalized form, so the domain states survive Java serialization.
 */
package pt.ist.fenixframework;

import com.obvarel.fenixframework.plugins.job.JobExecutionArguments;
import com.obvarel.fenixframework.plugins.job.JobExecutionResult;
import com.obvarel.fenixframework.plugins.job.utils.ClassInternalizer;

import it.sauronsoftware.cron4j.SchedulingPattern;

import java.io.Serializable;

public class ValueTypeSerializationGenerator {

    private static class Externalized implements Serializable {
        private static final long serialVersionUID = 1L;

        protected final String value;

        protected Externalized(String value) {
            this.value = value;
        }
    }

    public static class Serialized$Class extends Externalized {
        private static final long serialVersionUID = 1L;

        Serialized$Class(String value) {
            super(value);
        }
    }

    public static class Serialized$SchedulingPattern extends Externalized {
        private static final long serialVersionUID = 1L;

        Serialized$SchedulingPattern(String value) {
            super(value);
        }
    }

    public static class Serialized$JobExecutionArguments extends Externalized {
        private static final long serialVersionUID = 1L;

        Serialized$JobExecutionArguments(String value) {
            super(value);
        }
    }

    public static class Serialized$JobExecutionResult extends Externalized {
        private static final long serialVersionUID = 1L;

        Serialized$JobExecutionResult(String value) {
            super(value);
        }
    }

    public static Serialized$Class serialize$Class(Class value) {
        return value == null ? null : new Serialized$Class(value.getName());
    }

    public static Class deSerialize$Class(Serialized$Class serialized) {
        return serialized == null ? null : ClassInternalizer.internalize(serialized.value);
    }

    public static Serialized$SchedulingPattern serialize$SchedulingPattern(SchedulingPattern value) {
        return value == null ? null : new Serialized$SchedulingPattern(value.toString());
    }

    public static SchedulingPattern deSerialize$SchedulingPattern(Serialized$SchedulingPattern serialized) {
        return serialized == null ? null : new SchedulingPattern(serialized.value);
    }

    public static Serialized$JobExecutionArguments serialize$JobExecutionArguments(JobExecutionArguments value) {
        return value == null ? null : new Serialized$JobExecutionArguments(value.externalize());
    }

    public static JobExecutionArguments deSerialize$JobExecutionArguments(Serialized$JobExecutionArguments serialized) {
        return serialized == null ? null : JobExecutionArguments.internalize(serialized.value);
    }

    public static Serialized$JobExecutionResult serialize$JobExecutionResult(JobExecutionResult value) {
        return value == null ? null : new Serialized$JobExecutionResult(value.externalize());
    }

    public static JobExecutionResult deSerialize$JobExecutionResult(Serialized$JobExecutionResult serialized) {
        return serialized == null ? null : JobExecutionResult.internalize(serialized.value);
    }
}
