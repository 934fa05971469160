package hec2.plugin.timewindow.filter;

import hec.heclib.util.HecTime;

/**
 * Sets the time to a fixed date and time.
 */
public class AbsoluteTimeFilter extends NamedTimeFilter
{
	private static final long serialVersionUID = 1L;

	private final HecTime _time;

	public AbsoluteTimeFilter(HecTime time) {
		super(TimeFilterEnum.Absolute);
		_time = time;
	}

	public HecTime getTime() {
		return _time;
	}
}
