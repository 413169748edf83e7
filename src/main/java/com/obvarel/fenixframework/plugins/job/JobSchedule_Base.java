/*
 * Stores a schedule's persistent state: a cron4j SchedulingPattern plus one JobExecutionContext
 * and one JobPluginRoot, all kept in a DO_State. The two RoleOne objects read and write the
 * context and root slots of that state. The static block builds the two relations from these roles
 * and hands each relation's inverse to the class on the other end, so both sides share one
 * relation pair. Rows are loaded from the PATTERN, OID_CONTEXT and OID_ROOT columns; the pattern
 * is kept as text in storage and reparsed on load.
 */
package com.obvarel.fenixframework.plugins.job;

import it.sauronsoftware.cron4j.SchedulingPattern;

import pt.ist.fenixframework.pstm.AbstractDomainObject;

public abstract class JobSchedule_Base extends pt.ist.fenixframework.pstm.OneBoxDomainObject
{
    /* context role */
    public static pt.ist.fenixframework.pstm.dml.RoleOne<com.obvarel.fenixframework.plugins.job.JobSchedule,com.obvarel.fenixframework.plugins.job.JobExecutionContext> role$$context = new pt.ist.fenixframework.pstm.dml.RoleOne<com.obvarel.fenixframework.plugins.job.JobSchedule,com.obvarel.fenixframework.plugins.job.JobExecutionContext>() {
        @Override
        public com.obvarel.fenixframework.plugins.job.JobExecutionContext getValue(com.obvarel.fenixframework.plugins.job.JobSchedule obj) {
            return ((JobSchedule_Base.DO_State)obj.get$obj$state(false)).context;
        }
        
        @Override
        public void setValue(com.obvarel.fenixframework.plugins.job.JobSchedule obj, com.obvarel.fenixframework.plugins.job.JobExecutionContext value) {
            ((JobSchedule_Base.DO_State)obj.get$obj$state(true)).context = value;
        }
        
        @Override
        public dml.runtime.Role<com.obvarel.fenixframework.plugins.job.JobExecutionContext,com.obvarel.fenixframework.plugins.job.JobSchedule> getInverseRole() {
            return JobExecutionContext.role$$schedule;
        }
    };
    
    /* root role */
    public static pt.ist.fenixframework.pstm.dml.RoleOne<com.obvarel.fenixframework.plugins.job.JobSchedule,com.obvarel.fenixframework.plugins.job.JobPluginRoot> role$$root = new pt.ist.fenixframework.pstm.dml.RoleOne<com.obvarel.fenixframework.plugins.job.JobSchedule,com.obvarel.fenixframework.plugins.job.JobPluginRoot>() {
        @Override
        public com.obvarel.fenixframework.plugins.job.JobPluginRoot getValue(com.obvarel.fenixframework.plugins.job.JobSchedule obj) {
            return ((JobSchedule_Base.DO_State)obj.get$obj$state(false)).root;
        }
        
        @Override
        public void setValue(com.obvarel.fenixframework.plugins.job.JobSchedule obj, com.obvarel.fenixframework.plugins.job.JobPluginRoot value) {
            ((JobSchedule_Base.DO_State)obj.get$obj$state(true)).root = value;
        }
        
        @Override
        public dml.runtime.Role<com.obvarel.fenixframework.plugins.job.JobPluginRoot,com.obvarel.fenixframework.plugins.job.JobSchedule> getInverseRole() {
            return JobPluginRoot.role$$schedule;
        }
    };
    
    
    
    /* context relation */
    public static pt.ist.fenixframework.pstm.LoggingRelation<com.obvarel.fenixframework.plugins.job.JobSchedule,com.obvarel.fenixframework.plugins.job.JobExecutionContext> JobSchedules = new pt.ist.fenixframework.pstm.LoggingRelation<com.obvarel.fenixframework.plugins.job.JobSchedule,com.obvarel.fenixframework.plugins.job.JobExecutionContext>(role$$context);
    
    /* root relation */
    public static pt.ist.fenixframework.pstm.LoggingRelation<com.obvarel.fenixframework.plugins.job.JobSchedule,com.obvarel.fenixframework.plugins.job.JobPluginRoot> JobSchedulesRoot;
    
    /**
     * Static initializers run in textual order, so role$$context and JobSchedules already exist
     * here, while JobSchedulesRoot can be created only after role$$root. Because JobSchedule is a
     * subclass, this block finishes before JobSchedule's own static block adds its listener to
     * JobSchedules.
     */
    static
    {
        // wire the inverse sides of both relations
        JobExecutionContext.JobSchedules = JobSchedules.getInverseRelation();
        JobSchedules.setRelationName("com.obvarel.fenixframework.plugins.job.JobSchedule.JobSchedules");
        JobSchedulesRoot = new pt.ist.fenixframework.pstm.LoggingRelation<com.obvarel.fenixframework.plugins.job.JobSchedule,com.obvarel.fenixframework.plugins.job.JobPluginRoot>(role$$root);
        // After this assignment, JobPluginRoot.addSchedule and JobSchedule.setRoot work on the two
        // sides of one relation.
        JobPluginRoot.JobSchedulesRoot = JobSchedulesRoot.getInverseRelation();
        JobSchedulesRoot.setRelationName("com.obvarel.fenixframework.plugins.job.JobSchedule.JobSchedulesRoot");
    }
    
    
    
    private void initInstance()
    {
        initInstance(true);
    }
    
    private void initInstance(boolean allocateOnly)
    {
        
    }
    
    
    protected JobSchedule_Base ()
    {
        super();
        
        initInstance(false);
    }
    
    
    
    /* pattern */
    public SchedulingPattern getPattern() {
        // Records the read with DataAccessPatterns before returning the slot. setPattern below is
        // a plain slot write, with no relation or listener involved.
        pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this,"pattern");
        return ((DO_State)this.get$obj$state(false)).pattern;
    }
    
    public void setPattern(final SchedulingPattern pattern) {
        ((JobSchedule_Base.DO_State)this.get$obj$state(true)).pattern = pattern;
    }
    
    /**
     * The storage form of the pattern is its toString text passed through ToSqlConverter, and null
     * stays null. set$pattern reverses this: a pattern built from "0 3 * * *" is stored from its
     * text and reparsed into a new SchedulingPattern on load.
     */
    private String get$pattern() {
        SchedulingPattern value = ((JobSchedule_Base.DO_State)this.get$obj$state(false)).pattern;
        return (value == null) ? null : pt.ist.fenixframework.pstm.ToSqlConverter.getValueForString(value.toString());
    }
    
    /**
     * Writes into the state passed in, not the object's current state, because
     * readStateFromResultSet hands it the state it is filling.
     */
    private final void set$pattern(final String pattern, final pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State obj$state) {
        ((JobSchedule_Base.DO_State)obj$state).pattern = (pattern == null) ? null : new SchedulingPattern(pattern);
    }
    
    
    
    
    
    
    
    /* context */
    public JobExecutionContext getContext() {
        pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this,"context");
        return ((JobSchedule_Base.DO_State)this.get$obj$state(false)).context;
    }
    
    /**
     * Goes through the JobSchedules relation, which also updates the context's role$$schedule and
     * fires the listener that JobSchedule registers. Passing null is how removeContext detaches
     * the context.
     */
    public void setContext(final com.obvarel.fenixframework.plugins.job.JobExecutionContext context) {
        JobSchedules.add(((JobSchedule)this),context);
    }
    
    public boolean hasContext() {
        return this.getContext() != null;
    }
    
    public void removeContext() {
        this.setContext(null);
    }
    
    /**
     * The OID of the linked context, or null when there is none, matching the OID_CONTEXT column
     * read in readStateFromResultSet.
     */
    private java.lang.Long get$oidContext() {
        AbstractDomainObject value = ((JobSchedule_Base.DO_State)this.get$obj$state(false)).context;
        return (value == null) ? null : value.getOid();
    }
    
    
    
    
    
    /* root */
    public JobPluginRoot getRoot() {
        pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this,"root");
        return ((JobSchedule_Base.DO_State)this.get$obj$state(false)).root;
    }
    
    /**
     * Takes the same relation route as setContext, through JobSchedulesRoot, so the root's
     * schedule set changes with it.
     */
    public void setRoot(final com.obvarel.fenixframework.plugins.job.JobPluginRoot root) {
        JobSchedulesRoot.add(((JobSchedule)this),root);
    }
    
    public boolean hasRoot() {
        return this.getRoot() != null;
    }
    
    public void removeRoot() {
        this.setRoot(null);
    }
    
    private java.lang.Long get$oidRoot() {
        AbstractDomainObject value = ((JobSchedule_Base.DO_State)this.get$obj$state(false)).root;
        return (value == null) ? null : value.getOid();
    }
    
    
    
    
    /**
     * True only when both context and root are unset; JobSchedule.delete clears both before
     * deleteDomainObject.
     */
    protected boolean checkDisconnected()
    {
        if (hasContext()) {
            return false;
        }
        if (hasRoot()) {
            return false;
        }
        return true;
    }
    
    
    /**
     * The pattern goes through set$pattern to be reparsed from text, while context and root are
     * resolved from their stored OIDs. All three land in the state argument.
     */
    protected void readStateFromResultSet(final java.sql.ResultSet rs, final pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State state) throws java.sql.SQLException
    {
        final JobSchedule_Base.DO_State casted = (JobSchedule_Base.DO_State)state;
        set$pattern(pt.ist.fenixframework.pstm.ResultSetReader.readString(rs,"PATTERN"),state);
        casted.context = (JobExecutionContext)pt.ist.fenixframework.pstm.ResultSetReader.readDomainObject(rs,"OID_CONTEXT");
        casted.root = (JobPluginRoot)pt.ist.fenixframework.pstm.ResultSetReader.readDomainObject(rs,"OID_ROOT");
    }
    
    
    protected dml.runtime.Relation get$$relationFor(final java.lang.String attrName) {
        return super.get$$relationFor(attrName);
    }
    
    protected pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State make$newState() {
        return new JobSchedule_Base.DO_State();
    }
    
    @SuppressWarnings("unchecked")
    protected void create$allLists() {
        super.create$allLists();
        
    }
    
    
    public JobSchedule_Base(final pt.ist.fenixframework.pstm.DomainObjectAllocator.OID oid) {
        super(oid);
        initInstance();
    }
    
    
    
    
    protected static class DO_State extends pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State {
        private SchedulingPattern pattern;
        private JobExecutionContext context;
        private JobPluginRoot root;
        
        /**
         * Copies references only, so the old and new state share the same SchedulingPattern,
         * context and root objects.
         */
        protected void copyTo(final pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State newOne) {
            super.copyTo(newOne);
            final JobSchedule_Base.DO_State newCasted = (JobSchedule_Base.DO_State)newOne;
            newCasted.pattern = pattern;
            newCasted.context = context;
            newCasted.root = root;
        }
        
        protected Object writeReplace() throws java.io.ObjectStreamException {
            return new JobSchedule_Base.DO_State.SerializedForm(this);
        }
        
        /**
         * The pattern travels in a value-type serialized form through serialize$SchedulingPattern
         * and deSerialize$SchedulingPattern. Context and root are written as the domain objects
         * themselves.
         */
        protected static class SerializedForm extends pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State.SerializedForm {
            private static final long serialVersionUID = 1L;
            private pt.ist.fenixframework.ValueTypeSerializationGenerator.Serialized$SchedulingPattern pattern;
            private JobExecutionContext context;
            private JobPluginRoot root;
            
            
            protected SerializedForm(final JobSchedule_Base.DO_State obj) {
                super(obj);
                pattern = pt.ist.fenixframework.ValueTypeSerializationGenerator.serialize$SchedulingPattern(obj.pattern);
                context = obj.context;
                root = obj.root;
            }
            
            Object readResolve() throws java.io.ObjectStreamException {
                final JobSchedule_Base.DO_State newState = new JobSchedule_Base.DO_State();
                fillInState(newState);
                return newState;
            }
            
            protected void fillInState(final pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State obj) {
                super.fillInState(obj);
                final JobSchedule_Base.DO_State state = (JobSchedule_Base.DO_State)obj;
                state.pattern = pt.ist.fenixframework.ValueTypeSerializationGenerator.deSerialize$SchedulingPattern(this.pattern);
                state.context = this.context;
                state.root = this.root;
            }
        }
    }
}
