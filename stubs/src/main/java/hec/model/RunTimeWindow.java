// Stand-in for the host framework's run time window: a run's lookback (start of simulation),
// start (forecast) and end times, and its time step.
package hec.model;

import java.io.Serializable;

import hec.heclib.util.HecTime;
import hec.lang.TimeStep;

public class RunTimeWindow implements Serializable, Cloneable
{
	private HecTime _lookbackTime;
	private HecTime _startTime;
	private HecTime _endTime;
	/** A step is _timeStep units of the increment type _timeIncrement (hec.lang.TimeStep's codes: 1 minute, 2 hour, 3 day). */
	private int _timeStep = 60;
	private int _timeIncrement = TimeStep.MINUTE;

	public RunTimeWindow()
	{
	}

	public RunTimeWindow(RunTimeWindow other)
	{
		if (other != null)
		{
			_lookbackTime = copy(other._lookbackTime);
			_startTime = copy(other._startTime);
			_endTime = copy(other._endTime);
			_timeStep = other._timeStep;
			_timeIncrement = other._timeIncrement;
		}
	}

	private static HecTime copy(HecTime t)
	{
		return t == null ? null : new HecTime(t);
	}

	private static HecTime parse(String s)
	{
		if (s == null || s.trim().isEmpty())
		{
			return null;
		}
		HecTime t = new HecTime();
		t.set(s);
		return t;
	}

	public HecTime getLookbackTime()
	{
		return _lookbackTime;
	}

	public void setLookbackTime(HecTime t)
	{
		_lookbackTime = copy(t);
	}

	public void setLookbackTime(String s)
	{
		_lookbackTime = parse(s);
	}

	public HecTime getStartTime()
	{
		return _startTime;
	}

	public void setStartTime(HecTime t)
	{
		_startTime = copy(t);
	}

	public void setStartTime(String s)
	{
		_startTime = parse(s);
	}

	public HecTime getEndTime()
	{
		return _endTime;
	}

	public void setEndTime(HecTime t)
	{
		_endTime = copy(t);
	}

	public void setEndTime(String s)
	{
		_endTime = parse(s);
	}

	private static String dateString(HecTime t)
	{
		return t == null ? "" : t.date(4);
	}

	private static String hrMinString(HecTime t)
	{
		return t == null ? "" : t.hourMinutes();
	}

	private static String timeString(HecTime t)
	{
		return t == null ? "" : dateString(t) + " " + hrMinString(t);
	}

	public String getLookbackTimeString()
	{
		return timeString(_lookbackTime);
	}

	public String getStartDateString()
	{
		return dateString(_startTime);
	}

	public String getStartHrMinString()
	{
		return hrMinString(_startTime);
	}

	public String getStartTimeString()
	{
		return timeString(_startTime);
	}

	public String getEndDateString()
	{
		return dateString(_endTime);
	}

	public String getEndHrMinString()
	{
		return hrMinString(_endTime);
	}

	public String getEndTimeString()
	{
		return timeString(_endTime);
	}

	/** Sets the step as a count of units and the units' increment type (e.g. 1 and TimeStep.HOUR). */
	public void setTimeStep(int timeStep, int increment)
	{
		_timeStep = timeStep;
		_timeIncrement = increment;
	}

	public int getTimeStep()
	{
		return _timeStep;
	}

	public int getTimeIncrement()
	{
		return _timeIncrement;
	}

	public int getTimeStepMinutes()
	{
		return TimeStep.getTimeStepMinutes(_timeStep, _timeIncrement);
	}

	private int steps(HecTime from, HecTime to)
	{
		int step = getTimeStepMinutes();
		if (from == null || to == null || step <= 0)
		{
			return 0;
		}
		return (to.getMinutes() - from.getMinutes()) / step;
	}

	/** Steps from the lookback time to the end time. */
	public int getNumSteps()
	{
		return steps(_lookbackTime, _endTime);
	}

	/** Steps from the lookback time to the start time. */
	public int getNumLookbackSteps()
	{
		return steps(_lookbackTime, _startTime);
	}

	/** Steps from the start time to the end time. */
	public int getForecastSteps()
	{
		return steps(_startTime, _endTime);
	}

	/** Moves the lookback time to the given number of steps before the start time. */
	public void setNumLookbackSteps(int n)
	{
		if (_startTime == null)
		{
			return;
		}
		_lookbackTime = new HecTime(_startTime);
		_lookbackTime.addMinutes(-n * getTimeStepMinutes());
	}

	/** The time of the given step counted from the lookback time. */
	public HecTime getTimeAtStep(int step)
	{
		HecTime base = _lookbackTime != null ? _lookbackTime : _startTime;
		if (base == null)
		{
			return null;
		}
		HecTime t = new HecTime(base);
		t.addMinutes(step * getTimeStepMinutes());
		return t;
	}

	/** A copy with its own times; subclasses' fields are copied as they are. */
	@Override
	public RunTimeWindow clone()
	{
		try
		{
			RunTimeWindow c = (RunTimeWindow) super.clone();
			c._lookbackTime = copy(_lookbackTime);
			c._startTime = copy(_startTime);
			c._endTime = copy(_endTime);
			return c;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString()
	{
		return getLookbackTimeString() + ", " + getStartTimeString() + ", " + getEndTimeString() + " (" + getTimeStepMinutes() + " min)";
	}
}
