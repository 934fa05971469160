/*
 * Holds a list of weights spread over a pattern duration at a finer output interval, used to split
 * one coarse value into several finer-step values. The setters keep the weights, duration,
 * interval and value count consistent: changing the duration resets the weights to equal
 * fractions, and changing the interval resamples the current weights and renormalizes them to sum
 * to one. The time queries subtract an hour offset from the given time and compare it with the
 * start time plus the duration, so setStartTime must be called before any of them. The pattern is
 * written to and read from a JDOM element with its name, duration, interval, optional start time
 * and weights.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.util.XMLUtilities;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecTime;

import java.text.DecimalFormat;

import org.jdom.Element;

/**
 * TransformationPattern - pattern that defines disaggregation of a gridded forecast
 * QPF. It spans the QPF interval (e.g., 6 hours) and is used to
 * create a 1 hour or 3 hour time series from the 6 hour time series.
 */
public class TransformationPattern implements Cloneable
{
   // starting time of the pattern (input time series)
   private HecTime _startTime=null; 
   // array (pattern) of 'weights' by which the input data are disaggregated
   private double[] _pattern=null; 

   // time relative to the forecast time, this value is not saved 
   private int _relativeTime;
   // interval covered by disaggregation
   private int _patternDuration; 
   // interval of disaggregated results - default to 1 hour
   private int _timeIntervalMinutes=60; 
   // number of values in the pattern
   private int _numValues; 
   // a name that describes the pattern
   private String _name="Default";

	/**
	 * Duration choices in minutes, collected in ascending order in DURATIONS.
	 */
	public final static int DURATION_15_MINUTES=15;
	public final static int DURATION_1_HOUR=60;
	public final static int DURATION_3_HOURS=180;
	public final static int DURATION_6_HOURS=360;
	public final static int DURATION_24_HOURS=1440;
	public final static int[] DURATIONS = {DURATION_15_MINUTES, DURATION_1_HOUR,
		DURATION_3_HOURS, DURATION_6_HOURS,DURATION_24_HOURS};


    private static final int MINUTES_PER_HOUR=60;

    /**
     * creates a default pattern which is
     * 6 one hour weights that each represent 1/6 of the input data
     */
    public TransformationPattern()
    {
        _timeIntervalMinutes=60;
        _patternDuration=360;
        // 360/60 gives 6 weights of 1/6 each, summing to 1.0.
        _numValues = _patternDuration/_timeIntervalMinutes;
        _pattern = new double[_numValues];
        // values just need to add up to one, so they all represent a fraction of the input value
        for(int i=0;i<_numValues;i++)
            _pattern[i]=1.0/(double)_numValues;

    }

    /**
     * initializes the pattern to one of the given duration.  Values add to 1.0
     * if accumulative, otherwise each value is 1.0.
     * @param timeIntervalMinutes
     * @param duration
     */
    public TransformationPattern(int timeIntervalMinutes, int duration, boolean isAccumulative )
    {
        _timeIntervalMinutes=timeIntervalMinutes;
        _patternDuration=duration;
        // This is integer division, so a remainder is dropped. For example, an interval of 60 and
        // a duration of 180 give 3 weights: 1/3 each when accumulative, 1.0 each otherwise.
        _numValues = _patternDuration/_timeIntervalMinutes;
        _pattern = new double[_numValues];
		if (isAccumulative)
		{
			for(int i=0;i<_numValues;i++)
				_pattern[i]=1.0/(double)_numValues;
		}
		else
		{
			for(int i=0;i<_numValues;i++)
				_pattern[i]=1.0;
        }
	}

    /**
     * Pattern that uses the passed in array directly (no copy is made).  If
     * passed in pattern is null the pattern is left unset.
     * @param d
     */
    public TransformationPattern(double[] d)
    {
        // With null, the weights stay null and the count and duration stay 0, while the interval
        // keeps its default of 60.
        if( d == null ) return;

        this._pattern = d;
        this._numValues = d.length;
        // The duration is derived from the default 60-minute interval; for example, 4 values give
        // 240 minutes.
        _patternDuration = _numValues*_timeIntervalMinutes;
    }

public TransformationPattern(TransformationPattern pattern )
{
    this._name = pattern.getName();
	if ( pattern.getStartTime() != null )
	{
        this._startTime = new HecTime(pattern.getStartTime());
    }

    this._relativeTime = pattern._relativeTime;
    // The duration is read through getInputTimeStep, which returns the same field. The source must
    // have weights, which are copied into a new array.
    this._patternDuration = pattern.getInputTimeStep();
    this._timeIntervalMinutes = pattern.getTimeIntervalMinutes();

    double[] patternValues= pattern.getPatternValues();
    this._numValues = patternValues.length;
    this._pattern = new double[_numValues];
    System.arraycopy( patternValues, 0, this._pattern, 0, _numValues);
}

@Override
public Object clone()
{
    TransformationPattern qpf = null;
    try
    {
        // The shallow copy is followed by duplicating the weights and the start time, so changes
        // to the clone never reach this pattern.
        qpf = (TransformationPattern)super.clone();
        if ( this._pattern != null )
        {
            qpf._pattern = this._pattern.clone();
        }
        if ( this._startTime != null )
        {
            qpf._startTime = new HecTime(this._startTime);
        }
    }
    catch ( CloneNotSupportedException cnse )
    {
        qpf = null;
    }
    return qpf;
}
        

// Set the start time
public void setStartTime(HecTime tim)
{
	// Copies the time, so later changes to the caller's HecTime do not move the pattern.
	_startTime=new HecTime(tim);
}

public void setDurationHr(int hours)
{
    // Any previous weights are replaced with equal fractions; for example, 3 hours at a 60-minute
    // interval gives 3 weights of 1/3.
    _patternDuration=hours*60;
    _numValues = _patternDuration/_timeIntervalMinutes;
    _pattern = new double[_numValues];
    for(int i=0;i<_numValues;i++) _pattern[i]=1.0/(double)_numValues;
}


public int getDurationMinutes()
{
	return _patternDuration;
}    
    
public void setDurationMinutes(int minutes)
{
    // Same reset as setDurationHr, but the duration is given in minutes.
    _patternDuration=minutes;
    _numValues = _patternDuration/_timeIntervalMinutes;
    _pattern = new double[_numValues];
    for(int i=0;i<_numValues;i++) _pattern[i]=1.0/(double)_numValues;
}

// Return the duration of the input time step (minutes)
public int getInputTimeStep()
{
	return _patternDuration;
}

// Return the number of pattern values
public int getNumberOfValues()
{
	return _numValues;
}

/**
 * Get the index for the given altTime with its hours offset from base.
 *
 * @param altTime
 * @param hoursOffset
 */
public int getIndex( HecTime altTime, int hoursOffset )
{
	// Returns Integer.MIN_VALUE after the end and -1 before the start. The index counts
	// _timeIntervalMinutes steps, and a time exactly on a step boundary belongs to the step
	// before it: with a start of 0 and 60-minute steps, a time of 120 gives 1 and a time of 90
	// gives 1.
	int alt = altTime.value()-hoursOffset*60;
	int end = _startTime.value()+_patternDuration;
	if (alt > end) return Integer.MIN_VALUE;
	if (alt < _startTime.value()) return -1;

	int idx = (alt-_startTime.value())/_timeIntervalMinutes;
	if ( ((alt-_startTime.value())%_timeIntervalMinutes) == 0 && idx > 0 ) idx--;

	return idx;
}

/**
 * Returns the start time of the pattern (without any offset applied)
 */
public HecTime getStartTime()
{
	return _startTime;
}

/**
 * Returns the end time of the pattern (without any offset applied)
 */
public HecTime getEndTime()
{
	// Requires a start time; the end is the start plus the duration in minutes.
	HecTime endTime = new HecTime(_startTime);
	endTime.add(_patternDuration);
	return endTime;
}

/**
 * Determines whether the pattern spans the given time with whose hours offset from base
 *
 * @param time
 * @param hoursOffset
 */
public boolean includesTime(HecTime time, int hoursOffset)
{
	int tim = time.value()-hoursOffset*60;	
	int end = _startTime.value()+_patternDuration;
	// The span excludes its start and includes its end: with a start of 0 and a duration of 360, a
	// time of 0 is outside and a time of 360 is inside.
	if ((tim > _startTime.value())&&(tim <= end)) return true;
	return false;
}

/**
 * Set the interval minutes, which cannot exceed the pattern duration.
 * Resample the previous pattern if it has a different number of values
 * and normalize it so the values add to 1.0.
 *
 * @param timeIntervalMinutes
 */
public void setTimeIntervalMinutes(int timeIntervalMinutes)
{
	// Intervals below 5 minutes are ignored. Intervals longer than the duration are clamped, so
	// there is always at least one value.
	if (timeIntervalMinutes < 5) return;
	if (timeIntervalMinutes > _patternDuration) timeIntervalMinutes = _patternDuration;

	_timeIntervalMinutes = timeIntervalMinutes;
	_numValues = _patternDuration/_timeIntervalMinutes;

	double[] disaggregation;
	if (_pattern == null)
	{
		disaggregation = new double[_numValues];
		for (int i=0; i < _numValues; i++)
		{
			_pattern[i]=1.0/(double)_numValues; // divide values by num values to get a weight.
		}
		return;
	}
	else if (_numValues == _pattern.length)
	{
    	// When the count is unchanged, the weights are kept exactly as they are, without
    	// normalizing.
    	return;  // don't shift, just return
    }
    else if ( _pattern.length == 0 )
    {
            return;
    }

	double[] origPattern = _pattern;
	// Each new slot takes the old weight at index i/fact, rounded down. For 6 weights resampled to
	// 3, fact is 0.5 and old indexes 0, 2, 4 are used; for 3 resampled to 6, fact is 2 and indexes
	// 0,0,1,1,2,2 are used. The result is then scaled to sum to 1, unless the sum is zero.
	double fact = (double)_numValues/(double)_pattern.length;
	disaggregation = new double[_numValues];
	for ( int i=0; i<_numValues; i++ )
	{
		int idx = (int)(i/fact);
		disaggregation[i]= origPattern[idx];
	}
	_pattern = disaggregation;

	double sum = getSum();
	if (sum> 0.0)
	{
		for(int i=0;i<_numValues;i++)
		{
			_pattern[i] /= sum;
		}
	}
}	

// Return the time interval minutes (minutes)
public int getTimeIntervalMinutes()
{
	return _timeIntervalMinutes;
}

public void setRelativeTime( int hrs )
{
	_relativeTime = hrs;
	// The name spans the relative hour to the relative end hour, for example 6 with a duration of
	// 360 gives "6-12". The "#0" format rounds fractional hours, so 6+1.5 prints as 8.
	DecimalFormat nf = new DecimalFormat("#0");
	double durationHr = (double)this.getDurationMinutes()/60.;
	String newName = nf.format(_relativeTime)+"-"+nf.format(_relativeTime+durationHr);
	_name = newName;
}

public double getPatternValue( int i )
{
	// An index outside 0..count-1 gives 0.0 rather than throwing.
	if (i < 0 || i > _numValues-1)
	{
		return 0.0;
	}
	if (_pattern.length == 0) return 0.0;

	return _pattern[i];
}

public double getPatternWeight( HecTime time, int hoursOffset, int timeIntervalMinutes, DssDataType dataType)
{
	// Invalid arguments give 0.0. A pattern shorter than the requested interval returns 1.0, so
	// the value is passed through unchanged.
	if (timeIntervalMinutes<1) {System.out.println("getPatternWeight: interval minutes ("+timeIntervalMinutes+") is invalid"); return 0.0;}
	if (time == null || !time.isDefined()){System.out.println("getPatternWeight: time is invalid "+time); return 0.0;}
	// A priori, the pattern weight is the the transformation weight
	if (_patternDuration < timeIntervalMinutes) return 1.0;

	try
	{

		// Times outside the span (start, end] give NEGATIVE_INFINITY, matching includesTime.
		int tim = time.value()-hoursOffset*60;
		int end = _startTime.value()+_patternDuration;
		if (tim > end) return Double.NEGATIVE_INFINITY;
		if (tim <= _startTime.value()) return Double.NEGATIVE_INFINITY;
	
		// The time is inside the transformation pattern
		// find index of the time
		// If the time is not at the interval time
		// (midnight, sixAM, ....) return the pattern value
		// Of course, once the index gets incremented it can be any
		// number
		double val = Double.NEGATIVE_INFINITY;
		double sumVal=0;
		// Finds the pattern slot that contains the time, and sumVal accumulates the weights up to
		// and including that slot.
		for (int i=0; i <_numValues; i++)
		{
			sumVal += _pattern[i];
			if (tim <= _startTime.value()+_timeIntervalMinutes*(i+1))
			{
				val=_pattern[i]; // The pattern 'weight'
				break;
			}
		}
		
		// The pattern value is being aggregated (PER_AVE or PER_CUM)
		// Sum the values in the time step forward to the
		// end of the pattern.
		double sum=0.0;
		int idx = 0; int count=0;
		// Each requested step time from start+interval to end is mapped to its pattern slot, and
		// that slot's weight is added. With 6 hourly weights of 1/6 and a requested interval of
		// 60, sum is 1 and count is 6, so PER_CUM gives 1/6, PER_AVER gives 1, and INST_VAL gives
		// the cumulative fraction.
		for (int i = _startTime.value()+timeIntervalMinutes; i<=end; i+=timeIntervalMinutes)
		{
			while (i > _startTime.value()+_timeIntervalMinutes*(idx+1))
			{
				idx += 1;
			}
			sum += _pattern[idx];
			count++;
		}
		// A non-positive total is replaced by 1 so that the divisions below stay finite.
		if (sum <=0) sum = 1;
	
		
		if (dataType.equals(DssDataType.PER_CUM))
		{
			return val/sum;
		}
		if (dataType.equals(DssDataType.PER_AVER))
		{
			return (val*count)/sum;  // This returns the average.
		}
		if (dataType.equals(DssDataType.INST_VAL) )
		{
			return sumVal/sum;
		}
		// Other data types are passed through with a weight of 1.0.
		return 1.0;
	}
	catch( RuntimeException re )
	{
		// Any runtime failure, such as an unset start time, is printed and turned into a weight of
		// 0.0.
		System.out.println("\nTransformationPattern.getPatternWeight : Run time error - will return 0.0 \n");
		re.printStackTrace();
	}
	return 0.0;
}

public void setPatternValues(double[] values)
{
	if (values == null) return;
	// Stores a copy of the values; the count, duration and interval are not changed here.
	_pattern = values.clone();
}

public double[] getPatternValues()
{
	if (_pattern == null) return null;
	// Returns a copy, so callers cannot change the weights through it; returns null when no
	// weights are set.
	return _pattern.clone();
}

public double getSum()
{
	// Returns -1.0 when no weights are set, so that setTimeIntervalMinutes skips normalizing.
	if (_pattern == null) return -1.0;
	double sum=0.;
	for(int j=0;j<_pattern.length;j++)
	{
		sum += _pattern[j];
	}
	return sum;
}

public void setName(String name)
{
	_name = name;
}

public String getName()
{
	return _name;
}

public void saveData(Element parent)
{
    // Writes Name, Duration and TimeInterval (both in minutes), StartTime only when it is defined,
    // and PatternValues.
    Element pattternElement = new Element("TransformationPattern");
    parent.addContent(pattternElement);

    Element element = new Element("Name");
    element.addContent(this.getName());
    pattternElement.addContent(element);


    element = new Element("Duration");
    element.setAttribute("unit", "Minute");
    element.addContent(Integer.toString(this.getDurationMinutes()));
    pattternElement.addContent(element);


    element = new Element("TimeInterval");
    element.setAttribute("unit", "Minute");
    element.addContent(Integer.toString(this.getTimeIntervalMinutes()));
    pattternElement.addContent(element);

    HecTime time = this.getStartTime();
    if(time != null && time.isDefined())
    {
        element = new Element("StartTime");
        element.addContent(time.toString());
        pattternElement.addContent(element);
    }

    element = new Element("PatternValues");
    XMLUtilities.createArrayElements(element, this.getPatternValues());
    pattternElement.addContent(element);
}

public void loadData(Element patternElement)
{
    // The order matters: the duration resets the weights, the interval then resamples them, and
    // any stored values replace them last. A Duration without a "Minute" unit is read as hours. A
    // missing TimeInterval reads as 0, which the under-5 guard ignores. DisaggregationValues is
    // accepted when PatternValues is absent.
    String name = patternElement.getChildText("Name");
    this.setName(name);

    Element durationElement = patternElement.getChild("Duration");
    if(durationElement != null)
    {
        int duration = XMLUtilities.getContentAsInt(durationElement,0);
        String unit = durationElement.getAttributeValue("unit");
        if("Minute".equals(unit))
        {
            this.setDurationMinutes(duration);
        } else
        {
            this.setDurationHr(duration);
        }
    }

    int interval = XMLUtilities.getChildElementAsInt(patternElement, "TimeInterval", 0);
    this.setTimeIntervalMinutes(interval);

    Element element = patternElement.getChild("StartTime");
    if ( element != null)
    {
        HecTime time = new HecTime(element.getText());
        this.setStartTime(time);
    }

    element = patternElement.getChild("PatternValues");
    if ( element != null)
    {
        double[] values = XMLUtilities.getDoubleArrayElements(element);
        this.setPatternValues(values);
    }
    else
    {
		element = patternElement.getChild("DisaggregationValues");
		if ( element != null)
		{
			double[] values = XMLUtilities.getDoubleArrayElements(element);
			this.setPatternValues(values);
		}
	}
}
}
