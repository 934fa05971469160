// Stand-in for the host framework's model types: a job run by the scheduler from a start date,
// once or every period.
package hec.model;

import java.io.Serializable;
import java.util.Date;

public class SchedulableJob implements Serializable
{
	private final String _user;
	private final Date _startDate;
	private final long _period;

	/** A job of the user from the start date; a period of 0 or less runs it once. */
	public SchedulableJob(String user, Date startDate, long period)
	{
		_user = user;
		_startDate = startDate;
		_period = period;
	}

	public String getUser()
	{
		return _user;
	}

	public Date getStartDate()
	{
		return _startDate;
	}

	/** Milliseconds between runs. */
	public long getPeriod()
	{
		return _period;
	}

	public boolean isRecurring()
	{
		return _period > 0;
	}

	/** "SINGLE", or the period as minutes, hours or days. */
	public String getIntervalString()
	{
		if (!isRecurring())
		{
			return "SINGLE";
		}
		long min = _period / 60000L;
		if (min % 1440 == 0)
		{
			return (min / 1440) + " DAY";
		}
		if (min % 60 == 0)
		{
			return (min / 60) + " HOUR";
		}
		return min + " MINUTE";
	}
}
