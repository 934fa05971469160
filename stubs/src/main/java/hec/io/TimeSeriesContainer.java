// Stand-in for the host framework's time-series container: times in minutes (as HecTime
// values), values, optional quality flags and the series' descriptive fields.
package hec.io;

import hec.heclib.util.HecTime;
import java.util.Arrays;

public class TimeSeriesContainer extends DataContainer {
	/** The value that marks a missing number. */
	public static final double UNDEFINED_DOUBLE = -Float.MAX_VALUE;

	public int[] times;
	public double[] values;
	public int[] quality;
	public int numberValues;
	public int startTime = HecTime.UNDEFINED_TIME;
	public int endTime = HecTime.UNDEFINED_TIME;
	/** Interval in minutes; 0 for irregular data. */
	public int interval;
	public String units = "";
	/** "INST-VAL", "INST-CUM", "PER-AVER" or "PER-CUM". */
	public String type = "INST-VAL";
	/** The same as type, as a DssDataType value. */
	public int dataType;
	public String location;
	public String parameter;
	public String version;
	public String timeZoneID;
	public int timeZoneRawOffset;
	public boolean storedAsdoubles = true;

	public HecTime getStartTime() {
		return new HecTime(numberValues > 0 ? times[0] : startTime, HecTime.MINUTE_GRANULARITY);
	}

	public HecTime getEndTime() {
		return new HecTime(numberValues > 0 ? times[numberValues - 1] : endTime, HecTime.MINUTE_GRANULARITY);
	}

	public String getParameterName() {
		return parameter;
	}

	/** The value at the time, or UNDEFINED_DOUBLE when the series has none there. */
	public double getValue(HecTime time) {
		for (int i = 0; i < numberValues; i++) {
			if (times[i] == time.value()) {
				return values[i];
			}
		}
		return UNDEFINED_DOUBLE;
	}

	/** Sets times, values and their count, start and end together. */
	public void set(int[] newTimes, double[] newValues) {
		times = newTimes;
		values = newValues;
		numberValues = newValues == null ? 0 : newValues.length;
		if (numberValues > 0) {
			startTime = times[0];
			endTime = times[numberValues - 1];
		}
	}

	/**
	 * Keeps the values from start to end; with inclusive false the end itself is dropped.
	 * Returns whether any value remains.
	 */
	public boolean trimToTime(HecTime start, HecTime end, boolean inclusive) {
		if (times == null) {
			return false;
		}
		int from = 0;
		int to = numberValues;
		while (from < to && start != null && start.isDefined() && times[from] < start.value()) {
			from++;
		}
		while (to > from && end != null && end.isDefined()
			&& (times[to - 1] > end.value() || (!inclusive && times[to - 1] == end.value()))) {
			to--;
		}
		times = Arrays.copyOfRange(times, from, to);
		values = Arrays.copyOfRange(values, from, to);
		if (quality != null) {
			quality = Arrays.copyOfRange(quality, from, to);
		}
		numberValues = to - from;
		if (start != null && start.isDefined()) {
			startTime = numberValues > 0 ? times[0] : start.value();
		}
		if (end != null && end.isDefined()) {
			endTime = numberValues > 0 ? times[numberValues - 1] : end.value();
		}
		return numberValues > 0;
	}

	/** Copies everything held here into the target, arrays included. */
	public void clone(TimeSeriesContainer target) {
		for (java.lang.reflect.Field f : TimeSeriesContainer.class.getFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			try {
				f.set(target, f.get(this));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		target.times = times == null ? null : times.clone();
		target.values = values == null ? null : values.clone();
		target.quality = quality == null ? null : quality.clone();
	}

	@Override
	public Object clone() {
		TimeSeriesContainer c = new TimeSeriesContainer();
		clone(c);
		return c;
	}
}
