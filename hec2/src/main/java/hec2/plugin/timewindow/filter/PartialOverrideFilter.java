package hec2.plugin.timewindow.filter;

/**
 * Keeps the date of the time and sets its time of day.
 */
public class PartialOverrideFilter extends NamedTimeFilter
{
	private static final long serialVersionUID = 1L;

	private final int _hour;
	private final int _minute;

	public PartialOverrideFilter(int hour, int minute) {
		super(TimeFilterEnum.PartialOverride);
		_hour = hour;
		_minute = minute;
	}

	public int getHour() {
		return _hour;
	}

	public int getMinute() {
		return _minute;
	}
}
