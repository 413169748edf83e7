/*
 * Records one execution attempt of a job context: output, start, end and success flag. A retry is
 * built from the previous log, taking over its context and linking back through previous, so the
 * attempts form a chain. getPreviousAttemptsCount walks that chain and delete removes it.
 */
package com.obvarel.fenixframework.plugins.job;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import pt.ist.fenixframework.pstm.DomainObjectAllocator;

public class JobExecutionLog extends JobExecutionLog_Base implements Comparable<JobExecutionLog> {
	
	/**
	 * A period of 1h 2m 3.5s prints as "1h 2m 3.500s".
	 */
	private static final PeriodFormatter durationFormatter = new PeriodFormatterBuilder()
	.appendHours().appendSuffix("h ")
	.appendMinutes().appendSuffix("m ")
	.appendSecondsWithMillis().appendSuffix("s")
	.toFormatter();
	
	public JobExecutionLog(final JobExecutionContext context, final String output, final DateTime start, final DateTime end,
			final boolean successful) {
		super();
		
		setContext(context);
		setOutput(output);
		setStart(start);
		setEnd(end);
		setSuccessful(successful);
	}
	
	public JobExecutionLog(final JobExecutionLog previous, final String output, final DateTime start, final DateTime end,
			final boolean successful) {
		super();
		
		setContext(previous.getContext());
		setPrevious(previous);
		setOutput(output);
		setStart(start);
		setEnd(end);
		setSuccessful(successful);
	}
	
	/**
	 * PeriodType.time keeps whole hours rather than folding them into days.
	 */
	public String getDurationString() {
		final Interval interval = new Interval(getStart(), getEnd());
		final Period period = interval.toPeriod(PeriodType.time());
		return durationFormatter.print(period);
	}
	
	/**
	 * Newest start comes first, then later end; equal times fall back to ascending external id.
	 */
	public int compareTo(final JobExecutionLog log) {
		if (getStart().compareTo(log.getStart()) != 0) {
			return -(getStart().compareTo(log.getStart()));
		} else if (getEnd().compareTo(log.getEnd()) != 0) {
			return -(getEnd().compareTo(log.getEnd()));
		}
		return getExternalId().compareTo(log.getExternalId());
	}
	
	/**
	 * Counts recursively: a log with two earlier attempts behind it returns 2.
	 */
	public int getPreviousAttemptsCount() {
		if (hasPrevious()) {
			return getPrevious().getPreviousAttemptsCount() + 1;
		}
		return 0;
	}
	
	/**
	 * Detaches the context first, then deletes the earlier attempts before deleting itself.
	 */
	public void delete() {
		removeContext();
		if (hasPrevious()) {
			getPrevious().delete();
		}
		super.deleteDomainObject();
	}

	public JobExecutionLog(DomainObjectAllocator.OID oid) {
		super(oid);
	}
}
