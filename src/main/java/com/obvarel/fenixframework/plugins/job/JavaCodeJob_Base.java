/*
 * Persistent state for the class name and source of a JavaCodeJob, layered on Job's state. Getters
 * read from the object's DO_State and note each read with DataAccessPatterns, while setters write
 * to the state obtained for writing. readStateFromResultSet fills both fields from the CLASS_NAME
 * and SOURCE columns after the Job columns. DO_State holds the two strings and copies them into a
 * new state in copyTo. It serializes through SerializedForm, which rebuilds a DO_State in
 * readResolve.
 */
package com.obvarel.fenixframework.plugins.job;

import pt.ist.fenixframework.pstm.ResultSetReader;

public abstract class JavaCodeJob_Base extends Job {
    private void initInstance() {
        initInstance(true);
    }

    private void initInstance(boolean allocateOnly) {
    }

    protected JavaCodeJob_Base() {
        super();
        initInstance(false);
        // Stores the runtime class name, for example JavaCodeJob's full name for a JavaCodeJob.
        this.setOjbConcreteClass(getClass().getName());
    }

    public java.lang.String getClassName() {
        pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "className");
        // get$obj$state(false) gives the state for reading, and the setters pass true to get the
        // writable state.
        return ((DO_State) get$obj$state(false)).className;
    }

    public void setClassName(java.lang.String className) {
        ((DO_State) get$obj$state(true)).className = className;
    }

    private java.lang.String get$className() {
        java.lang.String value = ((DO_State) get$obj$state(false)).className;
        // This is the value used when writing to SQL: null stays null, and any other value goes
        // through ToSqlConverter.
        return (value == null) ? null : pt.ist.fenixframework.pstm.ToSqlConverter.getValueForString(value);
    }

    /**
     * Writes into a state passed in rather than the current one, so readStateFromResultSet can
     * fill a state that is being loaded.
     */
    private final void set$className(java.lang.String value, pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State obj$state) {
        ((DO_State) obj$state).className = value;
    }

    public java.lang.String getSource() {
        pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "source");
        return ((DO_State) get$obj$state(false)).source;
    }

    public void setSource(java.lang.String source) {
        ((DO_State) get$obj$state(true)).source = source;
    }

    private java.lang.String get$source() {
        java.lang.String value = ((DO_State) get$obj$state(false)).source;
        return (value == null) ? null : pt.ist.fenixframework.pstm.ToSqlConverter.getValueForString(value);
    }

    private final void set$source(java.lang.String value, pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State obj$state) {
        ((DO_State) obj$state).source = value;
    }

    @Override
    protected boolean checkDisconnected() {
        // Only the inherited check decides the result, because this class adds no relations of its
        // own.
        if (!super.checkDisconnected()) {
            return false;
        }
        return true;
    }

    @Override
    protected void readStateFromResultSet(java.sql.ResultSet rs, pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State state)
            throws java.sql.SQLException {
        // Job's columns are read first, then this class's two.
        super.readStateFromResultSet(rs, state);
        set$className(ResultSetReader.readString(rs, "CLASS_NAME"), state);
        set$source(ResultSetReader.readString(rs, "SOURCE"), state);
    }

    @Override
    protected dml.runtime.Relation get$$relationFor(java.lang.String attrName) {
        return super.get$$relationFor(attrName);
    }

    @Override
    protected pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State make$newState() {
        // Every new state is this subclass's DO_State, so the casts in the accessors hold.
        return new DO_State();
    }

    @Override
    protected void create$allLists() {
        super.create$allLists();
    }

    public JavaCodeJob_Base(pt.ist.fenixframework.pstm.DomainObjectAllocator.OID oid) {
        super(oid);
        // The no-argument initInstance calls initInstance(true), which does nothing.
        initInstance();
    }

    protected static class DO_State extends com.obvarel.fenixframework.plugins.job.Job_Base.DO_State {
        private java.lang.String className;

        private java.lang.String source;

        @Override
        protected void copyTo(pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State newState) {
            // Inherited fields are copied first, and newState must be this DO_State type or the
            // cast fails.
            super.copyTo(newState);
            DO_State newCasted = (DO_State) newState;
            newCasted.className = className;
            newCasted.source = source;
        }

        @Override
        protected Object writeReplace() throws java.io.ObjectStreamException {
            // Serialization writes a SerializedForm in place of the state.
            return new SerializedForm(this);
        }

        protected static class SerializedForm extends com.obvarel.fenixframework.plugins.job.Job_Base.DO_State.SerializedForm {
            private static final long serialVersionUID = 1L;

            private java.lang.String className;

            private java.lang.String source;

            protected SerializedForm(DO_State obj) {
                super(obj);
                this.className = obj.className;
                this.source = obj.source;
            }

            @Override
            Object readResolve() throws java.io.ObjectStreamException {
                DO_State newState = new DO_State();
                // Fills the fresh state from the serialized fields, inherited ones first through
                // super.fillInState.
                fillInState(newState);
                return newState;
            }

            @Override
            protected void fillInState(pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State obj) {
                super.fillInState(obj);
                DO_State state = (DO_State) obj;
                state.className = this.className;
                state.source = this.source;
            }
        }
    }
}
