/*
 * Keeps a named set of meteorological transformation patterns in a table keyed by pattern duration
 * in minutes; each key maps to the patterns for successive periods of the forecast. The table is
 * filled by createDefaultPatterns or loadData, and setDuration resizes every list to cover the
 * forecast length in days. createTransformationSet copies patterns from the table into
 * _patternList for a run of output time steps, giving each one a start time and a relative time.
 * It also sets the flag that getDisaggregationWeight requires before returning anything but 0.
 * saveData and loadData write and read the table and its settings as XML.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.util.XMLUtilities;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecTime;
import hec.lang.NamedType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/*
 * This object includes meteorological data representing precipitation (QPF),
 * temperature or snow line elevation forecasts.In addition to the source data,
 * this object includes a table (of the transformationTable) into which redistributed meteorological data can be stored.
 */
public class ForecastTransformationSet extends NamedType
{
    /*
     * Data values
     */
    // List of TransformationPatterns for specific time window; used for caching information
    private transient Vector<TransformationPattern> _patternList = new Vector<TransformationPattern>();
    /**
     * Key is a pattern duration in minutes, and the value lists the patterns in order of relative
     * time. Several methods here hand out these lists live rather than as copies.
     */
    Map<Integer,List<TransformationPattern>> _transformationTable;
    /**
     * MIN_TIME, MAX_TIME and IS_ACCUMULATIVE are the element names that saveData writes and
     * loadData reads.
     */
    private static String MIN_TIME = "Minimum24hrTime";
    private static String MAX_TIME = "Maximum24hrTime";
    private static String IS_ACCUMULATIVE = "IsAccumulative";
    private int _timeStepMinutes = 60;  // the time interval in minutes for output time series withdrawn from the precip distributions
    /**
     * Always read through getDuration, which raises any stored value below 1 to 1.
     */
    private int _durationDays;  // the length of the forecast duration in days
    // Indicator for when we reset the set of patterns for a given TS.
    private transient boolean _createdSet = false;
    // Constants
    private static final int MINUTES_PER_DAY = 60 * 24;
    private static final int MINUTES_PER_HOUR = 60;
    private String _minTime;
    private String _maxTime;
    /**
     * Passed to every TransformationPattern created in this class; it defaults to true unless a
     * constructor, the setter or loadData changes it.
     */
    private boolean _isAccumulative = true;

    /*
     * Constructors
     */
    public ForecastTransformationSet()
    {
        _transformationTable = new HashMap<Integer,List<TransformationPattern>>();
    }
    public ForecastTransformationSet( String name, String description, boolean isAccumulative )
    {
        super( name, description );
        _transformationTable = new HashMap<Integer,List<TransformationPattern>>();
        _isAccumulative = isAccumulative;
    }
    /**
     * Copy constructor of object 
     * @param transformSet 
     */
    public ForecastTransformationSet( ForecastTransformationSet transformSet )
    {
        super( transformSet.getName(), transformSet.getDescription() );
        _timeStepMinutes = transformSet.getOutputTimeInterval();
        _durationDays = transformSet.getDuration();
        _minTime = transformSet.getMinTime();
        _maxTime = transformSet.getMaxTime();
        // The copy gets its own table and new pattern objects, while its _patternList starts empty
        // from the field initializer.
        _transformationTable = copyTransformationTable( transformSet.getTransformationTable() );
        _isAccumulative = transformSet.isAccumulative();
    }
    
    
    /**
     *  
     * @return true if this pattern is accumulative
     */
    private boolean  isAccumulative() {
    	return _isAccumulative;
    }
    
    /**
     * set the _isAccumulative property of this patterns. 
     * @param b is this pattern accumulative
     */
    public void setIsAccumulative(boolean b) {
    	this._isAccumulative = b;
    }

    private Map<Integer, List<TransformationPattern>> copyTransformationTable( Map<Integer, List<TransformationPattern>> transformTable )
    {
        // Each pattern is copied with the TransformationPattern copy constructor into a new
        // Vector. A key whose list is null is left out of the new table entirely.
        Map<Integer, List<TransformationPattern>> table = new HashMap<Integer, List<TransformationPattern>>();
        Set<Integer> keySet = transformTable.keySet();
        for( Integer key : keySet )
        {
            List<TransformationPattern> copy = new Vector<TransformationPattern>();
            List<TransformationPattern> patternList = transformTable.get( key );
            if( patternList != null )
            {
                for( TransformationPattern pattern : patternList )
                {
                    copy.add( new TransformationPattern( pattern ) );
                }
                table.put( key, copy );
            }
        }
        return table;
    }

    /**
     * Returns the length of the forecast duration in days.
     * @return
     */
    public int getDuration()
    {
        // Clamps the stored field itself, so a zero or negative duration becomes 1 from then on.
        if( _durationDays < 1 )
            _durationDays = 1;
        return _durationDays;
    }
    public void setDuration(int days)
    {
        _durationDays = days;
        // Every existing pattern list is resized at once to match the new number of days.
        updatePatternLists();
    }
    public String getMinTime() {
    	return _minTime;
    }
    public void setMinTime(String s) {
    	_minTime = s;
    }
    public String getMaxTime() {
    	return _maxTime;
    }
    public void setMaxTime(String s) {
    	_maxTime = s;
    }
    
    private Map<Integer, List<TransformationPattern>> getTransformationTable()
    {
        return _transformationTable;
    }
    /**
     * Returns the various pattern durations.
     * @return List<Integer>
     */
    public List<Integer> getPatternDurations()
    {
        // Sorted ascending; for the default table this gives 15, 60, 180, 360 and 1440.
        Map<Integer, List<TransformationPattern>> transformationTable = getTransformationTable();
        Set<Integer> keySet = transformationTable.keySet();
        List<Integer> durationList = new Vector<Integer>();
        for( Integer key : keySet )
        {
            durationList.add( key );
        }
        Collections.sort( durationList );
        return durationList;
    }
    /**
     * Rebuild the pattern lists using existing entries in _transformationTable
     * for the given pattern duration.  The number of pattern duration is changed
     * (filling <code>_durationDays</code>.  Additional patterns are default
     * <code>TransformationPattern</code> values.
     * 
     */
    private void updatePatternLists()
    {
        int durationMinutes, timeIntervalMinutes, numberPatterns, patternDuration;
        // Worked case: for 2 days and key 360, durationMinutes is 2880, so 8 patterns are needed.
        // An old list of 4 keeps those 4 and gains 4 defaults, while an old list of 12 keeps only
        // its first 8.
        durationMinutes = getDuration() * MINUTES_PER_DAY;
        timeIntervalMinutes = getOutputTimeInterval();
        Map<Integer, List<TransformationPattern>> transformationTable = getTransformationTable();
        
        Set<Integer> keySet = transformationTable.keySet();
        // Putting a new value under a key that already exists leaves the key set unchanged, so
        // this iteration continues safely after each replacement.
        for( Integer key : keySet )
        {
            patternDuration = key.intValue();
            numberPatterns = durationMinutes / patternDuration;
            List<TransformationPattern> patternList = new Vector<TransformationPattern>( numberPatterns );
            List<TransformationPattern> oldPatternList = transformationTable.get( key );
            // A key mapped to null is skipped and left as it is.
            if( oldPatternList == null )
                continue;
            
            // copy over all (or a subset) of the old list
            int count = Math.min( oldPatternList.size(), numberPatterns );
            for( int i = 0; i < count; i++ )
            {
                patternList.add( oldPatternList.get( i ) );
            }
            
            // create any needed...
            for( int i = oldPatternList.size(); i < numberPatterns; i++ )
            {
                // Added patterns take the current output time step and this key as their duration.
                // Existing patterns are reused, not copied.
                TransformationPattern pattern = new TransformationPattern( timeIntervalMinutes, patternDuration, _isAccumulative );
                patternList.add( pattern);
            }
            // replace the list for this pattern duration
            transformationTable.put( key, patternList );
        }
    }
    
    /**
     * create default patterns for the given pattern durations on a 1-day forecast with a 60 minute time step
     * @param patternDurations
     */
    public void createDefaultPatterns( int[] patternDurations )
    {
        int timeIntervalMinutes = 60;
        // setDuration resizes the old table first; the call below then clears the table and
        // rebuilds it for the new duration.
        setDuration( 1 );
        createDefaultPatterns( timeIntervalMinutes, patternDurations );
    }
    public void createDefaultPatterns( int[] patternDurations, int durationDays )
    {
        int timeIntervalMinutes = 60;
        setDuration( durationDays );
        createDefaultPatterns( timeIntervalMinutes, patternDurations );
    }
    public void createDefaultPatterns()
    {
        int timeIntervalMinutes = 60;
        setDuration( 1 );
        // The one-argument overload does not reset the duration, so it builds patterns for
        // whatever getDuration currently returns.
        createDefaultPatterns( timeIntervalMinutes );
    }
    public void createDefaultPatterns( int timeIntervalMinutes )
    {
        int[] patternDurations = new int[]
        { 15, 60, 180, 360, 1440 };
        // For a 1-day forecast these five durations give 96, 24, 8, 4 and 1 patterns.
        createDefaultPatterns( timeIntervalMinutes, patternDurations );
    }

    public void createDefaultPatterns( int timeStepMinutes, int[] patternDurations )
    {
        _timeStepMinutes = timeStepMinutes;
        int durationMinutes = getDuration() * 1440; // the number of patterns is based on
                                           // duration days

        Map<Integer, List<TransformationPattern>> transformTable = getTransformationTable();
        // Every key is removed, including durations that are not in patternDurations.
        transformTable.clear();

        for( int duration : patternDurations )
        {
            // Integer division: on a 1-day forecast, a 90-minute duration yields 16 patterns
            // covering 1440 minutes, and any remainder is dropped.
            int numberPatterns = durationMinutes / duration;
            List<TransformationPattern> patternList = new Vector<TransformationPattern>();
            for( int i = 0; i < numberPatterns; i++ )
            {
                TransformationPattern pattern = new TransformationPattern( timeStepMinutes, duration, _isAccumulative );
                // Relative time is in whole hours by integer division: for duration 180, i=2 gives
                // 6. For duration 15, i from 1 to 3 gives 0 and i=4 gives 1.
                pattern.setRelativeTime( ( i * duration ) / 60 );
                patternList.add( pattern );
            }
            transformTable.put( duration, patternList );
        }
    }

    /**
     * Creates a deep copy of the QPF set.
     * 
     * @return
     */
    public Object clone()
    {
        try
        {
            // The pattern table is rebuilt with new pattern objects and the working pattern list
            // gets its own Vector; every other field is whatever super.clone produced. A
            // CloneNotSupportedException results in null.
            ForecastTransformationSet qpfset = (ForecastTransformationSet)super.clone();
            qpfset._durationDays = _durationDays;
            qpfset._minTime = _minTime;
            qpfset._maxTime = _maxTime;
            qpfset._transformationTable = copyTransformationTable( this._transformationTable );
            qpfset._patternList = ( _patternList == null ) ? null : new Vector<TransformationPattern>( _patternList );
            
            return qpfset;
        }
        catch( CloneNotSupportedException e )
        {
            return null;
        }
    }
    
    private int getOutputTimeInterval()
    {
        return _timeStepMinutes;
    }
    public String toString()
    {
        return getName();
    }
    public void clearPatternList()
    {
        // Empties the working set but leaves _createdSet unchanged; getDisaggregationWeight still
        // returns 0 for the empty list.
        _patternList.clear();
    }
    /**
     * returns the entire set of patterns associated with a given output TS
     * Remember that the precip patterns associated with a given output TS consist of a sequence of TransformationPatterns
     * having same interval. It does not contain the entire list of patterns, only a set of them (e.g., 24hours worth of them)
     *
     * @return Vector<TransformationPattern>
     */
    public Vector<TransformationPattern> getPatternList()
    {
        // Returns the live Vector, whose contents are replaced by each call to
        // createTransformationSet.
        return _patternList;
    }
    /**
     * return a pointer to the internal list of patterns having same duration for
     * populating individually
     * 
     * @param duration
     * @return List<TransformationPattern>
     */
    public List<TransformationPattern> getPatternList( int duration )
    {
        // An absent duration gets a new empty list registered in the table, so later additions to
        // the returned list are kept.
        List<TransformationPattern> patternList = getTransformationTable().get( duration );
        if( patternList == null )
        {
            patternList = new Vector<TransformationPattern>();
            getTransformationTable().put( duration, patternList );
        }
        return patternList;
    }
    /**
     * This method sets the 15 minute pattern list
     * @param vec
     */
    public boolean set15minutePattern( List<TransformationPattern> vec )
    {
        // Stores the given list as-is under key 15, replacing any existing one; always returns
        // true.
        getTransformationTable().put( 15, vec );
        return true; //at some point use the return value to check it
    }
    // Return a pointer to the current contents of the _patternList for the given output time interval.
    /**
     * returns a pointer to the current contents of the specified pattern 
     * List
     */
    public List<TransformationPattern> get15minutePatternList( boolean createPattern )
    {
        // With createPattern false, an absent key makes this return null rather than an empty
        // list.
        List<TransformationPattern> patternList = getTransformationTable().get( 15 );
        if( patternList == null && createPattern )
        {
            patternList = new Vector<TransformationPattern>();
            set15minutePattern( patternList );
        }
        return patternList;
    }
    //hrs*min/hr=min
    public boolean set1hourPattern( List<TransformationPattern> vec )
    {
        // The hour-based setters and getters below behave like the 15-minute pair, using keys 60,
        // 180, 360 and 1440.
        getTransformationTable().put( 60, vec );
        return true; //at some point use the return value to check it
    }
    // Return a pointer to the current contents of the _patternList for the given output time interval.
    public List<TransformationPattern> get1hourPatternList( boolean createPattern )
    {
        List<TransformationPattern> patternList = getTransformationTable().get( 60 );
        if( patternList == null && createPattern )
        {
            patternList = new Vector<TransformationPattern>();
            set1hourPattern( patternList );
        }
        return patternList;
    }
    
    //hrs*min/hr=min
    public boolean set3hourPattern( List<TransformationPattern> vec )
    {
        getTransformationTable().put( 180, vec );
        return true; //at some point use the return value to check it
    }
    // Return a pointer to the current contents of the _patternList for the given output time interval.
    public List<TransformationPattern> get3hourPatternList( boolean createPattern )
    {
        List<TransformationPattern> patternList = getTransformationTable().get( 180 );
        if( patternList == null && createPattern )
        {
            patternList = new Vector<TransformationPattern>();
            set3hourPattern( patternList );
        }
        return patternList;
    }
    //hrs*min/hr=min
    public boolean set6hourPattern( List<TransformationPattern> vec )
    {
        getTransformationTable().put( 360, vec );
        return true; //at some point use the return value to check it
    }
    // Return a pointer to the current contents of the _patternList for the given output time interval.
    public List<TransformationPattern> get6hourPatternList( boolean createPattern )
    {        
        List<TransformationPattern> patternList = getTransformationTable().get( 360 );
        if( patternList == null && createPattern )
        {
            patternList = new Vector<TransformationPattern>();
            set6hourPattern( patternList );
        }
        return patternList;
    }
    //hrs*min/hr=min
    public boolean set24hourPattern( List<TransformationPattern> vec )
    {
        getTransformationTable().put( 1440, vec );
        return true; //at some point use the return value to check it
    }
    // Return a pointer to the current contents of the _patternList for the given output time interval.
    public List<TransformationPattern> get24hourPatternList( boolean createPattern )
    {
        List<TransformationPattern> patternList = getTransformationTable().get( 1440 );
        if( patternList == null && createPattern )
        {
            patternList = new Vector<TransformationPattern>();
            set24hourPattern( patternList );
        }
        return patternList;
    }
    // Create a specific transformationSet (partial Vector of TransformationPatterns)for the desired output
    // time period, grouping adjacent pattern intervals together.
    /**
     * @param times
     * @param interval minutes
     * @param startTime
     * @return
     */
    public Vector<TransformationPattern> createTransformationSet( int[] times, // minutes since 01jan1900
            int[] interval, // minutes
            HecTime startTime )
    {
        // Without time of day, each duration's patterns are used in list order, starting from the
        // first.
        return createTransformationSet( times, interval, startTime, false );
    }
    public Vector<TransformationPattern> createTransformationSet( int[] times, // minutes since 01jan1900
            int[] interval, // minutes
            HecTime startTime, 
            boolean useTimeOfDay )
    {
        // times and interval are parallel arrays: interval[i] is the pattern duration for the step
        // starting at times[i], so interval must be at least as long as times.
        if( (times == null) || (times.length < 1) || (interval == null) || (interval.length < 1) )
            return null;
        int istart = -1;
        int relStart =  Integer.MAX_VALUE;
        // startTime.value() is compared directly with the entries of times, so both must be on the
        // same minute scale.
        int starttim = startTime.value();
        // If the last time is earlier than the start time, it's done.
        if( starttim > times[times.length - 1] )
            return null;
        // Identify the index in the times array that is closest to, but not after,
        // the start_time of interest
        for( int i = (times.length - 1); i >= 0; i-- )
        {
            // Walks backward to the last time not after the start, recording the smallest time
            // seen. Worked case: times {0, 60, 120} with start 90 gives istart 1 and relStart 60.
            if( relStart > times[i] )
                relStart = times[i];
            if( starttim >= times[i] )
            {
                istart = i;
                break;
            }
        }
        // If the start time is earlier than any in the times list, we are done.
        if( istart < 0 )
            return null;
        // Zero out all the elements of the _patternList
        if( _patternList == null )
            _patternList = new Vector<TransformationPattern>();
        // The same Vector is reused, so any list returned by an earlier call now shows the new
        // set.
        _patternList.clear();

        // Get the correct TransformationPattern from the table.
        int index; // index is the value used to step through the duration list;
                   // its value gets incremented once per selected _patternList pattern
                   // to keep track of the next instance of it to be used.
        TransformationPattern pattern;
        // Create a table of indeces for all the defined pattern lists.
        Map<Integer, List<TransformationPattern>> transformTable = getTransformationTable();
        // Holds the next unused position in each duration's list, starting at 0 for every key in
        // the table.
        Map<Integer, Integer> patternIndexTable = new HashMap<Integer, Integer>();
        Set<Integer> keySet = transformTable.keySet();
        for(Integer key: keySet)
            patternIndexTable.put( key, new Integer( 0 ) );
        
        for( int i = istart; i < times.length; i++ )
        {
            int duration = interval[i];

            List<TransformationPattern> patternList = transformTable.get( duration );
            // A step whose duration is not in the table is logged at FINE and gets no pattern, so
            // the result can be shorter than the number of steps.
            if( !patternIndexTable.containsKey( duration ) )
            {
                Logger.getLogger( ForecastTransformationSet.class.getName() ).log( Level.FINE, "Unable to get transformation pattern" );
                continue;
            }
            index = patternIndexTable.get( duration );
            // figure out which time step to use
            if( useTimeOfDay )
            {
                // to get the correct legal index value
                int timeOfDay = times[i] % MINUTES_PER_DAY;
                // Worked case for duration 360: a step at 18:00 gives slot 3 (1080/360), and the
                // next index becomes 4. A following step at 00:00 gives slot 0, which is less than
                // 4, so one day (4 slots) is added and slot 4 is used.
                int slot = timeOfDay / duration;
                // Step forward a day at a time until the slot is not before the next unused index
                while( slot < index )
                    slot += Math.max( 1, MINUTES_PER_DAY / duration );
                index = slot;
            }
            TransformationPattern patternCopy;
            // Once a duration's list is used up, a default pattern built from the output time step
            // and that duration fills in.
            if( index < patternList.size() )
            {
                pattern = patternList.get( index );
                // Cloned so that setting the start and relative time below does not change the
                // stored pattern.
                patternCopy = (TransformationPattern)pattern.clone();
            }
            else
            {
                patternCopy = new TransformationPattern( getOutputTimeInterval(), duration, _isAccumulative );
            }
            // Increment the index to step through the list.
            index++;
            patternIndexTable.put( duration, index );

            // Now that all the pieces are in place, add some TimeWindow info to the current pattern
            HecTime hectime = new HecTime( times[i], 1 );
            patternCopy.setStartTime( hectime );
            // Hours from the earliest selected time, by integer division; with relStart 60, a step
            // at 120 gets relative time 1.
            patternCopy.setRelativeTime((times[i]-relStart)/MINUTES_PER_HOUR);

            // Add the current pattern to the set
            _patternList.add( patternCopy );
        }
        // Set only here, and only after a set has been built; the early returns above leave it
        // unchanged.
        _createdSet = true;
        return _patternList;
    }
    
    /**
     * Indicates whether we created _patternList for this TS set.
     * @return
     */
    public boolean createdSet()
    {
        // Stays true after the first successful createTransformationSet call; clearPatternList
        // does not reset it.
        return _createdSet;
    }
    // Get the weight for this time of disaggregation from _patternList, if it's defined.
    public double getDisaggregationWeight( HecTime hectime, int hoursOffset, int timeIntervalMinutes )
    {
        // If this pattern hasn't been defined, just return 0
        if( _patternList == null || _patternList.size() < 1 || !_createdSet )
            return 0;

        // Pick the pattern to use based on startTime.
        // It is assumed that a given output TS contains at most one pattern that applies
        // to any particular time step.
        TransformationPattern pattern;
        // Patterns are checked in set order, and the first one whose window includes the time
        // supplies the weight.
        int nlen = _patternList.size();
        for( int i = 0; i < nlen; i++ )
        {
            pattern = _patternList.get( i );
            // If this pattern includes the time step of interest
            if( pattern != null && pattern.includesTime( hectime, hoursOffset ) )
            {
                // The weight is always requested as PER_CUM data, whatever the accumulative flag
                // is.
                double val = pattern.getPatternWeight( hectime, hoursOffset, 
                    timeIntervalMinutes, DssDataType.PER_CUM );
                    
                return val;                    
            }
        }
        return 0;
    }
    /**
     * Saves basic gui data to xml element
     * @param parent the element to save to
     */
	public void saveData(Element parent)
	{
	    // Writes one TransformationSet child holding the name and description, the Duration, every
	    // pattern from every key, and then the min and max time and accumulative flag.
	    Element setElement = new Element( "TransformationSet" );
	    parent.addContent( setElement );
	    
	    XMLUtilities.saveNamedType( setElement, this );
	    XMLUtilities.addChildContent( setElement, "Duration", getDuration() );

	    // save each of the pattern records
        Map<Integer, List<TransformationPattern>> transformationTable = getTransformationTable();
        Set<Integer> keySet = transformationTable.keySet();
        for( Integer key : keySet )
        {
            List<TransformationPattern> patternList = transformationTable.get( key );
            // Keys are visited in HashMap order, but loadData regroups patterns by each one's own
            // duration, so that order does not matter.
            for( TransformationPattern pattern : patternList )
            {
                pattern.saveData( setElement );
            }
	    }
	    Element minTime = new Element(MIN_TIME);
	    minTime.addContent(_minTime);
	    setElement.addContent(minTime);
	    
	    Element maxTime = new Element(MAX_TIME);
	    maxTime.addContent(_maxTime);
	    setElement.addContent(maxTime);
	    
	    Element accumulative = new Element(IS_ACCUMULATIVE);
	    accumulative.addContent(String.valueOf(isAccumulative()));
	    setElement.addContent(accumulative);
	}
	/**
	 * Loads basic gui data from xml element
	 * @param parent the element to load from
	 */
	public void loadData(Element parent)
	{
	    XMLUtilities.loadNamedType( parent, this );
	    // setDuration first resizes the existing table; those lists are emptied further down
	    // before the loaded patterns go in.
	    setDuration(XMLUtilities.getChildElementAsInt( parent, "Duration", getDuration() ));
	    
        List<Element> patternElementList = parent.getChildren( "TransformationPattern" );
        // When no TransformationPattern children exist, QpfDistribution children are read in their
        // place.
        if( patternElementList.size() == 0 )
        {
            // try old version
            patternElementList = parent.getChildren( "QpfDistribution" );
        }
        
        Map<Integer, List<TransformationPattern>> transformationTable = getTransformationTable();
        Set<Integer> keySet = transformationTable.keySet();
        for( Integer key: keySet )
        {
            List<TransformationPattern> patternList = transformationTable.get( key );
            // Lists are emptied but their keys stay, so a duration with no loaded patterns remains
            // in the table with an empty list.
            patternList.clear();
        }
        for( Element patternData: patternElementList )
        {
            TransformationPattern pattern = new TransformationPattern();
            pattern.loadData( patternData );
            // Each loaded pattern is filed under its own duration in minutes, and a list is
            // created for a duration not yet in the table.
            int duration = pattern.getDurationMinutes();
            List<TransformationPattern> patternList = transformationTable.get( duration );
            if( patternList == null )
            {
                patternList = new Vector<TransformationPattern>();
                transformationTable.put( duration, patternList );
            }
            patternList.add( pattern );
        }
	    
		String minTime = parent.getChildText(MIN_TIME);
		if (minTime != null) setMinTime(minTime);
		
		String maxTime = parent.getChildText(MAX_TIME);
		if (maxTime != null) setMaxTime(maxTime);
		
		String accumulative = parent.getChildText(IS_ACCUMULATIVE);
		// Each of these three settings is optional; when its element is missing, the current value
		// is kept.
		if (accumulative != null) setIsAccumulative(Boolean.parseBoolean(accumulative));
	}
}
