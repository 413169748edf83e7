/*
 * Turns a cron4j pattern and a JobExecutionContext into a persistent schedule under the plugin
 * root. It keeps JobPlugin's scheduling in step by listening to the schedule-context relation.
 */
package com.obvarel.fenixframework.plugins.job;

import com.obvarel.fenixframework.plugins.JobPlugin;

import dml.runtime.RelationAdapter;

import it.sauronsoftware.cron4j.SchedulingPattern;

import pt.ist.fenixframework.pstm.DomainObjectAllocator;

public final class JobSchedule extends JobSchedule_Base {
    static {
        // Runs once when the class loads. After a context is linked, JobPlugin.schedule is called;
        // after one is unlinked, JobPlugin.deschedule is called. Events with a null side are
        // ignored.
        JobSchedules.addListener(new RelationAdapter<JobSchedule, JobExecutionContext>() {
            @Override
            public void afterRemove(JobSchedule schedule, JobExecutionContext context) {
                if (schedule != null && context != null) {
                    JobPlugin.deschedule(schedule);
                }
            }

            @Override
            public void afterAdd(JobSchedule schedule, JobExecutionContext context) {
                if (schedule != null && context != null) {
                    JobPlugin.schedule(schedule);
                }
            }
        });
    }

    /**
     * Parsing the pattern first means an invalid pattern throws before any link exists. Pattern
     * and root are set before setContext, so they are in place when afterAdd fires.
     */
    public JobSchedule(JobExecutionContext context, String pattern) {
        super();
        this.setPattern(new SchedulingPattern(pattern));
        this.setRoot(JobPluginRoot.getInstance());
        this.setContext(context);
    }

    public String getPatternString() {
        return this.getPattern().toString();
    }

    /**
     * A context that has already run is deleted outright; otherwise it is only unlinked through
     * removeContext.
     */
    public void delete() {
        this.removeRoot();
        if (getContext().isRan()) {
            getContext().delete();
        } else {
            this.removeContext();
        }
        this.deleteDomainObject();
    }

    public JobSchedule(DomainObjectAllocator.OID oid) {
        super(oid);
    }

}
