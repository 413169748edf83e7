/*
 * Persistent record of one job execution: start and end times, output text, a success flag, its
 * context, and links to the previous and retry logs. Every slot lives in a DO_State object from
 * get$obj$state, which this class reads with false and writes with true. Link setters go through
 * the relation objects built here, which use the role objects' getValue, setValue and
 * getInverseRole. Rows are loaded by readStateFromResultSet, and the get$ helpers turn slots into
 * SQL values. DO_State and its SerializedForm carry all seven slots when copied or serialized.
 */
package com.obvarel.fenixframework.plugins.job;

public abstract class JobExecutionLog_Base extends pt.ist.fenixframework.pstm.OneBoxDomainObject {

    /**
     * Reads and writes the context slot of a log for the relation machinery; its inverse is
     * JobExecutionContext.role$$log, the slot on the context side.
     */
    static public pt.ist.fenixframework.pstm.dml.RoleOne<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionContext> role$$context
            = new pt.ist.fenixframework.pstm.dml.RoleOne<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionContext>() {

                @Override
                public com.obvarel.fenixframework.plugins.job.JobExecutionContext getValue(com.obvarel.fenixframework.plugins.job.JobExecutionLog o) {
                    return ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base) o)
                            .get$obj$state(false)).context;
                }

                @Override
                public void setValue(com.obvarel.fenixframework.plugins.job.JobExecutionLog o, com.obvarel.fenixframework.plugins.job.JobExecutionContext value) {
                    ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base) o)
                            .get$obj$state(true)).context = value;
                }

                @Override
                public dml.runtime.Role<com.obvarel.fenixframework.plugins.job.JobExecutionContext, com.obvarel.fenixframework.plugins.job.JobExecutionLog> getInverseRole() {
                    return com.obvarel.fenixframework.plugins.job.JobExecutionContext.role$$log;
                }
            };

    /**
     * The previous slot of a log. Its inverse is role$$retry, and role$$retry names this as its
     * inverse, so previous and retry are the two ends of one link between logs.
     */
    static public pt.ist.fenixframework.pstm.dml.RoleOne<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionLog> role$$previous
            = new pt.ist.fenixframework.pstm.dml.RoleOne<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionLog>() {

                @Override
                public com.obvarel.fenixframework.plugins.job.JobExecutionLog getValue(com.obvarel.fenixframework.plugins.job.JobExecutionLog o) {
                    return ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base) o)
                            .get$obj$state(false)).previous;
                }

                @Override
                public void setValue(com.obvarel.fenixframework.plugins.job.JobExecutionLog o, com.obvarel.fenixframework.plugins.job.JobExecutionLog value) {
                    ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base) o)
                            .get$obj$state(true)).previous = value;
                }

                @Override
                public dml.runtime.Role<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionLog> getInverseRole() {
                    return com.obvarel.fenixframework.plugins.job.JobExecutionLog.role$$retry;
                }
            };

    /**
     * The retry slot of a log, paired with role$$previous. JobExecutionLogRetry is built from this
     * role, so setRetry changes this end directly.
     */
    static public pt.ist.fenixframework.pstm.dml.RoleOne<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionLog> role$$retry
            = new pt.ist.fenixframework.pstm.dml.RoleOne<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionLog>() {

                @Override
                public com.obvarel.fenixframework.plugins.job.JobExecutionLog getValue(com.obvarel.fenixframework.plugins.job.JobExecutionLog o) {
                    return ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base) o)
                            .get$obj$state(false)).retry;
                }

                @Override
                public void setValue(com.obvarel.fenixframework.plugins.job.JobExecutionLog o, com.obvarel.fenixframework.plugins.job.JobExecutionLog value) {
                    ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base) o)
                            .get$obj$state(true)).retry = value;
                }

                @Override
                public dml.runtime.Role<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionLog> getInverseRole() {
                    return com.obvarel.fenixframework.plugins.job.JobExecutionLog.role$$previous;
                }
            };

    /**
     * Built in the field initializer from role$$context. Static initializers run in text order, so
     * the three role objects above exist by this point and by the static block.
     */
    static public pt.ist.fenixframework.pstm.LoggingRelation<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionContext> JobExecutionLogs
            = new pt.ist.fenixframework.pstm.LoggingRelation<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionContext>(
                    role$$context);
    /**
     * Stays null until the static block assigns it; setPrevious relies on that block having run
     * first.
     */
    static public dml.runtime.Relation<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionLog> JobExecutionLogRetry$Inverse;

    /**
     * Assigned in the static block rather than here, from role$$retry.
     */
    static public pt.ist.fenixframework.pstm.LoggingRelation<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionLog> JobExecutionLogRetry;

    static {
        // Hands the inverse relation to JobExecutionContext's static field, so both classes share
        // one relation pair.
        JobExecutionContext.JobExecutionLogs = JobExecutionLogs.getInverseRelation();
        JobExecutionLogs.setRelationName("com.obvarel.fenixframework.plugins.job.JobExecutionLog.JobExecutionLogs");
        JobExecutionLogRetry =
                new pt.ist.fenixframework.pstm.LoggingRelation<com.obvarel.fenixframework.plugins.job.JobExecutionLog, com.obvarel.fenixframework.plugins.job.JobExecutionLog>(
                        role$$retry);
        JobExecutionLogRetry$Inverse = JobExecutionLogRetry.getInverseRelation();
        JobExecutionLogRetry.setRelationName("com.obvarel.fenixframework.plugins.job.JobExecutionLog.JobExecutionLogRetry");
    }

    private void initInstance() {
        // Passes true, while the new-object constructor passes false; the body takes no action on
        // either value.
        initInstance(true);
    }

    private void initInstance(boolean allocateOnly) {
    }

    /**
     * Constructor for objects created in a transaction; the OID constructor further down takes an
     * OID that is passed in instead.
     */
    protected JobExecutionLog_Base() {
        super();
        initInstance(false);
    }

    public org.joda.time.DateTime getStart() {
        // Getters report each read to DataAccessPatterns under the slot name before reading;
        // setters report nothing.
        pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(
                this, "start");
        return ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this
                .get$obj$state(false)).start;
    }

    public void setStart(org.joda.time.DateTime start) {
        ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this
                .get$obj$state(true)).start = start;
    }

    /**
     * SQL form of start: a null slot stays null, and any other value goes through ToSqlConverter
     * to a Timestamp.
     */
    private java.sql.Timestamp get$start() {
        final org.joda.time.DateTime value = ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this
                .get$obj$state(false)).start;
        return value == null ? null : pt.ist.fenixframework.pstm.ToSqlConverter.getValueForDateTime(value);
    }

    /**
     * Writes into the state passed in, not the current state, so readStateFromResultSet can fill a
     * state it was given.
     */
    private final void set$start(org.joda.time.DateTime value, pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State state) {
        ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) state).start = value;
    }

    public org.joda.time.DateTime getEnd() {
        pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(
                this, "end");
        return ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this
                .get$obj$state(false)).end;
    }

    public void setEnd(org.joda.time.DateTime end) {
        ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this
                .get$obj$state(true)).end = end;
    }

    private java.sql.Timestamp get$end() {
        final org.joda.time.DateTime value = ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this
                .get$obj$state(false)).end;
        return value == null ? null : pt.ist.fenixframework.pstm.ToSqlConverter.getValueForDateTime(value);
    }

    private final void set$end(org.joda.time.DateTime value, pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State state) {
        ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) state).end = value;
    }

    /**
     * Output has no required check, so it may be null after creation.
     */
    public String getOutput() {
        pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "output");
        return ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this.get$obj$state(false)).output;
    }

    public void setOutput(String output) {
        ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this.get$obj$state(true)).output = output;
    }

    private String get$output() {
        final String value = ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this.get$obj$state(false)).output;
        return value == null ? null : pt.ist.fenixframework.pstm.ToSqlConverter.getValueForString(value);
    }

    private final void set$output(String value, pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State state) {
        ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) state).output = value;
    }

    /**
     * A Boolean object, so null is a third value besides true and false; checkRequiredSlots does
     * not check this slot.
     */
    public Boolean getSuccessful() {
        pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "successful");
        return ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this.get$obj$state(false)).successful;
    }

    public void setSuccessful(Boolean successful) {
        ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this.get$obj$state(true)).successful = successful;
    }

    private Boolean get$successful() {
        final Boolean value = ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this.get$obj$state(false)).successful;
        return value == null ? null : pt.ist.fenixframework.pstm.ToSqlConverter.getValueForBoolean(value);
    }

    private final void set$successful(Boolean value, pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State state) {
        ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) state).successful = value;
    }

    public com.obvarel.fenixframework.plugins.job.JobExecutionContext getContext() {
        pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "context");
        return ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this.get$obj$state(false)).context;
    }

    /**
     * Routed through JobExecutionLogs instead of a direct slot write; passing null, as
     * removeContext does, also goes this way.
     */
    public void setContext(com.obvarel.fenixframework.plugins.job.JobExecutionContext context) {
        JobExecutionLogs.add((com.obvarel.fenixframework.plugins.job.JobExecutionLog) this, context);
    }

    public boolean hasContext() {
        return (this.getContext() != null);
    }

    public void removeContext() {
        this.setContext(null);
    }

    /**
     * Stores a link as the linked object's OID wrapped in a Long, or null when there is no link.
     */
    private Long get$oidContext() {
        final pt.ist.fenixframework.pstm.AbstractDomainObject value = ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this
                .get$obj$state(false)).context;
        return value == null ? null : Long.valueOf(value.getOid());
    }

    public com.obvarel.fenixframework.plugins.job.JobExecutionLog getPrevious() {
        pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "previous");
        return ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this.get$obj$state(false)).previous;
    }

    public void setPrevious(com.obvarel.fenixframework.plugins.job.JobExecutionLog previous) {
        // The previous slot is the inverse end of JobExecutionLogRetry, so setting A.previous to B
        // goes through the same relation as B.setRetry(A).
        JobExecutionLogRetry$Inverse.add((com.obvarel.fenixframework.plugins.job.JobExecutionLog) this, previous);
    }

    public boolean hasPrevious() {
        return (this.getPrevious() != null);
    }

    public void removePrevious() {
        this.setPrevious(null);
    }

    private Long get$oidPrevious() {
        final pt.ist.fenixframework.pstm.AbstractDomainObject value = ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this
                .get$obj$state(false)).previous;
        return value == null ? null : Long.valueOf(value.getOid());
    }

    public com.obvarel.fenixframework.plugins.job.JobExecutionLog getRetry() {
        pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "retry");
        return ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this.get$obj$state(false)).retry;
    }

    public void setRetry(com.obvarel.fenixframework.plugins.job.JobExecutionLog retry) {
        // Adds the pair to JobExecutionLogRetry with this log on the retry-role side.
        JobExecutionLogRetry.add((com.obvarel.fenixframework.plugins.job.JobExecutionLog) this, retry);
    }

    public boolean hasRetry() {
        return (this.getRetry() != null);
    }

    public void removeRetry() {
        this.setRetry(null);
    }

    private Long get$oidRetry() {
        final pt.ist.fenixframework.pstm.AbstractDomainObject value = ((com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) this
                .get$obj$state(false)).retry;
        return value == null ? null : Long.valueOf(value.getOid());
    }

    @jvstm.cps.ConsistencyPredicate
    private boolean checkRequiredSlots() {
        // Marked as a consistency predicate; only start and end are checked, and the method itself
        // always returns true, so any rejection comes from checkRequired.
        dml.runtime.ConsistencyChecks.checkRequired(this, "start", this.getStart());
        dml.runtime.ConsistencyChecks.checkRequired(this, "end", this.getEnd());
        return true;
    }

    /**
     * True only when context, previous and retry are all unset; a log with any link reports false.
     */
    protected boolean checkDisconnected() {
        // Reads through the getters, so each check is also noted in DataAccessPatterns.
        if (this.hasContext()) {
            return false;
        }
        if (this.hasPrevious()) {
            return false;
        }
        if (this.hasRetry()) {
            return false;
        }
        return true;
    }

    /**
     * Fills a state from one row: scalar columns go through the set$ helpers, link columns are
     * written straight onto the cast state.
     */
    protected void readStateFromResultSet(java.sql.ResultSet rs, pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State state)
            throws java.sql.SQLException {
        final com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State castedState =
                (com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) state;
        // Column names are upper-case slot names, and links use the OID_ prefix.
        this.set$start(pt.ist.fenixframework.pstm.ResultSetReader.readDateTime(rs, "START"), state);
        this.set$end(pt.ist.fenixframework.pstm.ResultSetReader.readDateTime(rs, "END"), state);
        this.set$output(pt.ist.fenixframework.pstm.ResultSetReader.readString(rs, "OUTPUT"), state);
        this.set$successful(pt.ist.fenixframework.pstm.ResultSetReader.readBoolean(rs, "SUCCESSFUL"), state);
        // readDomainObject returns a general object that is cast to the slot's type; a row
        // pointing at another type fails on the cast.
        castedState.context =
                (com.obvarel.fenixframework.plugins.job.JobExecutionContext) pt.ist.fenixframework.pstm.ResultSetReader.readDomainObject(rs,
                        "OID_CONTEXT");
        castedState.previous =
                (com.obvarel.fenixframework.plugins.job.JobExecutionLog) pt.ist.fenixframework.pstm.ResultSetReader.readDomainObject(rs,
                        "OID_PREVIOUS");
        castedState.retry =
                (com.obvarel.fenixframework.plugins.job.JobExecutionLog) pt.ist.fenixframework.pstm.ResultSetReader.readDomainObject(rs,
                        "OID_RETRY");
    }

    @Override
    protected dml.runtime.Relation get$$relationFor(java.lang.String attrName) {
        // No attribute of this class is looked up here; every name goes to the superclass.
        return super.get$$relationFor(attrName);
    }

    /**
     * Lets the superclass allocate a state that has this class's seven slots.
     */
    protected pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State make$newState() {
        return new com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State();
    }

    @Override
    protected void create$allLists() {
        // Delegates only; this class creates no lists of its own.
        super.create$allLists();
    }

    /**
     * Takes an existing OID and calls initInstance(), which passes true.
     */
    public JobExecutionLog_Base(pt.ist.fenixframework.pstm.DomainObjectAllocator.OID oid) {
        super(oid);
        initInstance();
    }

    /**
     * One snapshot of all slots. A new slot must also be added to copyTo, the SerializedForm
     * fields, its constructor and fillInState.
     */
    protected static class DO_State extends pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State {

        private org.joda.time.DateTime start;

        private org.joda.time.DateTime end;

        private String output;

        private Boolean successful;

        private com.obvarel.fenixframework.plugins.job.JobExecutionContext context;

        private com.obvarel.fenixframework.plugins.job.JobExecutionLog previous;

        private com.obvarel.fenixframework.plugins.job.JobExecutionLog retry;

        @Override
        protected void copyTo(pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State newState) {
            super.copyTo(newState);
            final com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State newCasted =
                    (com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) newState;
            newCasted.start = this.start;
            newCasted.end = this.end;
            newCasted.output = this.output;
            newCasted.successful = this.successful;
            newCasted.context = this.context;
            newCasted.previous = this.previous;
            newCasted.retry = this.retry;
        }

        /**
         * Java serialization writes a SerializedForm in place of this state.
         */
        protected Object writeReplace() throws java.io.ObjectStreamException {
            return new com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State.SerializedForm(this);
        }

        /**
         * Holds the same seven fields as DO_State so they can be written and read back as one
         * object.
         */
        protected static class SerializedForm extends pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State.SerializedForm {

            private static final long serialVersionUID = 1L;

            private org.joda.time.DateTime start;

            private org.joda.time.DateTime end;

            private String output;

            private Boolean successful;

            private com.obvarel.fenixframework.plugins.job.JobExecutionContext context;

            private com.obvarel.fenixframework.plugins.job.JobExecutionLog previous;

            private com.obvarel.fenixframework.plugins.job.JobExecutionLog retry;

            protected SerializedForm(com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State source) {
                // The superclass constructor copies its own part first; then the seven slots are
                // taken from the source.
                super(source);
                this.start = source.start;
                this.end = source.end;
                this.output = source.output;
                this.successful = source.successful;
                this.context = source.context;
                this.previous = source.previous;
                this.retry = source.retry;
            }

            /**
             * On deserialization a new DO_State is built and filled, so callers get a DO_State
             * rather than this form.
             */
            java.lang.Object readResolve() throws java.io.ObjectStreamException {
                final com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State newState =
                        new com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State();
                this.fillInState(newState);
                return newState;
            }

            @Override
            protected void fillInState(pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State oneBoxState) {
                super.fillInState(oneBoxState);
                final com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State state =
                        (com.obvarel.fenixframework.plugins.job.JobExecutionLog_Base.DO_State) oneBoxState;
                state.start = this.start;
                state.end = this.end;
                state.output = this.output;
                state.successful = this.successful;
                state.context = this.context;
                state.previous = this.previous;
                state.retry = this.retry;
            }

        }

    }

}
