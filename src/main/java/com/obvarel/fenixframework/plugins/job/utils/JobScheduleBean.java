/*
 * Builds a job schedule from a periodicity plus one value for each shorter period, writing a
 * five-field string in the order minute, hour, day, month, weekday. On save it validates the
 * values, deletes any earlier JobSchedule, and schedules the string on the given execution
 * context, or on the job when there is none. Callers set the periodicity, call
 * updateInnerValuesMap, edit the map from getInnerValues, then call save.
 */
package com.obvarel.fenixframework.plugins.job.utils;

import com.obvarel.fenixframework.plugins.job.Job;
import com.obvarel.fenixframework.plugins.job.JobExecutionContext;
import com.obvarel.fenixframework.plugins.job.JobSchedule;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class JobScheduleBean implements Serializable {

	private final Job job;

	private JobExecutionContext context;

	private JobSchedule jobSchedule;

	/**
	 * Declaration order matters, because updateInnerValuesMap and KeyComparator compare by it; min
	 * and max bound the integers isValid accepts.
	 */
	public static enum Periodicity {
		MINUTE(0, 59),

		HOURLY(0, 23),

		DAILY(1, 31),

		MONTHLY(1, 12),

		WEEKLY(1, 7),

		YEARLY(1, 12);

		private int min;
		private int max;

		Periodicity(int min, int max) {
			this.min = min;
			this.max = max;
		}

		/**
		 * Splits on commas first, then on dashes, and every piece must be "*" or an integer in
		 * range. For HOURLY, "5,10-20" checks 5, 10 and 20, all within 0..23, so it is true.
		 * Non-numeric text, and an empty piece such as the one after "5-", is false.
		 */
		public boolean isValid(String value) {
			// Splitting with limit -1 keeps empty pieces, so "5," fails on its empty last piece,
			// and "-5" splits into "" and "5", so no negative number passes.
			if (value.contains(",")) {
				String[] parts = value.split(",", -1);
				boolean result = true;
				for (String part : parts) {
					result &= isValid(part);
				}
				return result;
			}

			if (value.contains("-")) {
				String[] parts = value.split("-", -1);
				boolean result = true;
				for (String part : parts) {
					result &= isValid(part);
				}
				return result;
			}

			if (value.equals("*")) {
				return true;
			}

			// Integer.valueOf throws on non-numeric text, which is caught as false; a null value
			// throws earlier, at contains, and is not caught.
			try {
				int v = Integer.valueOf(value);
				return v >= min && v <= max;
			} catch (Throwable e) {
				return false;
			}
		}
	}

	private Periodicity periodicity;

	/**
	 * Keys must be Periodicity names, ordered by declaration; any other key makes
	 * Periodicity.valueOf throw when the map compares it.
	 */
	private SortedMap<String, String> innerValues = new TreeMap<String, String>(new KeyComparator());

	private String schedule;

	private class KeyComparator implements Comparator<String>, Serializable {
		@Override
		public int compare(String key1, String key2) {
			return Periodicity.valueOf(key1).compareTo(Periodicity.valueOf(key2));
		}
	}

	public JobScheduleBean(final Job job) {
		this.job = job;
	}

	public JobScheduleBean(final JobSchedule schedule) {
		this.jobSchedule = schedule;
		this.job = schedule.getContext().getJob();
	}

	public JobScheduleBean(JobExecutionContext context) {
		this.context = context;
		this.job = context.getJob();
	}

	public Job getJob() {
		return this.job;
	}

	public Periodicity getPeriodicity() {
		return this.periodicity;
	}

	public void setPeriodicity(Periodicity periodicity) {
		this.periodicity = periodicity;
	}

	/**
	 * Returns the live map, so callers set values by putting Periodicity names into it.
	 */
	public Map<String, String> getInnerValues() {
		return innerValues;
	}

	public Set<String> getInnerPeriods() {
		return Collections.unmodifiableSet(innerValues.keySet());
	}

	public String getSchedule() {
		return this.schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	/**
	 * Keeps only the periods declared before the chosen periodicity, each with its earlier value
	 * or "0" if new. For DAILY with MINUTE at "30", the map becomes MINUTE "30" and HOURLY "0".
	 * Periodicity must be set first, since comparing with null throws.
	 */
	public void updateInnerValuesMap() {
		Map<String, String> newValues = new HashMap<String, String>();

		for (Periodicity per : Periodicity.values()) {
			if (per.compareTo(this.periodicity) < 0) {
				newValues.put(per.name(),
						innerValues.containsKey(per.name()) ? innerValues.get(per.name()) : "0");
			}
		}

		innerValues.clear();
		innerValues.putAll(newValues);
	}

	/**
	 * Missing periods become "*" and YEARLY is never written, so the DAILY map above gives "30 0 *
	 * * *"; with no periodicity the schedule is left as it was.
	 */
	private void updateSchedule() {
		if (this.periodicity != null) {
			StringBuilder builder = new StringBuilder();

			if (innerValues.containsKey(Periodicity.MINUTE.name())) {
				builder.append(innerValues.get(Periodicity.MINUTE.name()));
			} else {
				builder.append("*");
			}

			builder.append(" ");

			if (innerValues.containsKey(Periodicity.HOURLY.name())) {
				builder.append(innerValues.get(Periodicity.HOURLY.name()));
			} else {
				builder.append("*");
			}

			builder.append(" ");

			if (innerValues.containsKey(Periodicity.DAILY.name())) {
				builder.append(innerValues.get(Periodicity.DAILY.name()));
			} else {
				builder.append("*");
			}

			builder.append(" ");

			if (innerValues.containsKey(Periodicity.MONTHLY.name())) {
				builder.append(innerValues.get(Periodicity.MONTHLY.name()));
			} else {
				builder.append("*");
			}

			builder.append(" ");

			if (innerValues.containsKey(Periodicity.WEEKLY.name())) {
				builder.append(innerValues.get(Periodicity.WEEKLY.name()));
			} else {
				builder.append("*");
			}

			this.setSchedule(builder.toString());
		}
	}

	/**
	 * Validation runs before the old schedule is deleted, so an invalid value throws a
	 * RuntimeException with an empty message and leaves the existing JobSchedule in place.
	 */
	public void save() {
		updateSchedule();

		for (Map.Entry<String, String> entry : innerValues.entrySet()) {
			if (!Periodicity.valueOf(entry.getKey()).isValid(entry.getValue())) {
				throw new RuntimeException("");
			}
		}

		if (this.jobSchedule != null) {
			this.jobSchedule.delete();
		}

		if (context != null) {
			context.schedule(this.getSchedule());
		} else {
			this.job.schedule(this.getSchedule());
		}

	}

	public static boolean isValid(Periodicity periodicity, String value) {
		return periodicity.isValid(value);
	}
}
