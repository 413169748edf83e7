/*
 * Holds the persistent slots of a job execution context and wires its five references into
 * framework relations. Each instance keeps its data in a DO_State object obtained through
 * get$obj$state, called with false for reads and true for writes. Plain values (request,
 * arguments, result) are written straight into that state. The five references (schedule, stalled
 * queue, queue, log, job) are set through relation objects whose roles read and write the same
 * state fields and name the inverse role on the other class. readStateFromResultSet fills a state
 * from database columns, the private get$ helpers give the column form back, and DO_State is
 * copied through copyTo and serialized through SerializedForm.
 */
package com.obvarel.fenixframework.plugins.job;

import jvstm.cps.ConsistencyPredicate;

import pt.ist.fenixframework.ValueTypeSerializationGenerator;
import pt.ist.fenixframework.pstm.AbstractDomainObject;
import pt.ist.fenixframework.pstm.DomainObjectAllocator;
import pt.ist.fenixframework.pstm.LoggingRelation;
import pt.ist.fenixframework.pstm.OneBoxDomainObject;
import pt.ist.fenixframework.pstm.ResultSetReader;
import pt.ist.fenixframework.pstm.dml.RoleOne;

public abstract class JobExecutionContext_Base extends OneBoxDomainObject {
	
	/**
	 * Role for the schedule reference: getValue reads the state for reading (false), setValue asks
	 * for a writable state (true), and getInverseRole points at JobSchedule.role$$context so the
	 * relation can reach the other end.
	 */
	public static RoleOne<JobExecutionContext, JobSchedule> role$$schedule = new RoleOne<JobExecutionContext, JobSchedule>() {
		@Override
		public JobSchedule getValue(JobExecutionContext o) {
			return ((DO_State) ((JobExecutionContext_Base) o).get$obj$state(false)).schedule;
		}

		@Override
		public void setValue(JobExecutionContext o, JobSchedule newValue) {
			((DO_State) ((JobExecutionContext_Base) o).get$obj$state(true)).schedule = newValue;
		}

		@Override
		public dml.runtime.Role<JobSchedule, JobExecutionContext> getInverseRole() {
			return JobSchedule.role$$context;
		}
	};

	/**
	 * This class declares but does not assign it, so it must hold a relation before setSchedule or
	 * removeSchedule runs.
	 */
	static public dml.runtime.Relation<JobExecutionContext, JobSchedule> JobSchedules;
	
	public static RoleOne<JobExecutionContext, JobPluginRoot> role$$stalledQueue = new RoleOne<JobExecutionContext, JobPluginRoot>() {
		@Override
		public JobPluginRoot getValue(JobExecutionContext o) {
			return ((DO_State) ((JobExecutionContext_Base) o).get$obj$state(false)).stalledQueue;
		}

		@Override
		public void setValue(JobExecutionContext o, JobPluginRoot newValue) {
			((DO_State) ((JobExecutionContext_Base) o).get$obj$state(true)).stalledQueue = newValue;
		}

		@Override
		public dml.runtime.Role<JobPluginRoot, JobExecutionContext> getInverseRole() {
			return JobPluginRoot.role$$stalledJob;
		}
	};

	/**
	 * Static fields initialize in textual order, so role$$stalledQueue must stay declared above
	 * this line or the relation would be built with null.
	 */
	static public LoggingRelation<JobExecutionContext, JobPluginRoot> StalledJobs = new LoggingRelation<JobExecutionContext, JobPluginRoot>(
			role$$stalledQueue);
	
	public static RoleOne<JobExecutionContext, JobPluginRoot> role$$queue = new RoleOne<JobExecutionContext, JobPluginRoot>() {
		@Override
		public JobPluginRoot getValue(JobExecutionContext o) {
			return ((DO_State) ((JobExecutionContext_Base) o).get$obj$state(false)).queue;
		}

		@Override
		public void setValue(JobExecutionContext o, JobPluginRoot newValue) {
			((DO_State) ((JobExecutionContext_Base) o).get$obj$state(true)).queue = newValue;
		}

		@Override
		public dml.runtime.Role<JobPluginRoot, JobExecutionContext> getInverseRole() {
			return JobPluginRoot.role$$queuedJob;
		}
	};

	/**
	 * Assigned in the static block below, once role$$queue is initialized.
	 */
	static public LoggingRelation<JobExecutionContext, JobPluginRoot> QueuedJobs;
	
	public static RoleOne<JobExecutionContext, JobExecutionLog> role$$log = new RoleOne<JobExecutionContext, JobExecutionLog>() {
		@Override
		public JobExecutionLog getValue(JobExecutionContext o) {
			return ((DO_State) ((JobExecutionContext_Base) o).get$obj$state(false)).log;
		}

		@Override
		public void setValue(JobExecutionContext o, JobExecutionLog newValue) {
			((DO_State) ((JobExecutionContext_Base) o).get$obj$state(true)).log = newValue;
		}

		@Override
		public dml.runtime.Role<JobExecutionLog, JobExecutionContext> getInverseRole() {
			return JobExecutionLog.role$$context;
		}
	};

	static public dml.runtime.Relation<JobExecutionContext, JobExecutionLog> JobExecutionLogs;
	
	public static RoleOne<JobExecutionContext, Job> role$$Job = new RoleOne<JobExecutionContext, Job>() {
		@Override
		public Job getValue(JobExecutionContext o) {
			return ((DO_State) ((JobExecutionContext_Base) o).get$obj$state(false)).Job;
		}

		@Override
		public void setValue(JobExecutionContext o, Job newValue) {
			((DO_State) ((JobExecutionContext_Base) o).get$obj$state(true)).Job = newValue;
		}

		@Override
		public dml.runtime.Role<Job, JobExecutionContext> getInverseRole() {
			return Job.role$$context;
		}
	};

	static public LoggingRelation<JobExecutionContext, Job> JobExecutions;
	
	static {
			// Runs after every field initializer above, so all roles exist here; each relation is
			// handed to the other class through getInverseRelation and given a fully qualified
			// name.
			JobPluginRoot.StalledJobs = StalledJobs.getInverseRelation();
			StalledJobs.setRelationName("com.obvarel.fenixframework.plugins.job.JobExecutionContext.StalledJobs");
			// Built here rather than at the declaration, so its construction sits together with
			// the inverse-relation setup and naming that follow.
			QueuedJobs = new LoggingRelation<JobExecutionContext, JobPluginRoot>(role$$queue);
			JobPluginRoot.QueuedJobs = QueuedJobs.getInverseRelation();
			QueuedJobs.setRelationName("com.obvarel.fenixframework.plugins.job.JobExecutionContext.QueuedJobs");
			JobExecutions = new LoggingRelation<JobExecutionContext, Job>(role$$Job);
			Job.JobExecutions = JobExecutions.getInverseRelation();
			JobExecutions.setRelationName("com.obvarel.fenixframework.plugins.job.JobExecutionContext.JobExecutions");
	}

	/**
	 * Used by the OID-taking constructor and passes true; the no-argument constructor passes
	 * false, and both reach the empty body below.
	 */
	private void initInstance() {
		initInstance(true);
	}

	private void initInstance(boolean allocateOnly) {
	}

	/**
	 * Constructor for new instances; the constructor taking DomainObjectAllocator.OID is the other
	 * path into this class.
	 */
	protected JobExecutionContext_Base() {
		super();
		initInstance(false);
	}

	/**
	 * Records the read through DataAccessPatterns.noteGetAccess before returning the slot.
	 */
	public org.joda.time.DateTime getRequest() {
		pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "request");
		return ((DO_State) get$obj$state(false)).request;
	}

	/**
	 * A plain value slot, so it is written directly into the writable state with no relation
	 * involved.
	 */
	public void setRequest(org.joda.time.DateTime newRequest) {
			((DO_State) get$obj$state(true)).request = newRequest;
	}

	/**
	 * Column form of request: the DateTime is converted with ToSqlConverter, and null stays null.
	 */
	private java.sql.Timestamp get$request() {
		org.joda.time.DateTime tmp = ((DO_State) get$obj$state(false)).request;
		return (tmp == null) ? null : pt.ist.fenixframework.pstm.ToSqlConverter.getValueForDateTime(tmp);
	}

	/**
	 * Writes into the state passed in rather than the object's current state, so
	 * readStateFromResultSet can fill a state it was given.
	 */
	private final void set$request(org.joda.time.DateTime newRequest, OneBoxDomainObject.DO_State obj$state) {
		((DO_State) obj$state).request = newRequest;
	}

	public JobExecutionArguments getArguments() {
		pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "arguments");
		return ((DO_State) get$obj$state(false)).arguments;
	}

	public void setArguments(JobExecutionArguments newArguments) {
			((DO_State) get$obj$state(true)).arguments = newArguments;
	}

	/**
	 * Column form of arguments: the value is externalized to a string; set$arguments below
	 * reverses this with internalize, and null maps to null both ways.
	 */
	private String get$arguments() {
		JobExecutionArguments tmp = ((DO_State) get$obj$state(false)).arguments;
		return (tmp == null) ? null : pt.ist.fenixframework.pstm.ToSqlConverter.getValueForString(tmp.externalize());
	}

	private final void set$arguments(String newArguments, OneBoxDomainObject.DO_State obj$state) {
		((DO_State) obj$state).arguments = (newArguments == null) ? null : JobExecutionArguments.internalize(newArguments);
	}

	public JobExecutionResult getResult() {
		pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "result");
		return ((DO_State) get$obj$state(false)).result;
	}

	public void setResult(JobExecutionResult newResult) {
			((DO_State) get$obj$state(true)).result = newResult;
	}

	/**
	 * Same string round trip as arguments, using JobExecutionResult.externalize and internalize.
	 */
	private String get$result() {
		JobExecutionResult tmp = ((DO_State) get$obj$state(false)).result;
		return (tmp == null) ? null : pt.ist.fenixframework.pstm.ToSqlConverter.getValueForString(tmp.externalize());
	}

	private final void set$result(String newResult, OneBoxDomainObject.DO_State obj$state) {
		((DO_State) obj$state).result = (newResult == null) ? null : JobExecutionResult.internalize(newResult);
	}

	public JobSchedule getSchedule() {
		pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "schedule");
		return ((DO_State) get$obj$state(false)).schedule;
	}

	/**
	 * Goes through the JobSchedules relation instead of writing the field, so the relation works
	 * with both this role and its inverse; removeSchedule sends null down the same path.
	 */
	public void setSchedule(JobSchedule newSchedule) {
		JobSchedules.add((JobExecutionContext) this, newSchedule);
	}

	public boolean hasSchedule() {
		return getSchedule() != null;
	}

	public void removeSchedule() {
		setSchedule(null);
	}

	/**
	 * Column form of the reference: the referenced object's OID, or null when unset.
	 */
	private Long get$oidSchedule() {
		AbstractDomainObject tmp = ((DO_State) get$obj$state(false)).schedule;
		return (tmp == null) ? null : tmp.getOid();
	}

	public JobPluginRoot getStalledQueue() {
		pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "stalledQueue");
		return ((DO_State) get$obj$state(false)).stalledQueue;
	}

	/**
	 * The stalled queue and the queue below are two separate slots, both of type JobPluginRoot,
	 * each set through its own relation.
	 */
	public void setStalledQueue(JobPluginRoot newStalledQueue) {
		StalledJobs.add((JobExecutionContext) this, newStalledQueue);
	}

	public boolean hasStalledQueue() {
		return getStalledQueue() != null;
	}

	public void removeStalledQueue() {
		setStalledQueue(null);
	}

	private Long get$oidStalledQueue() {
		AbstractDomainObject tmp = ((DO_State) get$obj$state(false)).stalledQueue;
		return (tmp == null) ? null : tmp.getOid();
	}

	public JobPluginRoot getQueue() {
		pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "queue");
		return ((DO_State) get$obj$state(false)).queue;
	}

	/**
	 * Set through QueuedJobs, whose inverse relation the static block hands to JobPluginRoot.
	 */
	public void setQueue(JobPluginRoot newQueue) {
		QueuedJobs.add((JobExecutionContext) this, newQueue);
	}

	public boolean hasQueue() {
		return getQueue() != null;
	}

	public void removeQueue() {
		setQueue(null);
	}

	private Long get$oidQueue() {
		AbstractDomainObject tmp = ((DO_State) get$obj$state(false)).queue;
		return (tmp == null) ? null : tmp.getOid();
	}

	public JobExecutionLog getLog() {
		pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "log");
		return ((DO_State) get$obj$state(false)).log;
	}

	public void setLog(JobExecutionLog newLog) {
		JobExecutionLogs.add((JobExecutionContext) this, newLog);
	}

	public boolean hasLog() {
		return getLog() != null;
	}

	public void removeLog() {
		setLog(null);
	}

	private Long get$oidLog() {
		AbstractDomainObject tmp = ((DO_State) get$obj$state(false)).log;
		return (tmp == null) ? null : tmp.getOid();
	}

	public Job getJob() {
		pt.ist.fenixframework.pstm.DataAccessPatterns.noteGetAccess(this, "Job");
		return ((DO_State) get$obj$state(false)).Job;
	}

	public void setJob(Job newJob) {
		JobExecutions.add((JobExecutionContext) this, newJob);
	}

	public boolean hasJob() {
		return getJob() != null;
	}

	public void removeJob() {
		setJob(null);
	}

	private Long get$oidJob() {
		AbstractDomainObject tmp = ((DO_State) get$obj$state(false)).Job;
		return (tmp == null) ? null : tmp.getOid();
	}

	/**
	 * Only request is checked. The method itself returns true unconditionally, so any enforcement
	 * comes from checkRequired.
	 */
	@ConsistencyPredicate
	private boolean checkRequiredSlots() {
		dml.runtime.ConsistencyChecks.checkRequired(this, "request", this. getRequest());
		return true;
	}

	/**
	 * @return false while any relation of this object is still set
	 */
	protected boolean checkDisconnected() {
		// Checks the five references one by one; request, arguments and result are not checked, so
		// those plain values may still be set on a disconnected object.
		if (hasSchedule()) return false;
		if (hasStalledQueue()) return false;
		if (hasQueue()) return false;
		if (hasLog()) return false;
		if (hasJob()) return false;
		return true;
	}

	/**
	 * Fills the given state from one row: value columns go through the set$ helpers, so arguments
	 * and result are internalized from strings. Reference columns are read as OIDs with
	 * readDomainObject and cast to the expected type.
	 */
	protected void readStateFromResultSet(java.sql.ResultSet rs, pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State state)
			throws java.sql.SQLException {
		// The value helpers take the uncast state; the cast copy is used for the direct reference
		// assignments below.
		DO_State castedState = (DO_State) state;
		this.set$request(ResultSetReader.readDateTime(rs, "REQUEST"), state);
		this.set$arguments(ResultSetReader.readString(rs, "ARGUMENTS"), state);
		this.set$result(ResultSetReader.readString(rs, "RESULT"), state);
		castedState.schedule  = (JobSchedule)pt.ist.fenixframework.pstm.ResultSetReader.readDomainObject(rs, "OID_SCHEDULE");
		castedState.stalledQueue  = (JobPluginRoot)pt.ist.fenixframework.pstm.ResultSetReader.readDomainObject(rs, "OID_STALLED_QUEUE");
		castedState.queue  = (JobPluginRoot)pt.ist.fenixframework.pstm.ResultSetReader.readDomainObject(rs, "OID_QUEUE");
		castedState.log  = (JobExecutionLog)pt.ist.fenixframework.pstm.ResultSetReader.readDomainObject(rs, "OID_LOG");
		castedState.Job  = (Job)pt.ist.fenixframework.pstm.ResultSetReader.readDomainObject(rs, "OID_JOB");
	}

    /**
     * Returns the superclass answer for every name; none of this class's five references is added
     * here.
     */
    @Override
	protected dml.runtime.Relation get$$relationFor(String attrName) {
		return super.get$$relationFor(attrName);
	}

	/**
	 * Supplies the subclass state type, which every (DO_State) cast in this class depends on.
	 */
	@Override
	protected DO_State make$newState() {
		return new DO_State();
	}

	/**
	 * Only the superclass lists are created, since every reference slot in DO_State holds a single
	 * object.
	 */
	@Override
	protected void create$allLists() {
		super.create$allLists();
	}

	public JobExecutionContext_Base (DomainObjectAllocator.OID oid) {
		super(oid);
		initInstance();
	}

	/**
	 * Holds every slot of one context. copyTo copies each field by reference, so the new state
	 * shares the same DateTime, value objects and domain objects.
	 */
	protected static class DO_State extends OneBoxDomainObject.DO_State {
		private org.joda.time.DateTime request;
		private JobExecutionArguments arguments;
		private JobExecutionResult result;
		private JobSchedule schedule;
		private JobPluginRoot stalledQueue;
		private JobPluginRoot queue;
		private JobExecutionLog log;
		private Job Job;
	
		@Override
		protected void copyTo(pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State newState) {
			super.copyTo(newState);
			DO_State newCasted = (DO_State) newState;
			newCasted.request = request;
			newCasted.arguments = arguments;
			newCasted.result = result;
			newCasted.schedule = schedule;
			newCasted.stalledQueue = stalledQueue;
			newCasted.queue = queue;
			newCasted.log = log;
			newCasted.Job = Job;
		}
	
		/**
		 * During Java serialization the state is replaced by a SerializedForm, and readResolve
		 * turns that back into a DO_State.
		 */
		protected Object writeReplace() throws java.io.ObjectStreamException {
			return new SerializedForm(this);
		}
	
		protected static class SerializedForm extends OneBoxDomainObject.DO_State.SerializedForm {
			private static final long serialVersionUID = 1L;
			private org.joda.time.DateTime request;
			/**
			 * Arguments and result are stored as generated serialized wrapper types, while request
			 * and the five references are stored as they are.
			 */
			private ValueTypeSerializationGenerator.Serialized$JobExecutionArguments arguments;
			private ValueTypeSerializationGenerator.Serialized$JobExecutionResult result;
			private JobSchedule schedule;
			private JobPluginRoot stalledQueue;
			private JobPluginRoot queue;
			private JobExecutionLog log;
			private Job Job;
	
			protected SerializedForm(DO_State obj) {
				super(obj);
				request = obj.request;
				arguments = ValueTypeSerializationGenerator.serialize$JobExecutionArguments(obj.arguments);
				result = ValueTypeSerializationGenerator.serialize$JobExecutionResult(obj.result);
				schedule = obj.schedule;
				stalledQueue = obj.stalledQueue;
				queue = obj.queue;
				log = obj.log;
				Job = obj.Job;
			}
	
			/**
			 * Builds a fresh DO_State and fills it, so deserialization yields the state type and
			 * not the wrapper.
			 */
			Object readResolve() throws java.io.ObjectStreamException {
				DO_State newState = new DO_State();
				fillInState(newState);
				return newState;
			}
	
			@Override
			protected void fillInState(pt.ist.fenixframework.pstm.OneBoxDomainObject.DO_State obj) {
				// The superclass slots are restored first, then this class's fields; arguments and
				// result are converted back from their wrappers.
				super.fillInState(obj);
				DO_State state = (DO_State) obj;
				state.request = this.request;
				state.arguments = ValueTypeSerializationGenerator.deSerialize$JobExecutionArguments(this.arguments);
				state.result = ValueTypeSerializationGenerator.deSerialize$JobExecutionResult(this.result);
				state.schedule = this.schedule;
				state.stalledQueue = this.stalledQueue;
				state.queue = this.queue;
				state.log = this.log;
				state.Job = this.Job;
			}
		}
	}
}
