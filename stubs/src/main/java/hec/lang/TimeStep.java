// Stand-in for the host framework's time step texts: a count and an increment type (0 second,
// 1 minute, 2 hour, 3 day, 4 week, 5 month, 6 year) written as e.g. "15MIN", "1HOUR", "1DAY".
package hec.lang;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TimeStep
{
	public static final int SECOND = 0;
	public static final int MINUTE = 1;
	public static final int HOUR = 2;
	public static final int DAY = 3;
	public static final int WEEK = 4;
	public static final int MONTH = 5;
	public static final int YEAR = 6;

	private static final String[] UNITS = {"SEC", "MIN", "HOUR", "DAY", "WEEK", "MON", "YEAR"};
	private static final int[] MINUTES = {0, 1, 60, 1440, 10080, 43200, 525600};
	private static final Pattern STEP = Pattern.compile("\\s*\\+?(\\d+)\\s*([A-Za-z]+)\\s*");

	private TimeStep()
	{
	}

	public static String getTimeStepString(int count, int incrementType)
	{
		if (incrementType < 0 || incrementType >= UNITS.length)
		{
			return String.valueOf(count);
		}
		return count + UNITS[incrementType];
	}

	/** The count of a step text, or -1. */
	public static int getTimeStep(String step)
	{
		Matcher m = step == null ? null : STEP.matcher(step);
		return m != null && m.matches() ? Integer.parseInt(m.group(1)) : -1;
	}

	/** The increment type of a step text, or -1. */
	public static int getTimeIncrement(String step)
	{
		Matcher m = step == null ? null : STEP.matcher(step);
		if (m == null || !m.matches())
		{
			return -1;
		}
		String unit = m.group(2).toUpperCase(Locale.ROOT);
		for (int i = UNITS.length - 1; i >= 0; i--)
		{
			if (unit.startsWith(UNITS[i]))
			{
				return i;
			}
		}
		return -1;
	}

	public static int getTimeStepMinutes(int count, int incrementType)
	{
		if (incrementType == SECOND)
		{
			return count / 60;
		}
		return incrementType < 0 || incrementType >= MINUTES.length ? -1 : count * MINUTES[incrementType];
	}

	/** The length of a step text in minutes, or -1. */
	public static int getTimeStepMinutes(String step)
	{
		int count = getTimeStep(step);
		int type = getTimeIncrement(step);
		return count < 0 || type < 0 ? -1 : getTimeStepMinutes(count, type);
	}
}
