/*
 * Supplies the choices for an extract time window editor: four anchor times, offset units, and
 * tooltips. A selection string is parsed three ways: its anchor comes from a prefix matching a
 * TimeItem constant name, its unit from a suffix matching an OffsetItem constant name, and the
 * signed number between them is turned into milliseconds. getTime turns an anchor into epoch
 * milliseconds from a forecast's run time window in the current project's time zone.
 * getCompareChronologicalOrderMessage checks that a start selection comes before an end selection.
 */
package hec2.rts.editors.extract;

import com.rma.model.Project;

import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ExtractTimeProvider
{
	/** values for start of extracted interval combo and end of extracted interval combo*/
	public enum TimeItem 
	{
		/**
		 * Declaration order matters: getTimes returns constants in this order and getTimeItem
		 * falls back to the first one. TimeToolTipItem lists its constants in the same order, so
		 * getTimesToolTips lines up by index with getTimes.
		 */
		EXTRACT("Extract Start"), SIMSTART("Start of Simulation"), FORECAST("Forecast Time"),
		SIMEND("End of Simulation");

		private final String _name;

		
		private TimeItem(String name) 
		{
			_name = name;
		}
		
		
		public String toString() 
		{
			return _name;
		}
	}
	

	/** Tooltips for start of extracted interval combo and end of extracted interval combo*/
	public enum TimeToolTipItem 
	{
		EXTRACTTOOLTIP("Default beginning of the extract time window."), 
		SIMSTARTTOOLTIP("Start of model simulation time window."), 
		FORECASTTOOLTIP("End of lookback period, beginning of forecast period."),
		SIMENDTOOLTIP("End of model simulation time window.");

		private final String _name;

		
		private TimeToolTipItem(String name) 
		{
			_name = name;
		}
		
		
		public String toString() 
		{
			return _name;
		}
		
		
		static String getToolTip(TimeToolTipItem tip)
		{
			return tip._name;
		}
	}
	

	/** Values for Offset combo*/
	public enum OffsetItem 
	{
		/**
		 * getOffItem matches these constant names as string suffixes, and falls back to M when
		 * none matches.
		 */
		M("minutes"), H("hours"), D("days");

		private final String _name;

		
		private OffsetItem(String name) 
		{
			_name = name;
		}
		
		
		public String toString() 
		{
			return _name;
		}
	}
	
	
	public ExtractTimeProvider()
	{
	}
	
	
	/** returns to add to start of extracted interval combo and end of extracted interval combo*/
	public static List<TimeItem> getTimes() 
	{
		List<TimeItem> list = new ArrayList<TimeItem>();
		TimeItem[] values = TimeItem.values();
		for(TimeItem t : values)
		{
			list.add(t);
		}
		return list;
	}

	
	/**  returns to add to Offset combo*/
	public static List<OffsetItem> getOffsetUnits() 
	{
		List<OffsetItem> list = new ArrayList<OffsetItem>();
		OffsetItem[] values = OffsetItem.values();
		for(OffsetItem t : values)
		{
			list.add(t);
		}
		return list;
	}

	
	/** returns Time item from given name*/
	public static TimeItem getTimeItem(String name)
	{
		TimeItem[] values = TimeItem.values();
		for(TimeItem t : values)
		{
			// Matching is case-sensitive on the constant name, not the display text, so
			// "SIMEND+2H" gives SIMEND. No constant name is a prefix of another, so the loop order
			// cannot pick the wrong one.
			if (name.startsWith(t.name()))
			{
				return t;
			}
		}
		// Unmatched input, including display strings such as "Extract Start", falls back to
		// EXTRACT.
		return TimeItem.values()[0];
	}
	
	
	/** returns time from given item
	 * @param forecast supplies the run time window*/
	public static long getTime(TimeItem item, Forecast forecast)
	{
		long time = 0;
		
		// Requires a current project. The cleared calendar in that project's zone is passed to
		// each time conversion below.
		TimeZone zone = Project.getCurrentProject().getTimeZone();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(zone);
		calendar.clear();
		
		ForecastRunTimeWindow runTimeWindow = forecast.getRunTimeWindow();
		
		// FORECAST reads the window's start time and SIMSTART its lookback time, so the names do
		// not match the getters one to one.
		switch (item) 
		{
			case FORECAST:
				time = runTimeWindow.getStartTime().getTimeInMillis(calendar);
				break;
			case EXTRACT:
				time = runTimeWindow.getExtractStartTime().getTimeInMillis(calendar);
				break;
			case SIMSTART:
				time = runTimeWindow.getLookbackTime().getTimeInMillis(calendar);
				break;
			case SIMEND:
				time = runTimeWindow.getEndTime().getTimeInMillis(calendar);
				break;
		}
		return time;
	}

    
	/** returns time represented by offset string*/
	public static long getOffsetTime(String startOrEnd)
	{
		long offTime = 0;
		
		String off = getOffset(startOrEnd);
		if (!off.isEmpty())
		{
			// off already carries its sign, so "-1.5" with H gives -1.5 * 3,600,000 = -5,400,000
			// ms. The long cast truncates any fraction of a millisecond toward zero.
			double value = Double.parseDouble(off);
			OffsetItem offItem = getOffItem(startOrEnd);
			switch (offItem)
			{
			case M:
				offTime = (long) (value * 60 * 1000);
				break;
			case H:
				offTime = (long) (value * 60 * 60 * 1000);
				break;
			case D:
				offTime = (long) (value * 24 * 60 * 60 * 1000);
				break;
			}
		}
		return offTime;
	}

	
	/** returns offset time item from given string*/
	public static OffsetItem getOffItem(String startOrEnd)
	{
		OffsetItem[] values = OffsetItem.values();
		for(OffsetItem t : values)
		{
			if (startOrEnd.endsWith(t.name()))
			{
				return t;
			}
		}
		return OffsetItem.values()[0];

	}
	
	
	/** returns offset time from given string*/
	public static String getOffset(String start)
	{
		String off = "";
		int start1 = -1;
		int end1 = -1;
		
		// The first '+' or '-' anywhere in the string sets the sign. If the string has neither,
		// the offset is positive.
		char sign = '+';
		for(int i = 0; i < start.length(); i++)
		{
			if (start.charAt(i) == '+' || start.charAt(i) == '-')
			{
				sign = start.charAt(i);
				break;
			}
		}
		
		for(int i = 0; i < start.length(); i++)
		{
			if (start.charAt(i) >= '0' && start.charAt(i) <= '9')
			{
				start1 = i;
				break;
			}
		}
		
		if (start1 == -1) return off;
		
		// The number runs over digits and dots until the first other character, which is expected
		// to be the unit letter.
		for(int i = start1+1; i < start.length(); i++)
		{
			if (start.charAt(i) == '.' || (start.charAt(i) >= '0' && start.charAt(i) <= '9'))
			{
				continue;
			}
			else 
			{
				end1 = i;
				break;
			}
		}
		
		// A number that reaches the end of the string has no unit after it, so it is rejected. For
		// example, "FORECAST-6H" yields "-6", but "FORECAST-6" yields "" and getOffsetTime returns
		// zero.
		if (end1 == -1) return off;

		CharSequence subSequence = start.subSequence(start1, end1);
		off = sign + subSequence.toString();
	
		return off;
	}
	
	
	/** returns array of tool tips according to TimeToolTipItem defined above*/
	public static String[] getTimesToolTips()
	{
		String[] toolTips = new String[ TimeToolTipItem.values().length];
		for (int i = 0; i < TimeToolTipItem.values().length; i++) 
		{
			toolTips[i] = TimeToolTipItem.getToolTip(TimeToolTipItem.values()[i]);
		}
		return toolTips;
	}


	/** retuns null if start time is before end time, otherwise an error message*/
	public static String getCompareChronologicalOrderMessage(String start, String end) 
	{
		// Anchors are ranked with EXTRACT and SIMSTART together first, then FORECAST, then SIMEND.
		// Offsets are compared only when both anchors are the same, and then start must be
		// strictly smaller. For example, start "FORECAST-6H" and end "FORECAST+0H" compare
		// -21,600,000 with 0, so the message stays null.
		String message = null;
		TimeItem startItem = getTimeItem(start);
		long startOffTime = getOffsetTime(start);
		TimeItem endItem = getTimeItem(end);
		long endOffTime = getOffsetTime(end);
		switch (startItem)
		{
			case FORECAST:
				switch (endItem)
				{
					case FORECAST:
						if(startOffTime >= endOffTime)
						{
							message = "Start Time Offset is greater than or equals to End Time Offset";
						}
						break;
					// FORECAST cannot be followed by EXTRACT or SIMSTART, whatever the offsets
					// are.
					case EXTRACT:
						message = "Start Time is after End Time";
						break;
					case SIMSTART:
						message = "Start Time is after End Time";
						break;
					case SIMEND:
						//okay
						break;
				}
				break;
			case EXTRACT:
				switch (endItem)
				{
					case FORECAST:
						//okay
						break;
					case EXTRACT:
						if(startOffTime >= endOffTime)
						{
							message = "Start Time Offset is greater than or equals to End Time Offset";
						}
						break;
					case SIMSTART:
						//okay
						break;
					case SIMEND:
						//okay
						break;
					}
				break;
			case SIMSTART:
				switch (endItem)
				{
					case FORECAST:
						//okay
						break;
					case EXTRACT:
						//okay
						break;
					case SIMSTART:
						if(startOffTime >= endOffTime)
						{
							message = "Start Time Offset is greater than or equals to End Time Offset";
						}
						break;
					case SIMEND:
						//okay
						break;
				}
				break;
			// SIMEND as a start is valid only against SIMEND with a larger end offset.
			case SIMEND:
				switch (endItem)
				{
					case FORECAST:
						message = "Start Time is after End Time";
						break;
					case EXTRACT:
						message = "Start Time is after End Time";
						break;
					case SIMSTART:
						message = "Start Time is after End Time";
						break;
					case SIMEND:
						if(startOffTime >= endOffTime)
						{
							message = "Start Time Offset is greater than or equals to End Time Offset";
						}
						break;
				}
				break;
			default:
				
		}
		return message;
	}	
}
