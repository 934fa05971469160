package hec2.rts.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.jdom.Element;

/**
 * this represents a setting used in creating an automated forecast.  
 */

@XmlRootElement
public class AutoForecast extends NamedType
{
	/**
	 * Allocated once and never replaced: setForecastTime sets this instance in place, and
	 * getForecastTime returns it, so a caller that changes the returned time changes this setting.
	 */
	private HecTime _forecastTime = new HecTime();
	private int _extractAmt;
	private TimeIncrementType _extractIncrement = TimeIncrementType.HOURS;
	private int _lookbackAmt;
	private TimeIncrementType _lookbackIncrement = TimeIncrementType.HOURS;	
	private int _endAmt;
	private TimeIncrementType _endIncrement = TimeIncrementType.HOURS;	
	private AutoForecastType _autoForecastType = AutoForecastType.Single;
	private boolean _postResults;
	private boolean _archiveForecast;
	private boolean _closeCavi;
	private RecurranceType _recurranceType = RecurranceType.Daily;
	private int _recurranceInterval;
	private List<DaysOfWeek> _recurranceDays = new ArrayList<DaysOfWeek>();
	private boolean _expires;
	private HecTime _expirationDate = new HecTime();
	private List<String> _runNames = new ArrayList<String>();
	/**
	 * The command line is held only in memory; saveData does not write it and loadData does not
	 * read it.
	 */
	private List<String> _cmds = new ArrayList<String>();
	private boolean _useDefaultName;
	private List<String> _selectedDays = new ArrayList<String>();
	private List<MonthsOfYear> _selectedMonths = new ArrayList<MonthsOfYear>();
	/**
	 * No default, so this is null until setScheduledRunTime is called. It is neither saved nor
	 * loaded.
	 */
	private HecTime _scheduledRunTime;
	private RecurranceType _singleRecurranceType = RecurranceType.Hourly;
	private int _singleRecurranceAmt;
	private boolean _singleRepeats;
	private HecTime _singleExpirationDate = new HecTime();
	private boolean _singleExpires;
	private int _startDelayAmt;
	/**
	 * A null unit means no start delay is recorded. saveData writes the delay elements only when
	 * this is non-null.
	 */
	private TimeIncrementType _startDelayInc;
	
	
	public AutoForecast()
	{
	}

	/**
	 * set the forecast time.
	 * @param forecastTime
	 */
	public void setForecastTime(HecTime forecastTime)
	{
		// Sets the held instance rather than swapping the field, so references already handed out
		// by getForecastTime still reflect this setting.
		_forecastTime.set(forecastTime);
	}
	
	/**
	 * set the extract amount and unit
	 * @param count
	 * @param unit
	 */
	public void setExtractInfo(int count, TimeIncrementType unit)
	{
		_extractAmt = count;
		_extractIncrement = unit;
	}

	/**
	 * set the lookback amount and unit
	 * @param count
	 * @param unit
	 */
	public void setLookbackInfo(int count, TimeIncrementType unit)
	{
		_lookbackAmt = count;
		_lookbackIncrement = unit;		
	}

	/**
	 * set the end amount and unit
	 * @param count
	 * @param unit
	 */
	public void setEndInfo(int count, TimeIncrementType unit)
	{
		_endAmt = count;
		_endIncrement = unit;		
	}
	
	/**
	 * set the type ( single or recurring )
	 * @param type
	 */
	public void setRecurringType(AutoForecastType type)
	{
		// This writes the same field as setAutoForecastType, and getRecurringType reads it, so the
		// two pairs are interchangeable.
		_autoForecastType = type;
	}

	/**
	 * get the recurring type.
	 * @return
	 */
	public AutoForecastType getRecurringType()
	{
		return _autoForecastType;
	}
	
	/**
	 * get the extract amount
	 * @return
	 */
	public int getExtractAmt()
	{
		return _extractAmt;
	}

	/**
	 * set the extract amount
	 * @param amt
	 */
	public void setExtractAmt(int amt)
	{
		 _extractAmt = amt;
	}

	/**
	 * get the extract unit.
	 * @return
	 */
	public TimeIncrementType getExtractIncrement()
	{
		return _extractIncrement;
	}

	/**
	 * set the extract unit.
	 * @param unit
	 */
	public void setExtractIncrement(TimeIncrementType unit)
	{
		_extractIncrement = unit;
	}

	
	/**
	 * get the amount of lookback
	 * @return
	 */
	public int getLookbackAmt()
	{
		return _lookbackAmt;
	}

	/**
	 * set the amount of lookback
	 * @param amount
	 */
	public void setLookbackAmt(int amount)
	{
		_lookbackAmt = amount;
	}

	/**
	 * get the increment of the lookback time
	 * @return
	 */
	public TimeIncrementType getLookbackIncrement()
	{
		return _lookbackIncrement;
	}

	/**
	 * set the increment of the lookback time
	 * @param unit
	 */
	public void setLookbackIncrement(TimeIncrementType unit)
	{
		_lookbackIncrement = unit;
	}
	
	/**
	 * get the amount of end time
	 * @return
	 */
	public int getEndAmt()
	{
		return _endAmt;
	}

	/**
	 * set the amount of end time
	 * @param amount
	 */
	public void setEndAmt(int amount)
	{
		_endAmt = amount;
	}

	/**
	 * get the increment of the end time
	 * @return
	 */
	public TimeIncrementType getEndIncrement()
	{
		return _endIncrement;
	}

	/**
	 * set the increment of the end time
	 * @param unit
	 */
	public void setEndIncrement(TimeIncrementType unit)
	{
		_endIncrement = unit;
	}
		
	/**
	 * get the auto forecast type
	 * @return
	 */
	public AutoForecastType getAutoForecastType()
	{
		return _autoForecastType;
	}

	/**
	 * set the auto forecast type
	 * @param type
	 */
	public void setAutoForecastType(AutoForecastType type)
	{
		_autoForecastType = type;
	}
	
	/**
	 * get the forecast time
	 * @return
	 */
	public HecTime getForecastTime()
	{
		return _forecastTime;
	}

	/**
	 * should we post results to the forecast
	 * @param postResults
	 */
	public void setPostResults(boolean postResults)
	{
		_postResults = postResults;		
	}

	/**
	 * should we post results from this forecast
	 * @return
	 */
	public boolean shouldPostResults()
	{
		return _postResults;
	}

	/**
	 * set whether we should archive the forecast
	 * @param archiveForecast
	 */
	public void setArchiveForecast(boolean archiveForecast)
	{
		_archiveForecast = archiveForecast;
	}

	/**
	 * return whether we should archive the forecast
	 * @return archiveForecast
	 */
	public boolean shouldArchiveForecast()
	{
		return _archiveForecast;
	}

	/**
	 * set whether we should close this at the end of the run.
	 * @param closeCavi
	 */
	public void setCloseCavi(boolean closeCavi)
	{
		_closeCavi = closeCavi;
	}

	/** 
	 * return whether we should close this at the end of the run.
	 * @return
	 */
	public boolean shouldCloseCavi()
	{
		return _closeCavi;
	}

	/**
	 * set the type of recurrance for the save set
	 * @param type
	 */
	public void setRecurranceType(RecurranceType type)
	{
		_recurranceType = type;
	}

	/**
	 * get the type of reccurrance for the save set
	 * @return
	 */
	public RecurranceType getRecurranceType()
	{
		return _recurranceType;
	}

	/**
	 * set the interval the recurrance runs on.
	 * @param interval
	 */
	public void setRecurranceInterval(int interval)
	{
		_recurranceInterval = interval;
	}

	/**
	 * get the interval the recurrance runs on.
	 * @return
	 */
	public int getRecurranceInterval()
	{
		return _recurranceInterval;
	}
	
	/**
	 * set the days of the week for weekly recurrance
	 * @param days
	 */
	public void setRecurranceDays(List<DaysOfWeek> days)
	{
		// The caller's entries are copied into the owned list, so later edits to the argument are
		// not seen here. Null leaves the list empty.
		_recurranceDays.clear();
		if (days != null)
		{
			_recurranceDays.addAll(days);
		}
	}
	
	/**
	 * get the days recurrance occurs on
	 * @return
	 */
	public List<DaysOfWeek> getRecurranceDays()
	{
		// Returns the live list, so edits by the caller change this object and what saveData
		// writes.
		return _recurranceDays;
	}

	/**
	 * set the forecast run names that make up the auto forecast run
	 * @param names
	 */
	public void setForecastRunNames(List<String> names)
	{
		_runNames.clear();
		if (names != null)
		{
			_runNames.addAll(names);
		}
	}
	/**
	 * get the names of the forecasts that will run
	 * @return
	 */
	public List<String> getForecastRunNames()
	{
		return _runNames;
	}

	/**
	 * set whether this will expire by a certain date
	 * @param expires
	 */
	public void setExpires(boolean expires)
	{
		_expires = expires;
	}

	/**
	 * return if this has an expiration parameter
	 * that needs to be enforced.
	 * @return
	 */
	public boolean getExpires()
	{
		return _expires;
	}
	
	/**
	 * set the time date after which this item should no longer run.
	 * @param time
	 */
	public void setExpirationDate(HecTime time)
	{
		_expirationDate.set(time);
	}

	/**
	 * get the expiration date for this item for a recurrance
	 * @return
	 */
	public HecTime getExpirationDate()
	{
		return _expirationDate;
	}

	/**
	 * save this information into the XML document
	 * @param root
	 * @return
	 */
	public boolean saveData(Element root)
	{
		// Each call appends a new element under root, so saving the same object twice into one
		// root yields two entries.
		Element auto = new Element("AutoForecast");
		root.addContent(auto);

		XMLUtilities.saveNamedType(auto, this);
		XMLUtilities.saveChildElement(auto, "ForecastTime", _forecastTime.value());
		XMLUtilities.saveChildElement(auto, "ExtractAmt", _extractAmt);
		XMLUtilities.saveChildElement(auto, "ExtractIncrement", _extractIncrement.name());
		// These tag names must match the ones read in loadData. Changing either side alone drops
		// the lookback values on reload.
		XMLUtilities.saveChildElement(auto, "LoobackAmt", _lookbackAmt);
		XMLUtilities.saveChildElement(auto, "LoobackIncrement", _lookbackIncrement.name());
		XMLUtilities.saveChildElement(auto, "EndAmt", _endAmt);
		XMLUtilities.saveChildElement(auto, "EndIncrement", _endIncrement.name());
		XMLUtilities.saveChildElement(auto, "UseDefaultName", _useDefaultName);

		// The container is always written, even with no runs, so loadData finds it and yields an
		// empty list.
		Element runsElement = new Element("ForecastRuns");
		auto.addContent(runsElement);
		
		for (int i = 0; i < _runNames.size(); ++i)
		{
			XMLUtilities.saveChildElement(runsElement, "ForecastRun", _runNames.get(i));
		}
		// Amount and unit are written together, and only when a unit is set. loadData reads the
		// amount only if StartDelayIncrement is present.
		if (_startDelayInc != null)
		{
			XMLUtilities.saveChildElement(auto, "StartDelayAmt", _startDelayAmt);
			XMLUtilities.saveChildElement(auto, "StartDelayIncrement", _startDelayInc.name());
		}
		
		// Enums are stored by name() and read back with valueOf. Renaming a constant makes older
		// files fail to load with IllegalArgumentException.
		XMLUtilities.saveChildElement(auto, "ForecastType", _autoForecastType.name());
		XMLUtilities.saveChildElement(auto, "PostResults", _postResults);
		XMLUtilities.saveChildElement(auto, "ArchiveForecast", _archiveForecast);
		XMLUtilities.saveChildElement(auto, "CloseCavi", _closeCavi);

		Element recurrance = new Element("RecurranceSettings");
		auto.addContent(recurrance);
		
		XMLUtilities.saveChildElement(recurrance, "Type", _recurranceType.name());
		XMLUtilities.saveChildElement(recurrance, "Interval", _recurranceInterval);
		XMLUtilities.saveChildElement(recurrance, "Expires", _expires);
		// ExpiresOn is left out for an undefined date. On load, its absence keeps the current
		// expiration date.
		if (_expirationDate != null && _expirationDate.isDefined())
		{
			XMLUtilities.saveChildElement(recurrance, "ExpiresOn", _expirationDate.value());
		}
		Element days = new Element("Days");
		recurrance.addContent(days);
		for (int i = 0; i < _recurranceDays.size(); ++i)
		{
			XMLUtilities.saveChildElement(days, "DayOfWeek", _recurranceDays.get(i).name());
		}
		
		Element daysInMonth = new Element("DaysInMonth");
		recurrance.addContent(daysInMonth);
		for (int i=0; i < _selectedDays.size();++i)
		{
			XMLUtilities.saveChildElement(daysInMonth, "DayInMonth", _selectedDays.get(i));
		}
		Element months = new Element("MonthsInYear");
		recurrance.addContent(months);
		for (int i=0; i < _selectedMonths.size(); ++i)
		{
			XMLUtilities.saveChildElement(months, "MonthInYear", _selectedMonths.get(i).name());
		}

		// save the single repeat settings
		Element singleSettings = new Element("SingleRepeatInfo");
		auto.addContent(singleSettings);

		XMLUtilities.saveChildElement(singleSettings, "Repeats", _singleRepeats);
		XMLUtilities.saveChildElement(singleSettings, "RecurranceAmount", _singleRecurranceAmt);
		XMLUtilities.saveChildElement(singleSettings, "RecurranceType", _singleRecurranceType.name());
		XMLUtilities.saveChildElement(singleSettings, "Expires", _singleExpires);
		if (_singleExpirationDate != null && _singleExpirationDate.isDefined())
		{
			XMLUtilities.saveChildElement(singleSettings, "ExpiresOn", _singleExpirationDate.value());
		}

		
		// Always reports success. A failure inside XMLUtilities surfaces only as an exception.
		return true;
	}
	
	/**
	 * Loads one AutoForecast element. For each missing child, the field's current value is kept as
	 * the default. Lists are cleared first, so loading into a reused object replaces their
	 * contents instead of appending.
	 */
	public boolean loadData(Element root)
	{
		_runNames.clear();
		_recurranceDays.clear();
		_selectedDays.clear();
		_selectedMonths.clear();
		
		XMLUtilities.loadNamedType(root, this);
		// The time is stored as the HecTime int value, and the current value serves as the
		// default.
		int t = XMLUtilities.getChildElementAsInt(root, "ForecastTime", _forecastTime.value());
		_forecastTime.set(t);
		_extractAmt = XMLUtilities.getChildElementAsInt(root, "ExtractAmt", _extractAmt);
		String s = XMLUtilities.getChildElementAsString(root, "ExtractIncrement", _extractIncrement.name());
		_extractIncrement = TimeIncrementType.valueOf(s);
		_lookbackAmt = XMLUtilities.getChildElementAsInt(root, "LoobackAmt", _lookbackAmt);
		s = XMLUtilities.getChildElementAsString(root, "LoobackIncrement", _lookbackIncrement.name());
		_lookbackIncrement = TimeIncrementType.valueOf(s);
		_endAmt = XMLUtilities.getChildElementAsInt(root, "EndAmt", _endAmt);
		s = XMLUtilities.getChildElementAsString(root, "EndIncrement", _endIncrement.name());
		_endIncrement = TimeIncrementType.valueOf(s);
		// A null default tells an absent start delay apart from a present one. When absent, the
		// existing delay amount and unit are left unchanged.
		s = XMLUtilities.getChildElementAsString(root, "StartDelayIncrement", null);
		if (s != null)
		{
			_startDelayAmt = XMLUtilities.getChildElementAsInt(root, "StartDelayAmt", _startDelayAmt);
			_startDelayInc = TimeIncrementType.valueOf(s);
		}
		_useDefaultName = XMLUtilities.getChildElementAsBoolean(root, "UseDefaultName", _useDefaultName);
		s = XMLUtilities.getChildElementAsString(root, "ForecastType", _autoForecastType.name());
		_autoForecastType = AutoForecastType.valueOf(s);
		_postResults = XMLUtilities.getChildElementAsBoolean(root, "PostResults", _postResults);
		_archiveForecast = XMLUtilities.getChildElementAsBoolean(root, "ArchiveForecast", _archiveForecast);
		_closeCavi = XMLUtilities.getChildElementAsBoolean(root, "CloseCavi", _closeCavi);
		
		Element runs = root.getChild("ForecastRuns");
		if (runs != null)
		{
			List<Element> children = runs.getChildren("ForecastRun");
			for (int i = 0; i < children.size(); ++i)
			{
				// Run names are kept in document order. Text is trimmed, and an empty element
				// still adds an empty name.
				s = children.get(i).getTextTrim();
				_runNames.add(s);
			}
		}
		Element singleSettings = root.getChild("SingleRepeatInfo");
		if (singleSettings != null)
		{
			_singleRepeats = XMLUtilities.getChildElementAsBoolean(singleSettings, "Repeats", _singleRepeats);
			_singleRecurranceAmt = XMLUtilities.getChildElementAsInt(singleSettings, "RecurranceAmount", _singleRecurranceAmt);
			s = XMLUtilities.getChildElementAsString(singleSettings, "RecurranceType", _singleRecurranceType.name());
			_singleRecurranceType = RecurranceType.valueOf(s);
			_singleExpires = XMLUtilities.getChildElementAsBoolean(singleSettings, "Expires", _singleExpires);
			// Checked for presence because saveData writes ExpiresOn only for a defined date.
			if (singleSettings.getChild("ExpiresOn") != null)
			{
				int d = XMLUtilities.getChildElementAsInt(singleSettings, "ExpiresOn", _singleExpirationDate.value());		
				_singleExpirationDate.set(d);
			}
		}

		// load recurrance settings
		
		Element recurrance = root.getChild("RecurranceSettings");
		if (recurrance != null)
		{
			s = XMLUtilities.getChildElementAsString(recurrance, "Type", _recurranceType.name());
			_recurranceType = RecurranceType.valueOf(s);
			_recurranceInterval = XMLUtilities.getChildElementAsInt(recurrance, "Interval", _recurranceInterval);
			_expires = XMLUtilities.getChildElementAsBoolean(recurrance, "Expires", _expires);
			if (recurrance.getChild("ExpiresOn") != null)
			{
				int d = XMLUtilities.getChildElementAsInt(recurrance, "ExpiresOn", _expirationDate.value());
				_expirationDate.set(d);
			}
			
			Element days = recurrance.getChild("Days");
			if (days != null)
			{
				List<Element> children = days.getChildren("DayOfWeek");
				for (int i = 0; i < children.size(); ++i)
				{
					s =  children.get(i).getTextTrim();
					// The trimmed text must exactly match a DaysOfWeek constant name, or valueOf
					// throws and the rest of the load stops.
					DaysOfWeek dayOfWeek = DaysOfWeek.valueOf(s);
					_recurranceDays.add(dayOfWeek);
				}
			}
			if (recurrance.getChild("DaysInMonth") != null)
			{				
				Element e = recurrance.getChild("DaysInMonth");
				List<Element> children = e.getChildren("DayInMonth");
				for (int i = 0; i < children.size(); ++i)
				{
					s =  children.get(i).getTextTrim();
					_selectedDays.add(s);
				}
			}
			if (recurrance.getChild("MonthsInYear") != null)
			{				
				Element e = recurrance.getChild("MonthsInYear");
				List<Element> children = e.getChildren("MonthInYear");
				for (int i = 0; i < children.size(); ++i)
				{
					s =  children.get(i).getTextTrim();
					MonthsOfYear month = MonthsOfYear.valueOf(s);
					_selectedMonths.add(month);
				}
			}
		}
		// Always true, so AutoForecastManager keeps every element that loads without an exception.
		return true;
	}

	/**
	 * set the command line that will execute this item when 
	 * it fires.
	 * @param cmdLine
	 */
	public void setCommandLine(List<String> cmdLine)
	{
		_cmds.clear();
		// cmdLine must not be null. The old contents are cleared before the copy.
		_cmds.addAll(cmdLine);
	}
	
	/**
	 * get the current command line
	 * @return
	 */
	public List<String> getCommandLine()
	{
		return _cmds;
	}

	public void setUseDefaultName(boolean useDefaultName)
	{
		_useDefaultName = useDefaultName;		
	}
	
	public boolean useDefaultName()
	{
		return _useDefaultName;
	}

	public List<MonthsOfYear> getSelectedMonths()
	{
		return _selectedMonths;
	}

	public List<String> getSelectedDays()
	{
		return _selectedDays;
	}

	public void setSelectedMonths(List<MonthsOfYear> months)
	{
		_selectedMonths.clear();
		if (months != null)
		{
			_selectedMonths.addAll(months);
		}
	}

	public void setSelectedDays(List<String> days)
	{
		_selectedDays.clear();
		if (days != null)
		{
			_selectedDays.addAll(days);
		}
	}

	/**
	 * set the scheduled run time.
	 * @param time
	 */
	public void setScheduledRunTime(HecTime time)
	{
		// Keeps the caller's reference, not a copy, so later changes to that HecTime show through
		// here.
		_scheduledRunTime = time;
	}

	/**
	 * get the scheduled run time.
	 * @return
	 */
	public HecTime getScheduledRunTime()
	{
		return _scheduledRunTime;
	}

	/**
	 * set whether this should repeat in a single fashion.
	 * @param repeats
	 */
	public void setSingleRepeats(boolean repeats)
	{
		_singleRepeats = repeats;
	}

	/**
	 * return whether this should repeat in a single fashion.
	 * @return
	 */
	public boolean doesSingleRepeat()
	{
		return _singleRepeats;
	}


	/**
	 * set the single recurrance type 
	 * @param rType
	 */
	public void setSingleRecurranceType(RecurranceType rType)
	{
		_singleRecurranceType = rType;
	}
	
	/**
	 * get the single recurrance type.
	 * @return
	 */
	public RecurranceType getSingleRecurranceType()
	{
		return _singleRecurranceType;
	}
	
	/**
	 * set the single recurrance amount
	 * @param amount
	 */
	public void setSingleRecurranceAmount(int amount)
	{
		_singleRecurranceAmt = amount;
	}

	/**
	 * get the single recurrance amount
	 * @return
	 */
	public int getSingleRecurranceAmount()
	{
		return _singleRecurranceAmt;
	}
	
	/**
	 * returns whether this expires and whether this setting exists
	 * @return
	 */
	public boolean getSingleExpires()
	{
		return _singleExpires;
	}

	/**
	 * get the expiration date if set.
	 * @return
	 */
	public HecTime getSingleExpirationDate()
	{
		return _singleExpirationDate;
	}

	/**
	 * set whether this single expires
	 * @param expires
	 */
	public void setSingleExpires(boolean expires)
	{
		_singleExpires = expires;
	}

	public void setSingleExpirationDate(HecTime time)
	{
		_singleExpirationDate.set(time);;
	}

	/**
	 * set the amount we need to delay before the
	 * startup of auto generation..if at all
	 * @param amt
	 * @param unit
	 */
	public void setStartDelay(int amt, TimeIncrementType unit)
	{
		_startDelayAmt = amt;
		// Passing a null unit makes saveData omit the start delay entirely, whatever the amount
		// is.
		_startDelayInc = unit;
	}
	
	/**
	 * return the number of units we will delay before starting this.
	 * @return
	 */
	public int getStartDelayAmount()
	{
		return _startDelayAmt;
	}

	/**
	 * return the units to delay before starting this.
	 * @return
	 */
	public TimeIncrementType getStartDelayIncrement()
	{
		return _startDelayInc;
	}
}
