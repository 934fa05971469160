// Stand-in for the host framework's array of times: a fixed-size list of HecTime values with
// the time zone they are shown in.
package hec.heclib.util;

import java.util.TimeZone;

public class HecTimeArray implements java.io.Serializable {
	private final HecTime[] _times;
	private TimeZone _timeZone;

	public HecTimeArray(int size) {
		_times = new HecTime[size];
		for (int i = 0; i < size; i++) {
			_times[i] = new HecTime();
		}
	}

	public int numberElements() {
		return _times.length;
	}

	public HecTime element(int i) {
		return _times[i];
	}

	public HecTime elementAt(int i) {
		return _times[i];
	}

	/** The times themselves (not copies). */
	public HecTime[] timeArray() {
		return _times;
	}

	public void set(int i, HecTime time) {
		_times[i].set(time);
	}

	public void setElementAt(HecTime time, int i) {
		set(i, time);
	}

	public void showTimeAsBeginningOfDay(boolean beginning) {
		for (HecTime t : _times) {
			t.showTimeAsBeginningOfDay(beginning);
		}
	}

	public TimeZone getTimeZone() {
		return _timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		_timeZone = timeZone;
	}

	/** A short label for a zone, e.g. "PST" or "GMT-08:00"; "" for none. */
	public static String getZoneDisplayString(TimeZone zone) {
		if (zone == null) {
			return "";
		}
		return zone.getDisplayName(false, TimeZone.SHORT);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (HecTime t : _times) {
			sb.append(sb.length() > 0 ? "; " : "").append(t.dateAndTime());
		}
		return sb.toString();
	}
}
