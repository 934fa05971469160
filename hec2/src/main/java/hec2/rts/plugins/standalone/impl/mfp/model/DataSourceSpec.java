/*
 * Describes one candidate source of time series or grid data: a DSS file, a priority, an interval
 * in minutes, and a DataLocation. The pathname, grid or time-series type, parameter and location
 * name are not stored here. They are read and written through the DataLocation, so replacing it
 * with setDataLocation changes all of them at once. Specs are written to and read from XML by
 * saveData and loadData, ordered by priority through compareTo, and matched by equalTo on
 * interval, grid flag and four pathname parts. Each spec also keeps a list of RecordInfo entries,
 * which getRecord searches for one that matches a requested time window.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;

import hec2.model.DataLocation;
import hec2.model.DataLocationType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;
import org.jdom.IllegalDataException;

/**
 * The class that defines a data source (dss pathname) for time series/grid data.
 */
public class DataSourceSpec implements Comparable<DataSourceSpec>
{
    /*
     * Data values
     */
    private String _groupName;
    /**
     * Starts as "" in the default constructor; the setter stores whatever it is given, including
     * null.
     */
    private String _dssFileName; // path to DSS file for this source
    private int _timeInterval; // the interval in minutes
    private int _priority; // The priority for this data source
    /**
     * Holds the pathname, data type, parameter and location name, so it must be non-null before
     * any of those accessors run.
     */
    private DataLocation _dataLocation; // any additional custom attributes
    /**
     * List of DSS records referenced by this data source (There can be one for each time window)
     */
    private List<RecordInfo> _recordList;
    /*
     * Other
     */
    final protected static String PRECIP_PARAMETER = "Precipitation";
    final public static String AIRTEMP_PARAMETER = "Air Temperature";
    /**
     * Element name that saveData gives to the child it creates for each spec.
     */
    final protected static String DATA_SOURCE_SPEC_TAG = "DataSourceSpec";
    
    /*
     * Constructors
     */
    /**
     * Create a {@link DataSourceSpec} with default values and no group name.
     */
    public DataSourceSpec()
    {
        _groupName = "";
        
        // Created before the setters below run, because setPathname and setIsGrid write into it
        // rather than into fields of this class.
        _dataLocation = new DataLocation();
        
        setPriority( 0 );
        setDssFileName( "" );
        setPathname( "" );
        setIsGrid( false );
        // A new spec defaults to an hourly time series with priority 0, an empty file name and an
        // empty pathname.
        setTimeInterval( 60 );
        _recordList = new ArrayList<RecordInfo>();
    }
    
    /**
     * Create a {@link DataSourceSpec} from an existing {@link DataSourceSpec} object
     * @param source The source object to copy all data from
     */
    public DataSourceSpec( DataSourceSpec source )
    {
        _groupName = source.getGroupName();
        // Cloned so that later edits to the copy's location, pathname or grid type leave the
        // source's DataLocation untouched.
        _dataLocation = (DataLocation)source._dataLocation.clone();
        
        setPriority( source.getPriority() );
        setDssFileName( source.getDssFileName() );
        setPathname( source.getPathname() );
        setIsGrid( source.isGrid() );
        setTimeInterval( source.getTimeInterval() );
        
        _recordList = new ArrayList<RecordInfo>(); // don't copy record list
    }
    
    /**
     * Returns the group name for this source (e.g., the subbasin)
     * @return the group name.
     */
    private String getGroupName()
    {
        return _groupName;
    }
    /**
     * Basic protected set method.
     * @param name
     */
    protected void setGroupName( String name )
    {
        _groupName = name;
    }
    /**
     * Get the location name for this source (e.g., the subbasin). This really just calls through to
     * {@link DataLocation#getName()}, falling back to the group name.
     * @return a name for the location.
     */
    public String getLocationName()
    {
        // A null DataLocation name falls back to the group name, which is "" unless setGroupName
        // has changed it.
        String name = getDataLocation().getName();
        if( name == null )
            name = getGroupName();
        
        return name;
    }
    /**
     * Sets the location name for this source (e.g., the subbasin).  This really just calls through to
     * {@link DataLocation#setName(String)}
     * @param name (not null)
     */
    public void setLocationName( String name )
    {
        getDataLocation().setName( name );
    }
    /**
     * Constructs a name for this object from component data (e.g., group name and time interval)
     * @return a name based on object data.
     */
    protected String buildLocationName()
    {
        // Worked values for group "Basin": an interval of 30 gives "Basin (30min)", 120 gives
        // "Basin (2hr)", and 90 gives "Basin (1hr)" because the hours come from integer division.
        StringBuilder name = new StringBuilder();
        name.append( getGroupName() );
        int timeStep = getTimeInterval();
        // An interval of zero or less adds no suffix, so the result is just the group name.
        if( getTimeInterval() > 0 )
        {
            name.append( " (" );
            if( timeStep < 60 )
                name.append( Integer.toString( timeStep ) ).append( "min" );
            else
                name.append( Integer.toString( timeStep / 60 ) ).append( "hr" );
            name.append( ")" );
        }
        return name.toString();
    }
    /**
     * Returns the priority for this candidate data source.
     * @return the priority of this data source.
     */
    public int getPriority()
    {
        return _priority;
    }
    /**
     * Set the priority for this candidate data source.
     * @param priority
     */
    public void setPriority( int priority )
    {
        _priority = priority;
    }
    /**
     * Returns the data file name where data for this  data source resides.
     * @return a data file path.
     */
    public String getDssFileName()
    {
        return _dssFileName;
    }
    /**
     * Set the data file name where data for this data source resides.
     * @param fileName (not null)
     */
    public void setDssFileName( String fileName )
    {
        _dssFileName = fileName;
    }
    /**
     * Returns the dss pathname of the data source
     * @return a dss pathname or "" (not null).
     */
    public String getPathname()
    {
        // A null DSS path is turned into "", so callers such as isEmptyPathname and equalTo never
        // receive null from here.
        String pathname = getDataLocation().getDssPath();
        if( pathname == null )
            pathname = "";
       
        return pathname;
    }
    /**
     * Sets the dss pathname of the data source
     * @param pathname (not null)
     */
    public void setPathname( String pathname )
    {
        getDataLocation().setDssPath( pathname );
    }
    /**
     * Returns true if the dss pathname from this spec is undefined (i.e., all dss parts are empty).
     * @return true if this spec is undefined.
     */
    protected boolean isEmptyPathname()
    {
        // Only the A, B, C and F parts are tested; a pathname whose only non-empty parts are D or
        // E still counts as empty.
        DSSPathname dssPathname = new DSSPathname( getPathname() );
        boolean isEmpty = false;
        if( dssPathname.aPart().isEmpty() && 
            dssPathname.bPart().isEmpty() &&
            dssPathname.cPart().isEmpty() &&
            dssPathname.fPart().isEmpty() )
        {
            isEmpty = true;
        }       
        return isEmpty;
    }
    /**
     * Returns true if this data source contains grid data
     * @return true if data source contains grid data.
     */
    public boolean isGrid()
    {
        // Any type other than GRID, including TIME_SERIES, makes this return false.
        return getDataLocation().getType().equals(DataLocationType.GRID);
    }
    /**
     * Set if this data source contains grid data
     * @param isGrid
     */
    public void setIsGrid( boolean isGrid )
    {
        if( isGrid )
            getDataLocation().setType( DataLocationType.GRID );
        else
            getDataLocation().setType( DataLocationType.TIME_SERIES );
    }
    /** 
     * The interval in minutes
     * @return the time interval in minutes.
     */
    public int getTimeInterval()
    {
        return _timeInterval;
    }
    /**
     * The interval in minutes.
     * @param timeInterval (in minutes)
     */
    public void setTimeInterval( int timeInterval )
    {
        _timeInterval = timeInterval;
    }
    /**
     * Get any additional, arbitrary attributes from this source.
     * @return the attributes of this source (not null)
     */
    public DataLocation getDataLocation()
    {
        return _dataLocation;
    }
    /**
     * Sets the data location of this source.
     * @param dl
     */
    public void setDataLocation( DataLocation dl )
    {
        _dataLocation = dl;
    }
    
    public void setParameter( String parameter )
    {
        getDataLocation().setParameter( parameter );
    }
    
    /**
     * Loads information for data items from xml
     * @param parent the element containing local data
     */
    protected void loadData( Element parent )
    {       
        // Reads from the given element itself, so parent must be the DataSourceSpec element, not
        // the container that saveData was handed. Each attribute and child is optional: a missing
        // one keeps the current value. Non-numeric priority or Interval text makes
        // Integer.parseInt throw NumberFormatException.
        String attribute = parent.getAttributeValue( "priority" );
        if( attribute != null )
            setPriority( Integer.parseInt( attribute ) );
        
        Element element = parent.getChild( "DssFileName" );
        if( element != null )
            setDssFileName( element.getText() );

        element = parent.getChild( "Pathname" );
        if( element != null )
            setPathname( element.getText());
        
        element = parent.getChild( "IsGrid" );
        if( element != null )
            setIsGrid( Boolean.parseBoolean( element.getText() ) );

        element = parent.getChild( "Interval" );
        if( element != null )
            setTimeInterval( Integer.parseInt( element.getText() ) );
        
        // Read last, so whatever fromXML sets on the location overrides the pathname and grid type
        // applied just above.
        element = parent.getChild( "DataLocation" );
        if( element != null )
            getDataLocation().fromXML( element );
    }
    
    /**
     * Saves selection data to the specified element (xml file)
     * @param parent the element to store local data to.
     */
    protected void saveData( Element parent )
    {
        Element element = null;
        // Writes a new DataSourceSpec child under parent, holding priority, file name, grid flag
        // and interval. The pathname has no element of its own here.
        Element specElement = new Element( DATA_SOURCE_SPEC_TAG );
        specElement.setAttribute( "priority", Integer.toString( getPriority() ) );
        // The child is attached before it is filled, so if toXML fails below, the partly filled
        // element stays in parent.
        parent.addContent( specElement );

        element = new Element( "DssFileName" );
        element.addContent( getDssFileName() );
        specElement.addContent( element );

        element = new Element( "IsGrid" );
        element.addContent( Boolean.toString( isGrid() ) );
        specElement.addContent( element );

        element = new Element( "Interval" );
        element.addContent( Integer.toString( getTimeInterval() ) );
        specElement.addContent( element );

        try
        {
            // See if we need to fill in default data location name
            DataLocation dataLocation = getDataLocation();
            String aStr = dataLocation.getName();
            if( ( aStr == null ) )
            {
                // A null name is replaced with "" on this spec's own DataLocation, so saving also
                // changes the object being saved.
                dataLocation.setName( "" );
            }
            
            getDataLocation().toXML( specElement );
        }
        catch( IllegalDataException ex )
        {
            // The exception is logged at SEVERE and not rethrown, so callers carry on as if the
            // save succeeded.
            Logger.getLogger( DataSourceSpec.class.getName() ).log( Level.SEVERE, "Error saving data location " + getDataLocation().toString(), ex );
        }
    }
    
    /**
     * Basic comparison to other items.  Sorts based on priority.
     * @param other the object to compare with.
     * @return the difference between this priority and the other priority.
     */
    @Override
    public int compareTo( DataSourceSpec other )
    {
        // quick check for equal
        if( getPriority() == other.getPriority() ) return 0;
       
        // Ascending by priority, so lower numbers sort first; for example, priorities 2 and 5 give
        // -3, placing the first spec ahead.
        int result = getPriority() - other.getPriority();
        
        return result;
    }
    
    /**
     * Determine if this {@link DataSourceSpec} object is the same as another
     * by comparing significant attributes.<br/>
     * 
     * 
     * @param other The other {@link DataSourceSpec} to compare with.
     * @return True if all data element match.  Pathnames are compared regardless of case.
     */
    public boolean equalTo( DataSourceSpec other )
    {
        // File name, priority, group name and the D and E pathname parts are ignored. For example,
        // "/a/b/c///f/" matches "/A/B/C///F/" when the interval and grid flag also agree.
        boolean isEqual = true;
        
        // check TimeInterval
        if( getTimeInterval() != other.getTimeInterval() )
        {
            isEqual = false;
        }
        // check: Grid
        else if( isGrid() != other.isGrid() )
        {
            isEqual = false;
        }
        // check: pathname
        else
        {
            DSSPathname thisPath = new DSSPathname( getPathname() );
            DSSPathname otherPath = new DSSPathname( other.getPathname() );
            // Each part is upper-cased before comparing, so the comparison ignores case.
            if( !thisPath.aPart().toUpperCase().equals( otherPath.aPart().toUpperCase() ) )
            {
                isEqual = false;
            }
            else if( !thisPath.bPart().toUpperCase().equals( otherPath.bPart().toUpperCase() ) )
            {
                isEqual = false;
            }
            else if( !thisPath.cPart().toUpperCase().equals( otherPath.cPart().toUpperCase() ) )
            {
                isEqual = false;
            }
            else if( !thisPath.fPart().toUpperCase().equals( otherPath.fPart().toUpperCase() ) )
            {
                isEqual = false;
            }
        }       
        return isEqual;
    }

    /**
     * List of DSS records referenced by this data source<br/>
     * (There can be one for each time window)
     */
    public List<RecordInfo> getRecordList()
    {
        // Returns the live list, so callers that add to it change this spec directly.
        return _recordList;
    }

    public void setRecordList( List<RecordInfo> recordList )
    {
        _recordList = recordList;
    }
    
    /**
     * Get the Record whose data time window falls within (or spans)
     * the given start and end times.
     * @param startTime
     * @param endTime
     * @return the record information object for the record whose data 
     * time window falls within (or spans) the given start and end times.
     */
    public RecordInfo getRecord( HecTime startTime, HecTime endTime )
    {
        int thisStartTime, thisEndTime, recordStartTime, recordEndTime;
        thisStartTime = startTime.value();
        thisEndTime = endTime.value();
        List<RecordInfo> recordList = getRecordList();
        // Records are checked in list order and the first match wins. Worked case for a request
        // from 100 to 200: a record from 0 to 50 is skipped as too early, one from 50 to 150
        // overlaps only partly and is passed over, and one from 0 to 300 is returned.
        Iterator<RecordInfo> iter = recordList.iterator();
        while( iter.hasNext() )
        {
            RecordInfo record = iter.next();
            recordStartTime = record.getStartTime().value();
            recordEndTime = record.getEndTime().value();
            if( recordEndTime < thisStartTime )
            {
                continue; // the record is before the time of interest; keep looking
            }
            else if( recordStartTime <= thisStartTime && recordEndTime >= thisEndTime )
            {
                return record; // the recorded data spans the time of interest
            }
            else if( recordStartTime >= thisStartTime && recordEndTime <= thisEndTime )
            {
                // A record that lies inside the requested window also matches; for a request from
                // 100 to 200, a record from 120 to 180 is returned.
                return record; // the time of interest spans the recorded data
            }
        }
        // Reached when the list is empty or no record contains, or is contained by, the window.
        return null;
    }
}
