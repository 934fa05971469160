/*
 * Holds a fractional rainfall pattern that spans a whole number of hours and is split into
 * equal-minute intervals whose values normally add up to 1.0. The constructors and setDuration
 * build a uniform array of duration*60/interval values, and setTimeIntervalMinutes resamples and
 * renormalizes the existing values. Once a start time is set, the time lookups (getIndex,
 * includesTime, getDisaggregationWeight) treat HecTime values as minutes, remove the hour offset,
 * and map the time onto the array. saveData and loadData use the same XML children, and loadData
 * applies duration, then interval, then stored values, so the stored values win.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;

import java.text.DecimalFormat;

import org.jdom.Element;

/**
 * Describes a nominal temporal distribution of precipitation, based on and
 * described by a duration and arbitrary time interval, within a corresponding
 * parent sub-basin (MFP).  A collection of distributions as applied  are maintained.
 *
 */
public class QpfDistribution implements Cloneable {
	/**
	 * Time to begin precipitation event.
	 */
	HecTime _startTime = null; 

	/**
	 * Actual rainfall DisaggregationValues for the current time block
	 */
	double [] _disaggregation = null;
	

    /**
     * Start time of the distribution in hours, relative to the start of the event
     */
    int _relativeTime;
    
	/**
	 * Duration of the distribution in hours
	 */
	int _duration = 0;

    /**
     * Time interval for disaggregation values in minutes
     */
    int _timeIntervalMinutes=60;

    /**
     * Number of disaggregation DisaggregationValues
     */
     
    int _numValues;

	/**
	* Name of the distribution
	*/

	String _name = "Default";

	
	/**
	 * Duration of 24 hour pattern distributions
	 */

	public static final int  TWENTYFOUR_HOURS = 24;

	public static final int SIX_HOURS = 6;

	public static final int ONE_HOUR = 1;
 
	/** Default constructor.
	 */
	public QpfDistribution() {
		// The default is a six-hour pattern at hourly steps: 6*60/60 = 6 values of 1/6 each.
		_timeIntervalMinutes = 60;		
		_duration = SIX_HOURS;
		_numValues = (_duration*60)/_timeIntervalMinutes;
		_disaggregation = new double [_numValues];
		for (int i=0; i<_numValues; ++i) _disaggregation[i]  = 1.0/(double)_numValues;	
	
	}

    /** Constructor with a specified time interval (in minutes) & distribution duration (in hours).
     */
    public QpfDistribution(int timeIntervalMinutes, int duration) {
        _timeIntervalMinutes = timeIntervalMinutes;
        _duration = duration;
        // Integer division drops any partial interval, so a 90-minute interval over 2 hours gives
        // 120/90 = 1 value. A zero interval throws ArithmeticException here.
        _numValues = (_duration*60)/_timeIntervalMinutes;
		_disaggregation = new double [_numValues];
		for (int i=0; i<_numValues; ++i) _disaggregation[i]  = 1.0/(double)_numValues;	
    }
    

    /** Constructor with a defined set of values.
     * Duration is determined from the length of values and the default time interval.
     */
    public QpfDistribution(double [] d) {
    	// With null input the array stays null and the value count and duration stay 0.
    	if (d == null) return;
    	_disaggregation = d;
    	// The interval stays at its default of 60 minutes, so 24 values give a 24-hour duration.
    	_numValues = d.length;
    	_duration = (_numValues*_timeIntervalMinutes)/60;
    }
    
    /**
     * Creates a copy of this object, including copies of its values and start time.
     */
    public Object clone() {
    	try {
    		// super.clone copies fields shallowly, so the array and start time are then replaced
    		// with copies. This lets a clone be re-timed without changing the pattern it came
    		// from.
    		QpfDistribution qpf = (QpfDistribution) super.clone();
    		if (_disaggregation != null)
    			qpf._disaggregation = _disaggregation.clone();
    		if (_startTime != null)
    			qpf._startTime = new HecTime(_startTime);
    		return qpf;
    	}
    	catch(CloneNotSupportedException e) {
    		return null;
    	}
    }

	/** Set start time of the beginning of the 1st interval of the distribution - MFP's local time.
     * Makes a copy of time arg
	 */
	public void setStartTime(HecTime tim) {
		// Copying lets callers keep changing their own HecTime, as resetStartTimes does in its
		// loop, without moving this distribution.
		_startTime = new HecTime(tim);
	}

    /** Set duration of the distribution in hours.
     * Dependent on the time interval, this routine will automatically adjust the size
     * of _disaggregation.  All values are reset to a uniform distribution.
     */    
    public void setDuration(int dur) {
		_duration = dur;
        // Any custom values are discarded. For example, duration 24 at 60 minutes gives 24 values
        // of 1/24.
        _numValues = (_duration*60)/_timeIntervalMinutes;
		_disaggregation = new double [_numValues];
		for (int i=0; i<_numValues; ++i) _disaggregation[i]  = 1.0/(double)_numValues;	
    }


     /** Get duration in hours.
     */    
    public int getDuration() {
		return _duration;
    }

    /** Get number of disagg values
     */
     public int getNumberOfValues() {
    	return _numValues;
    }

	/** Get the index of the specified hec time arg - into this distribution's internal
	 * disaggregation array, accounting for basin offset
	 */
	public int getIndex(HecTime altTime, int hoursOffset) {
		// The hour offset is converted to minutes and removed. A start time must already be set.
		int alt = altTime.value() - hoursOffset*60;
		int end = _startTime.value() + _duration*60;
		// Integer.MIN_VALUE means the time is past the end and -1 means it is before the start, so
		// callers can tell the two cases apart.
		if (alt > end  ) return Integer.MIN_VALUE;
		if (alt < _startTime.value()) return -1;
		// The index counts _timeIntervalMinutes steps, and a time exactly on a step boundary
		// belongs to the step that ends there. So at 60 minutes start+60 gives 0, start+61 gives 1
		// and start+120 gives 1.
		int idx = (alt-_startTime.value())/_timeIntervalMinutes;
		if ( ((alt-_startTime.value())%_timeIntervalMinutes) == 0 && idx > 0) --idx;
		return idx;
	}
	

    /** Get start time of the 1st interval of the distribution
	 * in MFP's local time.
     */    
    public HecTime getStartTime() {
		return _startTime;
    }

     /** Get end time of the distribution, in MFP's local time.
     */    
    public HecTime getEndTime() {
 		// A new HecTime is returned, so shifting it does not move the stored start.
 		HecTime endTime = new HecTime(_startTime);
        endTime.add(_duration * 60);
        return endTime;
    }

	/** Returns true if this distribution (for the current x-rel day) includes the
     * supplied time, after adjusting for MFP's time offset.
     * The distribution includes this time if start < t <= end. 
	 */
	public boolean includesTime (HecTime time, int hoursOffset)
	{
		// The window is open at the start and closed at the end. For a 6-hour block starting at
		// 00:00, 00:00 is excluded and 06:00 is included.
		int tim = time.value() - hoursOffset*60;
		int end = _startTime.value() + _duration*60;
        if (tim > _startTime.value() && tim <= end)
        	return true;
        else
        	return false;
	}

    /** Set time interval for disaggregation data values, in minutes.
     * Intervals under 5 minutes are ignored and intervals longer than the duration are
     * limited to the duration. Existing values are resampled to the new number of values
     * (duration / interval) and normalized.
     */    
    public void setTimeIntervalMinutes(int minutes) {
		// Values under 5 leave everything unchanged, which also keeps a zero interval away from
		// the division below.
		if (minutes < 5) return;
		// Capping at the full duration keeps at least one value. For example, a 1-hour duration
		// with 90 minutes becomes 60 minutes and one value.
		if (minutes > _duration*60) minutes = _duration*60;
        _timeIntervalMinutes = minutes;
        _numValues = (_duration*60)/_timeIntervalMinutes;

		if (_disaggregation == null) {
			_disaggregation = new double [_numValues];
			for (int i=0; i<_numValues; ++i) _disaggregation[i]  = (1.0/(double)_numValues);	
		}
		else {
			// When the count does not change, the values are kept as they are, even though the
			// interval changed.
			if (_numValues == _disaggregation.length) return;
			//Redistribute values	
			double fact = (double) _numValues / (double) _disaggregation.length;
			double [] disaggregation = new double [_numValues];
			int idx = -1;
			for (int i=0; i<_numValues; ++i) {
				idx = (int)(i/fact);
				disaggregation[i] = _disaggregation[idx];
			}
			_disaggregation = disaggregation;
			//Now normalize array so values add up to 1.0
			double sum = getSum();
			// A zero sum skips normalizing so that nothing is divided by zero.
			if (sum > 0 ) {
				for (int i=0; i<_numValues; ++i) {
					_disaggregation[i] = _disaggregation[i]/sum;
				}
			}
		}
    }

    /** Get time interval in minutes.
     */    
    public int getTimeIntervalMinutes() {
        return _timeIntervalMinutes;
    }

    /** Set start time of the beginning of the 1st interval of the
     * distribution in hours, relative to the start of the event.
	 */
	public void setRelativeTime (int hrs) {
	 	_relativeTime = hrs;
	 	// The name becomes the hour range "start-end" built from the current duration, so relative
	 	// time 6 with duration 6 gives "6-12". A later setDuration does not rebuild it.
	 	DecimalFormat nf = new DecimalFormat("#0");
	 	String newName = nf.format(_relativeTime)+"-"+
	 				nf.format(_relativeTime+_duration);
		_name = newName;
	}
	
	
	/** Returns amount of disaggregation value at this time interval in corresponding rainfall
	 *  distribution - for a qpf time-averaged at _timeIntervalMinutes
	 */	
	public double getDisaggregationValue(int i) {  
		// An index out of range returns 0 instead of throwing.
		if (i<0 || i > _numValues-1) return 0.0;
		return _disaggregation[i];
	}

	/** Returns weight of the supplied hecTime arg amidst other values in the distribution array.
	 *  Time arg is assumed to represent the time interval prior to the end of the time interval.
	 *  The return value is based on _timeIntervalMinutes, and assumes a walkout of the 
     * disaggregated qpf data in time steps of (default) 60 minutes.  For arbitrary 
     * divisions, use overloaded getDisaggregationWeight(hectime, offset, time interval)
	 */
 	public double getDisaggregationWeight(HecTime time, int hoursOffset) {
		// This always walks a 60-minute model step, whatever this distribution's own interval is.
		return getDisaggregationWeight(time, hoursOffset, 60);
	}


	/** Returns weight of the  hecTime arg in the disaggregation array, based on  a user-defined 
     * time step for the disaggregated data and for the walkout of the qpf data in the model,
	 * which is defined by timeIntervalMinutes.
	 */
	public double getDisaggregationWeight(HecTime time, int hoursOffset, int timeIntervalMinutes) {

    // Bad arguments return 0.0, while times outside the distribution return negative infinity.
    if (timeIntervalMinutes < 1) {
		System.out.println("getDisaggregationValue:time interval minutes (" +
            timeIntervalMinutes + ") is invalid");
		return 0.0;
	}

	if (time == null || !time.isDefined()) {
		System.out.println("getDisaggregationValue:time is invalid " + time);
		return 0.0;
	}

    double val=Double.NEGATIVE_INFINITY, sum=0; 

	try {
		// Uses the same start < t <= end window as includesTime.
		int tim = time.value() - hoursOffset*60;
		int end = _startTime.value() + _duration*60;
		if (tim > end) {
			return Double.NEGATIVE_INFINITY;
		}
		if (tim <= _startTime.value()) {
			return Double.NEGATIVE_INFINITY;
		}

		// Determine index of DisaggregationValues based on value of corresponding time
		for (int i=0; i < _numValues; ++i) {
			if (tim <= _startTime.value() + _timeIntervalMinutes*(i+1)) {
				val = _disaggregation[i];
				break;
			}
		}
		
		// For distribution, as sum in QPF's time interval
		// Walk through DisaggregationValues in time interval of QPF data in model
		int idx = 0;
		for (int tim2=_startTime.value() + timeIntervalMinutes; tim2<=end; 
			tim2 += timeIntervalMinutes) {
				while (tim2 > _startTime.value() + _timeIntervalMinutes*(idx+1)) 
					++idx;
			sum += _disaggregation[idx];
		}	    
		// A non-positive sum is treated as 1, so the result is never divided by zero and never
		// changes sign.
		if (sum <= 0) sum = 1;
	}
	catch(RuntimeException e)	{
		System.out.println("\nQpfDistribution.getDisaggregationValue : Run time error - will return 0.0 \n");
		e.printStackTrace();
		return 0.0;
	}
	return (val/sum);
}


    /** Set custom disaggregation values in a double array.
     * NOTE: For use in loading values or for non-uniform population of values -- assumes that
     * set object has already been configured for proper time interval and duration!
     * Else, use setTimeIntervalMinutes and setDuration methods.
     * Sets internal DisaggregationValues to a CLONE of <code>values</code> provided.
     */
    public void setDisaggregationValues(double [] values) {
    	// A null argument keeps the current values.
    	if (values == null) { 
    		return;
		}
		_disaggregation = values.clone();
    }

    /** Retrieve custom disaggregation values in a double array.
     * NOTE: For proper use, set object has already been configured for proper time interval
     * and duration.
     */
    public double [] getDisaggregationValues() {
    	// Returns a copy, so callers cannot change the stored pattern through it.
    	if (_disaggregation == null) return null;
    	else return _disaggregation.clone();
    }


	/** Returns sum of DisaggregationValues array
	 */
    public double getSum() {
		// -1 marks a missing array, which is distinct from the 0 an all-zero array gives.
		if (_disaggregation == null) return -1.0;
		double sum = 0.;
		for (int i=0; i<_disaggregation.length; ++i)
			sum += _disaggregation[i];
		return sum;
	}

    /**
     * Sets the name of the distribution.
     */
	public void setName(String name) {
		_name = name;
	}

    /**
     * Returns the name of the distribution.
     */
	public String getName() {
		return _name;
	}
	
	/** Saves the object to XML
	 */
	public void saveData (Element parent)
	{
		Element distElement = new Element("QpfDistribution");
		parent.addContent(distElement);
		
		Element element = new Element("Name");
		element.addContent(getName());
		distElement.addContent(element);	
		
		element = new Element("Duration");
		element.setAttribute("unit","Hour");
		element.addContent(Integer.toString(getDuration()));
		distElement.addContent(element);
		
		element = new Element("TimeInterval");
		element.setAttribute("unit","Minute");
		element.addContent(Integer.toString(getTimeIntervalMinutes()));
		distElement.addContent(element);
		
		// The start time is written only when it is set and defined. Patterns built by the set
		// have none.
		HecTime time = getStartTime();
		if (time != null && time.isDefined()) {
			element = new Element("StartTime");
			element.addContent(time.toString());
			distElement.addContent(element);
		}
		
		element = new Element("DisaggregationValues");
		XMLUtilities.createArrayElements(element, getDisaggregationValues());
		distElement.addContent(element);	
	}

	/** Loads the object from XML
	 */
	public void loadData (Element distElement)
	{
		Element element;
		
		String name = distElement.getChildText("Name");
		setName(name);
	
		// setDuration resets the values to uniform, then setTimeIntervalMinutes resamples them.
		// Stored values, if present, replace both, so the uniform pattern is kept only when no
		// values are stored.
		int duration = XMLUtilities.getChildElementAsInt(distElement,"Duration",0);
		setDuration(duration);
		
		int interval = XMLUtilities.getChildElementAsInt(distElement,"TimeInterval",0);
		setTimeIntervalMinutes(interval);

		element = distElement.getChild("StartTime");
		if (element != null) {
			// Parses the text that saveData wrote with toString.
			HecTime time = new HecTime(element.getText());
			setStartTime(time);
		}
		
		element = distElement.getChild("DisaggregationValues");
		if (element != null) {
			double [] values = XMLUtilities.getDoubleArrayElements(element);
			setDisaggregationValues(values);
		}
	}

}
