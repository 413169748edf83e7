/*
 * Holds the persistent side of the job plugin's root object: four to-many relations that link it
 * to stalled and queued JobExecutionContext objects, to JobSchedule objects and to Job objects.
 * Each relation has a RoleMany that says how to reach this object's set and which role on the
 * other class is its inverse. The get$rl$ helpers fetch the backing RelationList by attribute
 * name. The public getters read through those lists, while add and remove go through the Relation
 * objects. get$$relationFor, create$allLists and the set$ loaders all use the same four attribute
 * names, and DO_State carries no slots of its own.
 */
package com.obvarel.fenixframework.plugins.job;

import java.util.List;

public abstract class JobPluginRoot_Base extends pt.ist.fenixframework.pstm.OneBoxDomainObject
{
    /* stalledJob role */
    public static dml.runtime.RoleMany<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobExecutionContext> role$$stalledJob = new dml.runtime.RoleMany<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobExecutionContext>() {
        @Override
        public dml.runtime.RelationBaseSet<com.obvarel.fenixframework.plugins.job.JobExecutionContext> getSet(com.obvarel.fenixframework.plugins.job.JobPluginRoot obj) {
            return ((JobPluginRoot_Base)obj).get$rl$stalledJob();
        }
        
        @Override
        public dml.runtime.Role<com.obvarel.fenixframework.plugins.job.JobExecutionContext,com.obvarel.fenixframework.plugins.job.JobPluginRoot> getInverseRole() {
            return com.obvarel.fenixframework.plugins.job.JobExecutionContext.role$$stalledQueue;
        }
    };
    
    /* queuedJob role */
    public static dml.runtime.RoleMany<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobExecutionContext> role$$queuedJob = new dml.runtime.RoleMany<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobExecutionContext>() {
        @Override
        public dml.runtime.RelationBaseSet<com.obvarel.fenixframework.plugins.job.JobExecutionContext> getSet(com.obvarel.fenixframework.plugins.job.JobPluginRoot obj) {
            return ((JobPluginRoot_Base)obj).get$rl$queuedJob();
        }
        
        @Override
        public dml.runtime.Role<com.obvarel.fenixframework.plugins.job.JobExecutionContext,com.obvarel.fenixframework.plugins.job.JobPluginRoot> getInverseRole() {
            return com.obvarel.fenixframework.plugins.job.JobExecutionContext.role$$queue;
        }
    };
    
    /* schedule role */
    public static dml.runtime.RoleMany<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobSchedule> role$$schedule = new dml.runtime.RoleMany<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobSchedule>() {
        @Override
        public dml.runtime.RelationBaseSet<com.obvarel.fenixframework.plugins.job.JobSchedule> getSet(com.obvarel.fenixframework.plugins.job.JobPluginRoot obj) {
            return ((JobPluginRoot_Base)obj).get$rl$schedule();
        }
        
        @Override
        public dml.runtime.Role<com.obvarel.fenixframework.plugins.job.JobSchedule,com.obvarel.fenixframework.plugins.job.JobPluginRoot> getInverseRole() {
            return com.obvarel.fenixframework.plugins.job.JobSchedule.role$$root;
        }
    };
    
    /* Job role */
    public static dml.runtime.RoleMany<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.Job> role$$Job = new dml.runtime.RoleMany<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.Job>() {
        @Override
        public dml.runtime.RelationBaseSet<com.obvarel.fenixframework.plugins.job.Job> getSet(com.obvarel.fenixframework.plugins.job.JobPluginRoot obj) {
            return ((JobPluginRoot_Base)obj).get$rl$Job();
        }
        
        @Override
        public dml.runtime.Role<com.obvarel.fenixframework.plugins.job.Job,com.obvarel.fenixframework.plugins.job.JobPluginRoot> getInverseRole() {
            return com.obvarel.fenixframework.plugins.job.Job.role$$root;
        }
    };
    
    
    
    
    
    /* stalledJob relation */
    public static dml.runtime.Relation<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobExecutionContext> StalledJobs;
    
    /* queuedJob relation */
    public static dml.runtime.Relation<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobExecutionContext> QueuedJobs;
    
    /* schedule relation */
    public static dml.runtime.Relation<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobSchedule> JobSchedulesRoot;
    
    /* Job relation */
    public static dml.runtime.Relation<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.Job> JobRoot;
    
    
    /**
     * None of the four Relation fields above is initialized in this class; JobSchedulesRoot, for
     * one, is assigned by JobSchedule_Base's static block as the inverse of its own relation. This
     * helper fetches the stalled list under "stalledJob", the same string that get$$relationFor
     * and create$allLists pair with StalledJobs.
     */
    private pt.ist.fenixframework.pstm.RelationList<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobExecutionContext> get$rl$stalledJob() {
        return get$$relationList("stalledJob",StalledJobs);
    }
    
    private pt.ist.fenixframework.pstm.RelationList<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobExecutionContext> get$rl$queuedJob() {
        return get$$relationList("queuedJob",QueuedJobs);
    }
    
    private pt.ist.fenixframework.pstm.RelationList<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobSchedule> get$rl$schedule() {
        return get$$relationList("schedule",JobSchedulesRoot);
    }
    
    private pt.ist.fenixframework.pstm.RelationList<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.Job> get$rl$Job() {
        return get$$relationList("Job",JobRoot);
    }
    
    
    private void initInstance()
    {
        initInstance(true);
    }
    
    private void initInstance(boolean allocateOnly)
    {
        
    }
    
    
    /**
     * Protected, so only subclasses build brand-new roots this way; it passes false to
     * initInstance, where the OID constructor ends up passing true.
     */
    protected JobPluginRoot_Base ()
    {
        super();
        
        initInstance(false);
    }
    
    
    
    /* stalledJob */
    public int getStalledJobCount() { return get$rl$stalledJob ().size(); }
    
    public boolean hasAnyStalledJob() { return !get$rl$stalledJob ().isEmpty(); }
    
    public boolean hasStalledJob(com.obvarel.fenixframework.plugins.job.JobExecutionContext stalledJob) {
        return get$rl$stalledJob ().contains(stalledJob);
    }
    
    /**
     * The Set and List getters both return the object from get$rl$stalledJob, so they show the
     * same elements; the count, contains and iterator methods read that same list.
     */
    public java.util.Set<com.obvarel.fenixframework.plugins.job.JobExecutionContext> getStalledJobSet() {
        return get$rl$stalledJob ();
    }
    
    /**
     * Goes through the StalledJobs relation rather than the list, so that both ends change
     * together: this set and the context's role$$stalledQueue. Listeners on that relation are also
     * told of the change.
     */
    public void addStalledJob(final com.obvarel.fenixframework.plugins.job.JobExecutionContext stalledJob) {
        StalledJobs.add((JobPluginRoot)this,stalledJob);
    }
    
    /**
     * Removal also runs through the relation, which keeps the context side in step.
     */
    public void removeStalledJob(final com.obvarel.fenixframework.plugins.job.JobExecutionContext stalledJob) {
        StalledJobs.remove((JobPluginRoot)this,stalledJob);
    }
    
    public List<com.obvarel.fenixframework.plugins.job.JobExecutionContext> getStalledJob() {
        return get$rl$stalledJob ();
    }
    
    /**
     * setFromOJB fills the stalled list from the OJB-supplied set under the attribute name
     * "stalledJob". Nothing in the shown code calls this method, hence the warning suppression.
     */
    @SuppressWarnings("unused")
    public void set$stalledJob(final pt.ist.fenixframework.pstm.OJBFunctionalSetWrapper stalledJob) {
        get$rl$stalledJob ().setFromOJB (this,"stalledJob",stalledJob);
    }
    
    public java.util.Iterator<com.obvarel.fenixframework.plugins.job.JobExecutionContext> getStalledJobIterator() {
        return get$rl$stalledJob ().iterator();
    }
    
    
    
    
    
    
    /* queuedJob */
    public int getQueuedJobCount() { return get$rl$queuedJob ().size(); }
    
    public boolean hasAnyQueuedJob() { return !get$rl$queuedJob ().isEmpty(); }
    
    public boolean hasQueuedJob(com.obvarel.fenixframework.plugins.job.JobExecutionContext queuedJob) {
        return get$rl$queuedJob ().contains(queuedJob);
    }
    
    public java.util.Set<com.obvarel.fenixframework.plugins.job.JobExecutionContext> getQueuedJobSet() {
        return get$rl$queuedJob ();
    }
    
    /**
     * Same route as addStalledJob: the QueuedJobs relation updates this set and
     * JobExecutionContext.role$$queue together.
     */
    public void addQueuedJob(final com.obvarel.fenixframework.plugins.job.JobExecutionContext queuedJob) {
        QueuedJobs.add((JobPluginRoot)this,queuedJob);
    }
    
    public void removeQueuedJob(final com.obvarel.fenixframework.plugins.job.JobExecutionContext queuedJob) {
        QueuedJobs.remove((JobPluginRoot)this,queuedJob);
    }
    
    public List<com.obvarel.fenixframework.plugins.job.JobExecutionContext> getQueuedJob() {
        return get$rl$queuedJob ();
    }
    
    @SuppressWarnings("unused")
    public void set$queuedJob(final pt.ist.fenixframework.pstm.OJBFunctionalSetWrapper queuedJob) {
        get$rl$queuedJob ().setFromOJB (this,"queuedJob",queuedJob);
    }
    
    public java.util.Iterator<com.obvarel.fenixframework.plugins.job.JobExecutionContext> getQueuedJobIterator() {
        return get$rl$queuedJob ().iterator();
    }
    
    
    
    
    
    
    /* schedule */
    public int getScheduleCount() { return get$rl$schedule ().size(); }
    
    public boolean hasAnySchedule() { return !get$rl$schedule ().isEmpty(); }
    
    public boolean hasSchedule(com.obvarel.fenixframework.plugins.job.JobSchedule schedule) {
        return get$rl$schedule ().contains(schedule);
    }
    
    public java.util.Set<com.obvarel.fenixframework.plugins.job.JobSchedule> getScheduleSet() {
        return get$rl$schedule ();
    }
    
    /**
     * JobSchedulesRoot here is the inverse of JobSchedule_Base's relation of the same name. Adding
     * a schedule therefore also sets that schedule's root, with the same effect as calling setRoot
     * on the schedule.
     */
    public void addSchedule(final com.obvarel.fenixframework.plugins.job.JobSchedule schedule) {
        JobSchedulesRoot.add((JobPluginRoot)this,schedule);
    }
    
    public void removeSchedule(final com.obvarel.fenixframework.plugins.job.JobSchedule schedule) {
        JobSchedulesRoot.remove((JobPluginRoot)this,schedule);
    }
    
    public List<com.obvarel.fenixframework.plugins.job.JobSchedule> getSchedule() {
        return get$rl$schedule ();
    }
    
    @SuppressWarnings("unused")
    public void set$schedule(final pt.ist.fenixframework.pstm.OJBFunctionalSetWrapper schedule) {
        get$rl$schedule ().setFromOJB (this,"schedule",schedule);
    }
    
    public java.util.Iterator<com.obvarel.fenixframework.plugins.job.JobSchedule> getScheduleIterator() {
        return get$rl$schedule ().iterator();
    }
    
    
    
    
    
    
    /* Job */
    public int getJobCount() { return get$rl$Job ().size(); }
    
    public boolean hasAnyJob() { return !get$rl$Job ().isEmpty(); }
    
    public boolean hasJob(com.obvarel.fenixframework.plugins.job.Job Job) {
        return get$rl$Job ().contains(Job);
    }
    
    public java.util.Set<com.obvarel.fenixframework.plugins.job.Job> getJobSet() {
        return get$rl$Job ();
    }
    
    /**
     * Links a Job through JobRoot, whose other end is Job.role$$root.
     */
    public void addJob(final com.obvarel.fenixframework.plugins.job.Job Job) {
        JobRoot.add((JobPluginRoot)this,Job);
    }
    
    public void removeJob(final com.obvarel.fenixframework.plugins.job.Job Job) {
        JobRoot.remove((JobPluginRoot)this,Job);
    }
    
    public List<com.obvarel.fenixframework.plugins.job.Job> getJob() {
        return get$rl$Job ();
    }
    
    @SuppressWarnings("unused")
    public void set$Job(final pt.ist.fenixframework.pstm.OJBFunctionalSetWrapper Job) {
        get$rl$Job ().setFromOJB (this,"Job",Job);
    }
    
    public java.util.Iterator<com.obvarel.fenixframework.plugins.job.Job> getJobIterator() {
        return get$rl$Job ().iterator();
    }
    
    
    
    
    /**
     * Returns true only when all four relations are empty. For example, a root with no stalled or
     * queued jobs but one schedule stops at the hasAnySchedule check and returns false. The order
     * of the checks only decides which one stops first, not the result.
     */
    protected boolean checkDisconnected()
    {
        if (hasAnyStalledJob()) {
            return false;
        }
        if (hasAnyQueuedJob()) {
            return false;
        }
        if (hasAnySchedule()) {
            return false;
        }
        if (hasAnyJob()) {
            return false;
        }
        return true;
    }
    
    
    /**
     * The root has no single-valued slots, so nothing is read from the row. The cast succeeds only
     * when state is a JobPluginRoot_Base.DO_State, such as one from make$newState.
     */
    protected void readStateFromResultSet(final java.sql.ResultSet rs, final pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State state) throws java.sql.SQLException
    {
        final JobPluginRoot_Base.DO_State casted = (JobPluginRoot_Base.DO_State)state;
    }
    
    
    /**
     * Matching is exact and case-sensitive, so "job" would not find JobRoot and would fall through
     * to the superclass.
     */
    protected dml.runtime.Relation get$$relationFor(final java.lang.String attrName) {
        if (attrName.equals("stalledJob")) { return StalledJobs; }
        if (attrName.equals("queuedJob")) { return QueuedJobs; }
        if (attrName.equals("schedule")) { return JobSchedulesRoot; }
        if (attrName.equals("Job")) { return JobRoot; }
        return super.get$$relationFor(attrName);
    }
    
    /**
     * Returning this subclass keeps the casts in readStateFromResultSet and DO_State.copyTo valid.
     */
    protected pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State make$newState() {
        return new JobPluginRoot_Base.DO_State();
    }
    
    /**
     * Registers the four lists after the inherited ones, using the same name and relation pairs as
     * the get$rl$ helpers. Keep these names in step with get$$relationFor when a relation is added
     * or renamed.
     */
    @SuppressWarnings("unchecked")
    protected void create$allLists() {
        super.create$allLists();
        
        get$$relationList("stalledJob",StalledJobs); // put this relation in the list of all lists.
        
        get$$relationList("queuedJob",QueuedJobs); // put this relation in the list of all lists.
        
        get$$relationList("schedule",JobSchedulesRoot); // put this relation in the list of all lists.
        
        get$$relationList("Job",JobRoot); // put this relation in the list of all lists.
    }
    
    
    /**
     * Rebuilds an already existing root from its OID; initInstance() forwards true rather than the
     * false used for new objects.
     */
    public JobPluginRoot_Base(final pt.ist.fenixframework.pstm.DomainObjectAllocator.OID oid) {
        super(oid);
        initInstance();
    }
    
    
    
    
    /**
     * This state has no fields of its own, so copyTo and the serialized form only defer to the
     * superclass. The casts throw ClassCastException if a state of another class is passed in.
     */
    protected static class DO_State extends pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State {
        protected void copyTo(final pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State newOne) {
            super.copyTo(newOne);
            final JobPluginRoot_Base.DO_State newCasted = (JobPluginRoot_Base.DO_State)newOne;
            
        }
        
        /**
         * Java serialization writes a SerializedForm in place of this state, and on reading,
         * readResolve turns it back into a fresh JobPluginRoot_Base.DO_State.
         */
        protected Object writeReplace() throws java.io.ObjectStreamException {
            return new JobPluginRoot_Base.DO_State.SerializedForm(this);
        }
        
        protected static class SerializedForm extends pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State.SerializedForm {
            private static final long serialVersionUID = 1L;
            
            
            protected SerializedForm(final JobPluginRoot_Base.DO_State obj) {
                super(obj);
            }
            
            Object readResolve() throws java.io.ObjectStreamException {
                final JobPluginRoot_Base.DO_State newState = new JobPluginRoot_Base.DO_State();
                fillInState(newState);
                return newState;
            }
            
            protected void fillInState(final pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State obj) {
                super.fillInState(obj);
                final JobPluginRoot_Base.DO_State state = (JobPluginRoot_Base.DO_State)obj;
                
            }
        }
    }
}
