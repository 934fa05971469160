// Stand-in for the host framework's date/time value: a wall-clock time held as whole minutes
// since 31 Dec 1899 00:00 (so day 1 is 01 Jan 1900), with parsing, formatting and arithmetic.
package hec.heclib.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HecTime implements Comparable<HecTime>, java.io.Serializable, Cloneable {
	public static final int UNDEFINED_TIME = Integer.MIN_VALUE;
	public static final int MINUTE_GRANULARITY = 1;
	private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
		"August", "September", "October", "November", "December"};
	private static final long EPOCH_DAY_OFFSET = 25568; // days from 31Dec1899 to 01Jan1970
	private static final Pattern DMY = Pattern.compile("(\\d{1,2})\\s*-?\\s*([A-Za-z]{3,9})\\s*-?\\s*(\\d{2,4})");
	private static final Pattern YMD = Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})");
	private static final Pattern MDY = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{2,4})");
	private static final Pattern MONTH_D_Y = Pattern.compile("([A-Za-z]{3,9})\\.?\\s+(\\d{1,2}),?\\s+(\\d{2,4})");
	private static final Pattern TIME = Pattern.compile("(\\d{1,2}):?(\\d{2})?(?::(\\d{2}))?");

	private int _minutes = UNDEFINED_TIME;
	private boolean _beginningOfDay;
	private int _granularity = MINUTE_GRANULARITY;
	private int _increment;

	public HecTime() {
	}

	public HecTime(int granularity) {
		_granularity = granularity;
	}

	public HecTime(int value, int granularity) {
		_minutes = value;
		_granularity = granularity;
	}

	public HecTime(String dateAndTime, int granularity) {
		this(dateAndTime);
		_granularity = granularity;
	}

	public HecTime(HecTime other) {
		set(other);
	}

	public HecTime(String dateAndTime) {
		set(dateAndTime);
	}

	public HecTime(String date, String time) {
		set(date, time);
	}

	public HecTime(String date, String time, int granularity) {
		this(date, time);
		_granularity = granularity;
	}

	/** The wall-clock fields of the calendar. */
	public HecTime(Calendar cal) {
		setYearMonthDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
			cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));
	}

	/** The instant of the date, shown at the given offset from UTC in minutes. */
	public HecTime(Date date, int offsetMinutes) {
		setTimeInMillis(date.getTime() + offsetMinutes * 60000L);
	}

	// ---- state ----

	public int value() {
		return _minutes;
	}

	public int getMinutes() {
		return _minutes;
	}

	public void setMinutes(int minutes) {
		_minutes = minutes;
	}

	public void set(int minutes) {
		_minutes = minutes;
	}

	public void set(HecTime other) {
		if (other == null) {
			setUndefined();
			return;
		}
		_minutes = other._minutes;
		_beginningOfDay = other._beginningOfDay;
		_granularity = other._granularity;
		_increment = other._increment;
	}

	public boolean isDefined() {
		return _minutes != UNDEFINED_TIME;
	}

	public boolean isDateDefined() {
		return isDefined();
	}

	public void setUndefined() {
		_minutes = UNDEFINED_TIME;
	}

	public void setTimeGranularity(int granularity) {
		_granularity = granularity;
	}

	public void setTimeIncrement(int increment) {
		_increment = increment;
	}

	/** Midnight is shown as 0000 of the day (true) or 2400 of the day before (false, the default). */
	public void showTimeAsBeginningOfDay(boolean beginning) {
		_beginningOfDay = beginning;
	}

	public void setCurrent() {
		long now = System.currentTimeMillis();
		setTimeInMillis(now + TimeZone.getDefault().getOffset(now));
	}

	public void setYearMonthDay(int year, int month, int day) {
		setYearMonthDay(year, month, day, isDefined() ? shownMinutesOfDay() : 0);
	}

	public void setYearMonthDay(int year, int month, int day, int minutesOfDay) {
		_minutes = julianDay(year, month, day) * 1440 + minutesOfDay;
	}

	// ---- parsing ----

	/** Parses a date with an optional time; returns 0, or -1 (time left undefined) when it can't. */
	public int set(String dateAndTime) {
		if (dateAndTime == null || dateAndTime.trim().isEmpty()) {
			setUndefined();
			return -1;
		}
		String s = dateAndTime.trim();
		int[] ymd = new int[3];
		int end = parseDate(s, ymd);
		if (end < 0) {
			setUndefined();
			return -1;
		}
		String rest = s.substring(end).replaceFirst("^[\\s,T:]+", "").trim();
		int mins = rest.isEmpty() ? 0 : parseTime(rest);
		if (mins < 0) {
			setUndefined();
			return -1;
		}
		setYearMonthDay(ymd[0], ymd[1], ymd[2], mins);
		return 0;
	}

	public int set(String date, String time) {
		if (time == null || time.trim().isEmpty()) {
			return set(date);
		}
		return set(date + " " + time);
	}

	/** Sets the date, keeping the time of day (midnight when undefined). */
	public int setDate(String date) {
		int[] ymd = new int[3];
		if (date == null || parseDate(date.trim(), ymd) < 0) {
			return -1;
		}
		setYearMonthDay(ymd[0], ymd[1], ymd[2], isDefined() ? shownMinutesOfDay() : 0);
		return 0;
	}

	/** Sets the time of day ("HHmm", "Hmm", "HH:mm", "HH:mm:ss", "2400"), keeping the date (today when undefined). */
	public int setTime(String time) {
		int mins = time == null ? -1 : parseTime(time.trim());
		if (mins < 0) {
			return -1;
		}
		if (!isDefined()) {
			setCurrent();
		}
		_minutes = julian() * 1440 + mins;
		return 0;
	}

	private static int parseDate(String s, int[] ymd) {
		Matcher m = YMD.matcher(s);
		if (m.lookingAt()) {
			ymd[0] = Integer.parseInt(m.group(1));
			ymd[1] = Integer.parseInt(m.group(2));
			ymd[2] = Integer.parseInt(m.group(3));
			return m.end();
		}
		m = MDY.matcher(s);
		if (m.lookingAt()) {
			ymd[0] = fullYear(Integer.parseInt(m.group(3)));
			ymd[1] = Integer.parseInt(m.group(1));
			ymd[2] = Integer.parseInt(m.group(2));
			return m.end();
		}
		m = DMY.matcher(s);
		if (m.lookingAt() && monthOf(m.group(2)) > 0) {
			ymd[0] = fullYear(Integer.parseInt(m.group(3)));
			ymd[1] = monthOf(m.group(2));
			ymd[2] = Integer.parseInt(m.group(1));
			return m.end();
		}
		m = MONTH_D_Y.matcher(s);
		if (m.lookingAt() && monthOf(m.group(1)) > 0) {
			ymd[0] = fullYear(Integer.parseInt(m.group(3)));
			ymd[1] = monthOf(m.group(1));
			ymd[2] = Integer.parseInt(m.group(2));
			return m.end();
		}
		return -1;
	}

	/** Minutes of the day, 0..1440, or -1. */
	private static int parseTime(String s) {
		if (s.matches("\\d{3}")) {
			s = "0" + s; // "Hmm"
		}
		Matcher m = TIME.matcher(s);
		if (!m.lookingAt()) {
			return -1;
		}
		int h;
		int min;
		if (m.group(2) == null && m.group(1).length() <= 2) {
			h = Integer.parseInt(m.group(1));
			min = 0;
		} else if (m.group(2) == null) {
			return -1;
		} else {
			h = Integer.parseInt(m.group(1));
			min = Integer.parseInt(m.group(2));
		}
		String ampm = s.substring(m.end()).trim().toUpperCase(Locale.ROOT);
		if (ampm.startsWith("PM") && h < 12) {
			h += 12;
		} else if (ampm.startsWith("AM") && h == 12) {
			h = 0;
		}
		if (h > 24 || min > 59 || (h == 24 && min > 0)) {
			return -1;
		}
		return h * 60 + min;
	}

	private static int fullYear(int y) {
		if (y >= 100) {
			return y;
		}
		return y < 50 ? 2000 + y : 1900 + y;
	}

	private static int monthOf(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		for (int i = 0; i < MONTHS.length && n.length() >= 3; i++) {
			if (MONTHS[i].toLowerCase(Locale.ROOT).startsWith(n)) {
				return i + 1;
			}
		}
		return 0;
	}

	// ---- calendar fields ----

	/** Days since 31 Dec 1899. */
	public static int julianDay(int year, int month, int day) {
		return (int) (java.time.LocalDate.of(year, 1, 1).plusMonths(month - 1).plusDays(day - 1).toEpochDay()
			+ EPOCH_DAY_OFFSET);
	}

	private java.time.LocalDate localDate(boolean displayed) {
		return java.time.LocalDate.ofEpochDay((displayed ? julian() : Math.floorDiv(_minutes, 1440)) - EPOCH_DAY_OFFSET);
	}

	private int minutesOfDay() {
		return Math.floorMod(_minutes, 1440);
	}

	/** Minutes into the shown day: 1440 at midnight unless midnight is shown as the beginning of the day. */
	private int shownMinutesOfDay() {
		int mod = minutesOfDay();
		return (mod == 0 && !_beginningOfDay) ? 1440 : mod;
	}

	/** Day count (days since 31 Dec 1899) of the shown date: midnight belongs to the day it ends (2400). */
	public int julian() {
		return Math.floorDiv(_minutes - shownMinutesOfDay(), 1440);
	}

	public int year() {
		return localDate(true).getYear();
	}

	public int month() {
		return localDate(true).getMonthValue();
	}

	public int day() {
		return localDate(true).getDayOfMonth();
	}

	/** Hour of the day; 24 for midnight unless midnight is shown as the beginning of the day. */
	public int hour() {
		int mod = minutesOfDay();
		return (mod == 0 && !_beginningOfDay) ? 24 : mod / 60;
	}

	public int minute() {
		return minutesOfDay() % 60;
	}

	// ---- formatting ----

	/** The date of a day count (days since 31 Dec 1899) in a date style. */
	public static String juldat(int julian, int style) {
		HecTime t = new HecTime(julian * 1440 + 720, MINUTE_GRANULARITY);
		return t.date(style);
	}

	/**
	 * The date in a style: 4 "01JAN2020", 104 "01Jan2020", 7 "01 Jan 2020", 1 "January 1, 2020",
	 * 2 "Jan 1, 2020", -1 "1/1/20", -11 "01/01/20", -101 "1/1/2020", -111 "01/01/2020"; others as 104.
	 */
	public String date(int style) {
		if (!isDefined()) {
			return "";
		}
		java.time.LocalDate d = localDate(true);
		String mon = MONTHS[d.getMonthValue() - 1];
		int y = d.getYear();
		int mo = d.getMonthValue();
		int dd = d.getDayOfMonth();
		switch (style) {
			case 4:
				return String.format("%02d%s%04d", dd, mon.substring(0, 3).toUpperCase(Locale.ROOT), y);
			case 7:
				return String.format("%02d %s %04d", dd, mon.substring(0, 3), y);
			case 1:
				return mon + " " + dd + ", " + y;
			case 2:
				return mon.substring(0, 3) + " " + dd + ", " + y;
			case -1:
				return mo + "/" + dd + "/" + String.format("%02d", y % 100);
			case -11:
				return String.format("%02d/%02d/%02d", mo, dd, y % 100);
			case -101:
				return mo + "/" + dd + "/" + y;
			case -111:
				return String.format("%02d/%02d/%04d", mo, dd, y);
			default:
				return String.format("%02d%s%04d", dd, mon.substring(0, 3), y);
		}
	}

	public String date() {
		return date(104);
	}

	/** Time of day "HHmm", or "HH:mm" with the colon. */
	public String getTime(boolean withColon) {
		if (!isDefined()) {
			return "";
		}
		return String.format(withColon ? "%02d:%02d" : "%02d%02d", hour(), minute());
	}

	/** Time of day "HH:mm". */
	public String time() {
		return getTime(true);
	}

	public String hourMinutes() {
		return getTime(false);
	}

	public String dateAndTime(int style) {
		if (!isDefined()) {
			return "";
		}
		return date(style) + ", " + getTime(true);
	}

	public String dateAndTime() {
		return dateAndTime(104);
	}

	public String toString(int style) {
		return dateAndTime(style);
	}

	@Override
	public String toString() {
		return dateAndTime();
	}

	// ---- arithmetic ----

	public void add(int minutes) {
		if (isDefined()) {
			_minutes += minutes;
		}
	}

	public void add(HecTime other) {
		add(other.value());
	}

	public void addSeconds(int seconds) {
		add(seconds / 60);
	}

	public void addMinutes(int minutes) {
		add(minutes);
	}

	public void addHours(int hours) {
		add(hours * 60);
	}

	public void addDays(int days) {
		add(days * 1440);
	}

	public void subtract(int minutes) {
		add(-minutes);
	}

	/** Leaves this time holding the minutes from the other time to this one. */
	public void subtract(HecTime other) {
		add(-other.value());
	}

	public void subtractSeconds(int seconds) {
		add(-seconds / 60);
	}

	public void subtractMinutes(int minutes) {
		add(-minutes);
	}

	public void subtractHours(int hours) {
		add(-hours * 60);
	}

	public void subtractDays(int days) {
		add(-days * 1440);
	}

	/** Steps the time by a number of intervals of the given minutes. */
	public void increment(int count, int intervalMinutes) {
		add(count * intervalMinutes);
	}

	/** Whole intervals of the given minutes from this time to the other. */
	public int computeNumberIntervals(HecTime other, int intervalMinutes) {
		return intervalMinutes == 0 ? 0 : (other.value() - value()) / intervalMinutes;
	}

	// ---- comparison ----

	public int compareTimes(HecTime other) {
		return Integer.compare(_minutes, other._minutes);
	}

	@Override
	public int compareTo(HecTime other) {
		return compareTimes(other);
	}

	public boolean equalTo(HecTime other) {
		return other != null && _minutes == other._minutes;
	}

	public boolean greaterThan(HecTime other) {
		return _minutes > other._minutes;
	}

	public boolean greaterThanEqualTo(HecTime other) {
		return _minutes >= other._minutes;
	}

	public boolean lessThan(HecTime other) {
		return _minutes < other._minutes;
	}

	public boolean lessThanEqualTo(HecTime other) {
		return _minutes <= other._minutes;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof HecTime && ((HecTime) o)._minutes == _minutes;
	}

	@Override
	public int hashCode() {
		return _minutes;
	}

	@Override
	public Object clone() {
		return new HecTime(this);
	}

	// ---- java time ----

	/** The wall clock read as UTC. */
	public long getTimeInMillis() {
		return (_minutes - EPOCH_DAY_OFFSET * 1440L) * 60000L;
	}

	/** The wall clock read in the calendar's time zone. */
	public long getTimeInMillis(Calendar cal) {
		Calendar c = new GregorianCalendar(cal.getTimeZone());
		c.clear();
		java.time.LocalDate d = localDate(false);
		c.set(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth(), minutesOfDay() / 60, minutesOfDay() % 60, 0);
		return c.getTimeInMillis();
	}

	/** Sets the wall clock from milliseconds read as UTC. */
	public void setTimeInMillis(long millis) {
		_minutes = (int) (Math.floorDiv(millis, 60000L) + EPOCH_DAY_OFFSET * 1440L);
	}

	/** The instant of this wall clock when it is the given offset (minutes) ahead of UTC. */
	public Date getJavaDate(int offsetMinutes) {
		return new Date(getTimeInMillis() - offsetMinutes * 60000L);
	}

	/** Moves the wall clock from one time zone to another, in place. */
	public static void convertTimeZone(HecTime time, TimeZone from, TimeZone to) {
		convertTimeZone(time, from, to, true);
	}

	/** As above; without daylight saving only the zones' raw offsets are used. */
	public static void convertTimeZone(HecTime time, TimeZone from, TimeZone to, boolean daylightSaving) {
		if (time == null || !time.isDefined() || from == null || to == null) {
			return;
		}
		long instant;
		if (daylightSaving) {
			instant = time.getTimeInMillis(Calendar.getInstance(from));
			time.setTimeInMillis(instant + to.getOffset(instant));
		} else {
			instant = time.getTimeInMillis() - from.getRawOffset();
			time.setTimeInMillis(instant + to.getRawOffset());
		}
	}

	/** A copy of the time moved from one time zone to another. */
	public static HecTime convertToTimeZone(HecTime time, TimeZone from, TimeZone to) {
		HecTime t = new HecTime(time);
		convertTimeZone(t, from, to);
		return t;
	}
}
