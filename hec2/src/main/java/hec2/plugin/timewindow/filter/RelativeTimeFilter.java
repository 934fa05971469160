/*
 * Holds one offset as four separate counts; the constructor fixes the kind as Relative.
 */
package hec2.plugin.timewindow.filter;

/**
 * Moves the time by a number of days, hours, minutes and seconds.
 */
public class RelativeTimeFilter extends NamedTimeFilter
{
	private static final long serialVersionUID = 1L;

	private final int _days;
	private final int _hours;
	private final int _minutes;
	private final int _seconds;

	/**
	 * Counts are kept as given, without range checks or carrying: 90 minutes stays 90, not 1 hour
	 * 30.
	 */
	public RelativeTimeFilter(int days, int hours, int minutes, int seconds) {
		super(TimeFilterEnum.Relative);
		_days = days;
		_hours = hours;
		_minutes = minutes;
		_seconds = seconds;
	}

	public int getDays() {
		return _days;
	}

	public int getHours() {
		return _hours;
	}

	public int getMinutes() {
		return _minutes;
	}

	public int getSeconds() {
		return _seconds;
	}
}
