/*
 * Stores a job's persistent fields (an OJB concrete class name, an executor class and a root) and
 * its links to execution contexts and to a JobPluginRoot. Field values live in a DO_State, read
 * through get$obj$state(false) and written through get$obj$state(true). DO_State copies itself on
 * copyTo and goes through Java serialization as a SerializedForm, which turns the executor Class
 * into a serializable value and back. Context links go through the JobExecutions relation and a
 * list named "context", and the root link goes through the JobRoot relation. Rows are loaded by
 * readStateFromResultSet, which maps three columns into a state.
 */
package com.obvarel.fenixframework.plugins.job;

import com.obvarel.fenixframework.plugins.job.utils.ClassInternalizer;

import dml.runtime.Relation;

import pt.ist.fenixframework.pstm.AbstractDomainObject;
import pt.ist.fenixframework.pstm.DomainObjectAllocator;
import pt.ist.fenixframework.pstm.LoggingRelation;
import pt.ist.fenixframework.pstm.OneBoxDomainObject;
import pt.ist.fenixframework.pstm.RelationList;
import pt.ist.fenixframework.pstm.ToSqlConverter;
import pt.ist.fenixframework.pstm.dml.RoleOne;

public abstract class Job_Base extends pt.ist.fenixframework.pstm.OneBoxDomainObject {
  /**
   * Every field getter and setter below casts the object's state to this type, so make$newState
   * must keep returning a DO_State.
   */
  protected static class DO_State extends pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State {
    private String ojbConcreteClass; 
    private Class executorClass; 
    private JobPluginRoot root; 
        
    /**
     * Copies the three job fields after the superclass fields, so the new state starts with the
     * same values; a field added to DO_State but not copied here would be null in the copy.
     */
    @Override
    protected void copyTo(pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State newState) {
      super.copyTo(newState);
      
      DO_State newCasted = (DO_State) newState;
      newCasted.ojbConcreteClass = this.ojbConcreteClass; 
      newCasted.executorClass = this.executorClass; 
      newCasted.root = this.root; 
    }

    /**
     * Java serialization writes a SerializedForm in place of the state, because that form converts
     * the Class field through ValueTypeSerializationGenerator.
     */
    protected Object writeReplace() throws java.io.ObjectStreamException {
        return new SerializedForm(this);
    }

    protected static class SerializedForm extends pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State.SerializedForm {
      private static final long serialVersionUID = 1L;
      
      private String ojbConcreteClass; 
      private pt.ist.fenixframework.ValueTypeSerializationGenerator.Serialized$Class executorClass; 
      private JobPluginRoot root; 

      protected SerializedForm(DO_State obj) {
         super(obj);
         this.ojbConcreteClass = obj.ojbConcreteClass;
         this.executorClass = pt.ist.fenixframework.ValueTypeSerializationGenerator.serialize$Class(obj.executorClass);
         this.root = obj.root;
      }

      /**
       * On deserialization a fresh DO_State is built and filled, so the object read back is a
       * DO_State rather than the SerializedForm.
       */
      java.lang.Object readResolve() throws java.io.ObjectStreamException {
        DO_State newState = new DO_State();
        fillInState(newState);
        return newState;
      }

      @Override
      protected void fillInState(pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State obj) {
         super.fillInState(obj);
         DO_State state = (DO_State) obj;
         state.ojbConcreteClass = this.ojbConcreteClass;
         state.executorClass = pt.ist.fenixframework.ValueTypeSerializationGenerator.deSerialize$Class(this.executorClass);
         state.root = this.root;
      }
    }
    
  }

  /**
   * Fetches the list the superclass keeps under the name "context" for the JobExecutions relation;
   * every context accessor below reads through it.
   */
  private RelationList<Job,com.obvarel.fenixframework.plugins.job.JobExecutionContext> get$rl$context() { return get$$relationList("context",JobExecutions); }
  public static dml.runtime.RoleMany<Job,com.obvarel.fenixframework.plugins.job.JobExecutionContext> role$$context = new dml.runtime.RoleMany<Job,com.obvarel.fenixframework.plugins.job.JobExecutionContext>() {
    public dml.runtime.RelationBaseSet<com.obvarel.fenixframework.plugins.job.JobExecutionContext> getSet(Job obj) { return ((Job_Base)obj).get$rl$context(); }
    public dml.runtime.Role<com.obvarel.fenixframework.plugins.job.JobExecutionContext,Job> getInverseRole() { return com.obvarel.fenixframework.plugins.job.JobExecutionContext.role$$Job; }
  };
  /**
   * Reads root from the current state and writes it into a writable state; JobRoot is built on
   * this role, so setRoot reaches the field through it.
   */
  public static RoleOne<Job,com.obvarel.fenixframework.plugins.job.JobPluginRoot> role$$root = new RoleOne<Job,com.obvarel.fenixframework.plugins.job.JobPluginRoot>() {
    public com.obvarel.fenixframework.plugins.job.JobPluginRoot getValue(Job obj) { return ((DO_State) ((Job_Base) obj).get$obj$state(false)).root; }
    public void setValue(Job obj, com.obvarel.fenixframework.plugins.job.JobPluginRoot value) { ((DO_State) ((Job_Base) obj).get$obj$state(true)).root = value; }
    public dml.runtime.Role<com.obvarel.fenixframework.plugins.job.JobPluginRoot,Job> getInverseRole() { return JobPluginRoot.role$$Job; }
  };
  public static Relation<Job,com.obvarel.fenixframework.plugins.job.JobExecutionContext> JobExecutions ;
  public static LoggingRelation<Job,JobPluginRoot> JobRoot = new LoggingRelation<Job,JobPluginRoot>(role$$root);
  
  static {
    // Hands JobPluginRoot the inverse of JobRoot, so the root side sees the same relation from its
    // end.
    JobPluginRoot.JobRoot = JobRoot.getInverseRelation();
    
    
    JobRoot.setRelationName("com.obvarel.fenixframework.plugins.job.Job.JobRoot");
    
  }
        
  private void initInstance() { initInstance(true); }  
  /**
   * The OID constructor calls this with true and the no-argument constructor with false; the body
   * does nothing in either case.
   */
  private void initInstance(boolean allocateOnly) {}

	
  protected Job_Base() {
    super();
    initInstance(false);	
  }

  /**
   * Records the read with DataAccessPatterns before returning the field; the setter records
   * nothing.
   */
  public java.lang.String getOjbConcreteClass() {
      pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "ojbConcreteClass");
      return ((DO_State)get$obj$state(false)).ojbConcreteClass;
  }
  public void setOjbConcreteClass(java.lang.String value) {
      ((DO_State) get$obj$state(true)).ojbConcreteClass = value;
  }
  
  private java.lang.String get$ojbConcreteClass() {
      String value = ((DO_State)get$obj$state(false)).ojbConcreteClass;
      return (value == null) ? null : ToSqlConverter.getValueForString(value );
  }

  private final void set$ojbConcreteClass(java.lang.String value, OneBoxDomainObject.DO_State obj$state) {
      ((DO_State) obj$state).ojbConcreteClass = value;
  }
  
  public java.lang.Class getExecutorClass() {
      pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "executorClass");
      return ((DO_State)get$obj$state(false)).executorClass;
  }
  public void setExecutorClass(java.lang.Class value) {
      ((DO_State) get$obj$state(true)).executorClass = value;
  }
  
  /**
   * The Class is stored by getName(), for example "java.lang.String", and set$executorClass turns
   * such a name back into a Class with ClassInternalizer.
   */
  private java.lang.String get$executorClass() {
      Class value = ((DO_State)get$obj$state(false)).executorClass;
      return (value == null) ? null : ToSqlConverter.getValueForString(value.getName() );
  }

  private final void set$executorClass(java.lang.String value, OneBoxDomainObject.DO_State obj$state) {
      ((DO_State) obj$state).executorClass = (value == null) ? null : ClassInternalizer.internalize(value);
  }
  

  // Methods providing access to Relation 'context'
  @SuppressWarnings("unchecked")
public int getContextCount() { return get$rl$context().size();}
  @SuppressWarnings("unchecked")
public boolean hasAnyContext() { return !get$rl$context().isEmpty(); }

  @SuppressWarnings("unchecked")
public boolean hasContext(com.obvarel.fenixframework.plugins.job.JobExecutionContext jobexecutioncontext) {
    return get$rl$context().contains(jobexecutioncontext);
  }
  /**
   * getContextSet and getContext return the same relation list object, once as a Set and once as a
   * List.
   */
  @SuppressWarnings("unchecked")
public java.util.Set<com.obvarel.fenixframework.plugins.job.JobExecutionContext> getContextSet() {
    return get$rl$context();
  }
  /**
   * Adding and removing go through the JobExecutions relation rather than the list itself, so the
   * relation makes the change.
   */
  @SuppressWarnings("unchecked")
public void addContext(com.obvarel.fenixframework.plugins.job.JobExecutionContext jobexecutioncontext) {
    JobExecutions.add((Job) this, jobexecutioncontext);
  }
  @SuppressWarnings("unchecked")
public void removeContext(com.obvarel.fenixframework.plugins.job.JobExecutionContext jobexecutioncontext) {
    JobExecutions.remove((Job) this, jobexecutioncontext);
  }
  @SuppressWarnings("unchecked")
public java.util.List<com.obvarel.fenixframework.plugins.job.JobExecutionContext> getContext() { return get$rl$context(); }
  public void set$context(pt.ist.fenixframework.pstm.OJBFunctionalSetWrapper wrapper) { get$rl$context().setFromOJB(this, "context", wrapper); }

  @SuppressWarnings("unchecked")
public java.util.Iterator<com.obvarel.fenixframework.plugins.job.JobExecutionContext> getContextIterator() {
    return get$rl$context().iterator();
  }

  // Methods providing access to Single-valued Role 'root'
  public com.obvarel.fenixframework.plugins.job.JobPluginRoot getRoot() {
    pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "root");
    return ((DO_State) get$obj$state(false)).root; 
  }
  
  /**
   * The link goes through JobRoot, which stores it via role$$root; removeRoot passes null down
   * this same path.
   */
  public void setRoot(com.obvarel.fenixframework.plugins.job.JobPluginRoot jobpluginroot) {
    Job_Base.JobRoot.add((Job) this, jobpluginroot);
  }
  

  public boolean hasRoot() {
    return getRoot() != null;
  }

  public void removeRoot() {
    setRoot(null);
  }

  private java.lang.Long get$oidRoot() {
    AbstractDomainObject value = ((DO_State) get$obj$state(false)).root;
    return (value == null) ? null : value.getOid();
  }

    
    /**
     * True only when the job has no contexts and no root.
     */
    protected boolean checkDisconnected() {
    if(hasAnyContext()) {
      return false;
    }
    
    if(hasRoot()) {
    return false;
    }
    
    return true;
    }

  /**
   * The executor class arrives as a name and passes through set$executorClass, so the state holds
   * a Class; the root column is read as a domain object.
   */
  protected void readStateFromResultSet(java.sql.ResultSet rs, OneBoxDomainObject.DO_State state)
      throws java.sql.SQLException {
    final DO_State castedState = (DO_State) state;

    set$ojbConcreteClass(pt.ist.fenixframework.pstm.ResultSetReader.readString(rs, "OJB_CONCRETE_CLASS"), state);
    set$executorClass(pt.ist.fenixframework.pstm.ResultSetReader.readString(rs, "EXECUTOR_CLASS"), state);
    castedState.root = (com.obvarel.fenixframework.plugins.job.JobPluginRoot) pt.ist.fenixframework.pstm.ResultSetReader
        .readDomainObject(rs, "OID_ROOT");
  }

  /**
   * Only "context" maps to a relation here; any other name, root included, goes to the superclass.
   */
  @Override
  protected Relation get$$relationFor(String attrName) {
      if (attrName.equals("context")) {
          return Job.JobExecutions; 
      }
      else {
          return super.get$$relationFor(attrName);
      }
  }

  protected OneBoxDomainObject.DO_State make$newState() {
    return new DO_State();
  }
  
  public Job_Base(DomainObjectAllocator.OID oid) {
    super(oid);
    initInstance(); 
  }	
	
  /**
   * Asks for the "context" list so it exists after the superclass lists are made.
   */
  protected void create$allLists() {
      super.create$allLists();
      get$$relationList("context", Job.JobExecutions);
  }
  
}
