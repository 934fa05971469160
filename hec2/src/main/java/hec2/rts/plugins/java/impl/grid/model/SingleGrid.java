package hec2.rts.plugins.java.impl.grid.model;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.j;
import com.rma.message.Message;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.AsciiDeserializer;
import hec.io.DSSIdentifier;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.GridGlyphDataRecord;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.transform.CoordinateInfo;
import hec.model.GridContainerManager;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Vector;

import org.jdom.Document;

import rma.util.Clipping;
import rma.util.PrecipColorContour;
import rma.util.RMAIO;

/**
 * Manages all of the information associated with a single grid.
 */
public class SingleGrid
	extends AbstractXMLManager
	implements MapObjectInterface, GridContainerManager
{
	private transient DSSIdentifier _dssIdentifier = new DSSIdentifier();
	private String _dssFilename;
	private String _dssPathname;
	
	private CoordinateInfo _coordinateInfo;
	private transient GridInfo   _gridInfo;
	private transient GridData _gridData;
	private transient WorldRect _extent;
	private GridGlyphDataRecord _glyphDataRec;
	private transient boolean _initd;
	private transient boolean _isNegative;
	private transient MapIdentifier _mapIdentifier = null;

	

	/**
	 * Loads the grid data from the DSS file.
	 */
	public void init()
	{
		load();
	}
	
	public boolean hasBeenInitd()
	{
		return _initd;
	}

	/**
	 * Gets the all of the grid information from the DSS file.
	 */
	public void load()
	{
		DSSIdentifier dssIdentifier = getDSSIdentifier();
		if(_initd)
		{
			// already loaded
		}
		else
		{
			// the DssFileManager may not be ready yet; if so, simply return
			// and wait to be called again at an appropriate time.
			DssFileManager dssFileManager = getDSSFileManager();
			if(dssFileManager == null)
			{
				// nothing to load from
			}
			else
			{
				try
				{
					// A missing or empty filename or path leaves _initd false, so later getters
					// try the load again.
					if(dssIdentifier.getFileName() == null)
					{
						// invalid DSS filename
					}
					else
					if(dssIdentifier.getFileName().length() == 0)
					{
						// invalid DSS filename
					}	
					else
					if(dssIdentifier.getDSSPath() == null)
					{
						// invalid DSS path
					}
					else
					if(dssIdentifier.getDSSPath().length() == 0)
					{
						// invalid DSS path
					}
					else
					{
						System.out.println("SingleGridManager.load:reading Grid at " + dssIdentifier);
						Vector vectDSSData = dssFileManager.getGriddedData(dssIdentifier);
						if(vectDSSData == null)
						{
							System.out.println(getName() + ".load: no Grid data found for " 
							+ _dssIdentifier);
						}
						else
						{
							Object object = vectDSSData.get(0);
							if(object instanceof GridInfo)
							{
								_gridInfo = (GridInfo)object;
							}
							
							//get the gridData
							object = vectDSSData.get(1);
							if(object instanceof GridData)
							{
								_gridData = (GridData)(object);
							}
							
							// This is set even when neither element has the expected type, so the
							// fields can stay null and no reload happens until unload() or
							// reset().
							_initd = true;
							
							// Does the glyph have auto contour set?  If so
							// set min and max on colorcontour to whatever this
							// grid has for min and max
							if( getDataRecord().getAutoContour() )
							{
								getDataRecord().getColorContour().setMinValue(getMinimumElevation());
								getDataRecord().getColorContour().setMaxValue(getMaximumElevation());
							}
							
							// Drops the cached extent so that getExtent recomputes it from the
							// newly loaded GridInfo.
							_extent = null;
						}
					}
				}
				catch(Exception ex)
				{
					System.out.println(getName() + ".init: RMI Error retrieving GriddedData" + ex);
				}
			}
		}
	}

	public void unload()
	{
		// The cached extent is kept. Getters reload on next access because _initd is cleared.
		_gridInfo = null;
		_gridData = null;
		_initd = false;
	}

	/**
	 * return row, col bounding given point
	 * If point is NOT in cell, return {-1, -1}
	 */
	public int[] getRowColAtPt(WorldPt wp)
	{
		WorldRect rect = getExtent();
		int[] iVals = new int[2];
		iVals[1] = -1;
		iVals[0] = -1;
		if(rect == null)
		{
			return iVals;
		}
		
		// is point inside the extents of the grid?
		if(rect.contains(wp) == false)
		{
			return iVals;
		}
		
		int nGridHgt = getAreaHeight();
		nGridHgt--;
		int nGridWdt = getAreaWidth();

		double cellSize = getGridInfo().getCellSize();
		
		// find the cell
		int col = (int)(( (wp.e-rect.w)) / cellSize);

		// check that the column is within the grid
		if(col >= nGridWdt)
		{
			return iVals;
		}

		// Rows are counted up from the southern edge, so the distance down from the north edge is
		// subtracted from the top row index. Example: height 10, cell size 2, a point 3 units
		// below the north edge gives 9 - (int)(3/2) = 8.
		int row =  nGridHgt-(int)(( (rect.n-wp.n) ) /cellSize);

		if(row < 0)
		{
			return iVals;
		}
		
		// The data is row-major from the bottom row, so the flat index is row*width+col. Checking
		// it against the data length guards against data shorter than width*height, including the
		// empty array returned when no data is loaded.
		if(row*nGridWdt+col < getData().length)
		{
			double ll_cellX = _gridInfo.getLowerLeftCellX();
			double ll_cellY = _gridInfo.getLowerLeftCellY();
			iVals[0] = row+(int)ll_cellY;
			iVals[1] = col+(int) ll_cellX;
		}

		return iVals;
	}

	public double getElevation(WorldPt wpt)
	{
		float val = getValueAtPt(wpt);
		if (val == Float.NEGATIVE_INFINITY)
			return Double.NEGATIVE_INFINITY;
		return val;		
	}
	
	/**
	 * Gets the value at a given point.
	 * Returns Float.NEGATIVE_INFINITY if point is not in grid
	 */ 
	public float getValueAtPt(WorldPt wpt)
	{
		WorldRect rect = getExtent();
		float fRetVal = Float.NEGATIVE_INFINITY;
		if(rect == null)
		{
			return fRetVal;
		}
		
		// is point inside the extents of the grid?
		if(rect.contains(wpt) == false)
		{
			return fRetVal;
		}
		
		int nGridHgt = getAreaHeight();
		nGridHgt--;
		int nGridWdt = getAreaWidth();

		double cellSize = getGridInfo().getCellSize();
		
		// find the cell
		int col = (int)(( (wpt.e-rect.w)) / cellSize);

		// check that the column is within the grid
		if(col >= nGridWdt)
		{
			return fRetVal;
		}

		// Same bottom-up row numbering as getRowColAtPt. Row 0 is the southern row of the
		// flattened data.
		int row =  nGridHgt-(int)(( (rect.n-wpt.n) ) /cellSize);

		if(row < 0)
		{
			return fRetVal;
		}
		float[] fVals = getData();
		// Indices past the data length leave the NEGATIVE_INFINITY "not in grid" result in place.
		if(row*nGridWdt+col < fVals.length)
		{
			fRetVal = fVals[row*nGridWdt+col];
		}

		return fRetVal;
	}

	/**
	 * Gets the coordinate info class that defines how to render this
	 * data to the map.
	 */
	public CoordinateInfo getCoordinateInfo()
	{
		return _coordinateInfo;
	}

	/**
	 * Sets the coordinate info class that defines how to render this
	 * data to the map.
	 */
	public void setCoordinateInfo(CoordinateInfo ci)
	{
		_coordinateInfo = ci;
		setModified(true);
	}

	/**
	 * Sets the DSS information.
	 */
	public void setDssInfo(String dssFilename, String dssPathname)
	{
		try
		{
			// Stored relative to the current project when possible. If there is no project or the
			// conversion throws, the name is kept as given. getDSSFilename resolves it back.
			_dssFilename = Project.getCurrentProject().getRelativePath(dssFilename);
		}
		catch(Exception ex)
		{
			_dssFilename = dssFilename;
		}
		_dssPathname = dssPathname;
		setModified(true);
	}

	/**
	 * DssFileManager to use when loading data.
	 */
	public DssFileManager getDSSFileManager()
	{
		return j.getDssFileManager();
	}

	/**
	 * Returns the object which identifies the data associated with this
	 * grid.  This object is passed to DssFileManager.getGriddedData
	 * to get the data for this object.
	 */
	public DSSIdentifier getDSSIdentifier()
	{
		// The field is transient, so it may be null here. It is rebuilt from the stored filename
		// and pathname on every call, with start and end times parsed from the path.
		if(_dssIdentifier == null)
		{
			_dssIdentifier = new DSSIdentifier();
		}
		_dssIdentifier.setFileName(getDSSFilename());
		_dssIdentifier.setDSSPath(_dssPathname);
		HecTime endTime = new HecTime();
		GridInfo.getEndTimeFromPath(_dssPathname, endTime);
		_dssIdentifier.setEndTime(endTime);
		HecTime startTime = new HecTime();
		GridInfo.getStartTimeFromPath(_dssPathname, startTime);
		_dssIdentifier.setStartTime(startTime);
		return _dssIdentifier;
	}

	/**
	 * The filename of the DSS file that contains the data for this object.
	 */
	public String getDSSFilename()
	{
		String strFName;
		// Relative names are made absolute against the current project. If that fails, the stored
		// name is returned unchanged.
		if(RMAIO.isFullPath(_dssFilename))
		{
			strFName = _dssFilename;
		}
		else
		{
			try
			{
				strFName
					= Project.getCurrentProject().getAbsolutePath(_dssFilename);
			}
			catch(Exception ex)
			{
				strFName = _dssFilename;
			}
		}
		return strFName;
	}

	/**
	 * The pathname of the DSS information for this object.
	 */
	public String getPathName()
	{
		return _dssPathname;
	}

	/**
	 * The GridInfo object associated with this object.
	 */
	public GridInfo getGridInfo()
	{
		// load if not yet loaded
		if (!_initd)
			init();
		return _gridInfo;
	}

	/**
	 * The gridded data object associated with this object.
	 */
	public GridData getGridData()
	{
		// load if not yet loaded
		if (!_initd)
			init();		
		
		return _gridData;
	}

	/**
	 * Returns the data from the GridData object as a float array.
	 */
	public float[] getData()
	{
		// load if not yet loaded
		if (!_initd)
			init();		

		if(_gridData == null)
		{
			return new float[0];
		}
		return _gridData.getData();
	}

	public int getAreaWidth()
	{
		if(_gridInfo == null)
		{
			return 0;
		}
		else
		{
			return _gridInfo.getNumberOfCellsX();
		}
	}

	public int getAreaHeight()
	{
		if(_gridInfo == null)
		{
			return 0;
		}
		else
		{
			return _gridInfo.getNumberOfCellsY();
		}
	}

	public double getResolutionX()
	{
		if(_gridInfo == null)
		{
			return 0;
		}
		else
		{
			return _gridInfo.getCellSize();
		}
	}

	public double getResolutionY()
	{
		if(_gridInfo == null)
		{
			return 0;
		}
		else
		{
			return _gridInfo.getCellSize();
		}
	}

	public double getMinimumElevation()
	{
		// if the data record has a min clip, return that value
		if (_glyphDataRec != null
				&& _glyphDataRec.getAutoContour() == false)
		{
			Clipping c = _glyphDataRec.getColorContour().getMinClipping();
			if (c != null)
				return c.getValue();
		}
		
		if( _gridInfo != null )
		{
			return _gridInfo.getMinDataValue();
		}
		else
		{
			return 0;
		}
	}

	public double getMaximumElevation()
	{
		// if the data record has a max clip, return that value
		if (_glyphDataRec != null
				&& _glyphDataRec.getAutoContour() == false)
		{
			Clipping c = _glyphDataRec.getColorContour().getMaxClipping();
			if (c != null)
				return c.getValue();
		}

		if( _gridInfo != null )
		{
			return _gridInfo.getMaxDataValue();
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Unlike getMinimumElevation, this ignores any contour clipping.
	 */
	public double getMinimumValue()
	{
		if( _gridInfo != null )
		{
			return _gridInfo.getMinDataValue();
		}
		else
		{
			return 0;
		}
	}

	public double getMaximumValue()
	{
		if( _gridInfo != null )
		{
			return _gridInfo.getMaxDataValue();
		}
		else
		{
			return 0;
		}
	}
	
	public void setExtent(WorldRect rect)
	{
		// the extent is always computed from the grid info
	}
	

	public WorldRect getExtent()
	{
		// The extent is cached and only cleared by load().
		if(_extent == null)
		{
			if(_gridInfo == null)
			{
				return null;
			}
			else
			{
				// The extent is the lower-left cell indices times the cell size, out to those
				// indices plus the cell counts. Example: lower-left (10,20), cell size 2000 and
				// 5x3 cells give corners (20000,40000) and (30000,46000).
				double cellSize = _gridInfo.getCellSize();
				double ll_cellX = _gridInfo.getLowerLeftCellX();
				double ll_cellY = _gridInfo.getLowerLeftCellY();
				double nwidth = _gridInfo.getNumberOfCellsX();
				double nheight = _gridInfo.getNumberOfCellsY();
				_extent = new WorldRect(ll_cellX*cellSize,
										ll_cellY*cellSize,
										(ll_cellX+nwidth)*cellSize,
										(ll_cellY+nheight)*cellSize);
			}
		}
		return _extent;
	}

	/**
	 * Return the time step between the start and end times of the path.
	 */
	public String getTimeStep()
	{
		HecTime startTime = new HecTime();
		HecTime endTime = new HecTime();
		GridInfo.getEndTimeFromPath(getPathName(), endTime);
		GridInfo.getStartTimeFromPath(getPathName(), startTime);

		// Results are truncated to whole units: 90 minutes gives "1 Hour". A span of a week or
		// more gives "unknown".
		long ltimediff = endTime.getTimeInMillis()
						- startTime.getTimeInMillis();

		if( ltimediff < 60*60*1000 )
		{
			int nMins = (int)(ltimediff/(60*1000));
			return String.valueOf(nMins) + " Minute" + (nMins==1?"":"s");
		}
		else if( ltimediff < 24*60*60*1000 )
		{
			int nHrs = (int)(ltimediff/(60*60*1000));
			return String.valueOf(nHrs) + " Hour" + (nHrs==1?"":"s");
		}
		else if( ltimediff < 7*24*60*60*1000 )
		{
			int nDays = (int)(ltimediff/(24*60*60*1000));
			return String.valueOf(nDays) + " Day" + (nDays==1?"":"s");
		}
		return "unknown";
	}

	public GridGlyphDataRecord  getDataRecord()
	{
		if( _glyphDataRec == null)
		{
			// Create the data rec
			_glyphDataRec = new GridGlyphDataRecord();

			// determine the proper color contour to apply
			Vector vPath = DSSPathname.parseDssPath(getDSSIdentifier().getDSSPath());
			// A path with fewer than 5 parts keeps the record's default contour, with no min, max
			// or tick interval set.
			if( vPath == null || vPath.size() < 5 )
			{
				return _glyphDataRec;
			}

			// A third path part equal to PRECIP selects the precipitation color contour. Any other
			// value keeps the default one.
			if( vPath.elementAt(2).toString().equals("PRECIP") )
			{
				_glyphDataRec.setColorContour(new PrecipColorContour());
			}

			// set the color contour to match these dims
			_glyphDataRec.getColorContour().setMinValue(getMinimumElevation());
			_glyphDataRec.getColorContour().setMaxValue(getMaximumElevation());

			// Set the tick interval to a quarter of the range, truncated to its leading digit
			double dInterval = (getMaximumElevation()-getMinimumElevation())/4;
			int nOrder = (int)Math.floor(Math.log10(dInterval));
			dInterval = (int)(dInterval/Math.pow(10.0,nOrder));
			dInterval *= Math.pow(10.0,nOrder);
			_glyphDataRec.setTicInterval(dInterval);
		}
		return _glyphDataRec;
	}
 
	public void reset()
	{
		// Clearing the record makes getDataRecord rebuild it. Clearing _initd makes the next data
		// access reload the grid.
		_glyphDataRec = null;
		_initd = false;
	}

	public HecTime[] getCatalogTimes()
	{
		HecTime startTime = new HecTime();
		HecTime endTime = new HecTime();
		GridInfo.getEndTimeFromPath(getPathName(), endTime);
		GridInfo.getStartTimeFromPath(getPathName(), startTime);
		return new HecTime[] { startTime, endTime };
	}

	public void setDataRecord(GridGlyphDataRecord grgdr)
	{
		this._glyphDataRec = grgdr;
		if( _glyphDataRec != null )
		{
			_glyphDataRec.setModified(true);
		}
	}

    public MapIdentifier getMapIdentifier()
    {
        return _mapIdentifier;
    }

    public void setMapIdentifier(MapIdentifier identifier)
    {
        _mapIdentifier = identifier;
    }

	protected boolean loadDocument(Document document)
	{
		if(document == null)
		{
			return false;
		}

		// nothing to set from the document
		return true;
	}

	/**
	 * Method to read in the data from the correct file.  It uses the identifier 
	 * to get the Input file.
	 * @return whether or not the file was read in successfully
	 */
	public boolean readFile(Identifier identifier)
	{
		int row = -1;
		int col = -1;
		int count = 1;
		boolean readSuccessful = false;
		String gridName = new String();
		
		HecFile fileToOpen = identifier.getFile();
		if (fileToOpen == null)
		{
			System.out.println("SingleGridManager.readFile: no file for " + getName());
			return false;
		}
		
		System.out.println("opening " + fileToOpen.getPath());
		
			try
			{
				BufferedReader br = fileToOpen.getBufferedReader();
				
				if(br == null)
				{
					return false;
				}
				else
				{
					AsciiDeserializer asciiDeserializer = new AsciiDeserializer(br);
						
					// Maps the older class name for the glyph record to the current one, so files
					// naming it still deserialize.
					asciiDeserializer.addClassMapping(
							"hec.gridUtil.client.GridGlyphDataRecord",
							hec.map.GridGlyphDataRecord.class.getName());
					
					//Deserialize the data from the given file into this object.
					//Keep track of if it worked or not.
					try
					{
						readSuccessful = asciiDeserializer.deserializeObject(this);
					}
					finally
					{
						br.close();
					}
				}
				
			}
			catch (IOException e)
			{
				//Create a message that states that the file could not be opened correctly 
				String msg = "Failed to open file " + identifier.getPath();
				Message message = new Message(msg, Color.red);
				Browser.getBrowserFrame().addMessage(message);
				
				//return a false indicating that the file could not be read in correctly.
				return false;
			}
			
			// Fields just read from the file match what is on disk, so the object is marked
			// unmodified even when the read failed.
			setModified(false);
			if (!readSuccessful)
			{
				//Create a message that states that the file could not be read correctly 
				String strMsg = "Failed to correctly read file " + identifier.getPath();
				Message message = new Message(strMsg, Color.red);
				Browser.getBrowserFrame().addMessage(message);
			}
			return readSuccessful;
	}

	public void setIsNegative(boolean fIsNegative)
	{
		_isNegative = fIsNegative;
	}

	public boolean isNegative()
	{
		return _isNegative;
	}
	
	/**
	 * This container holds a single grid, so the list size is always 1.
	 */
	public int getListSize()
	{
		return 1;
	}

	/**
	 * Returns proj file defined coordinate reference system
	 */
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		Project p = getProject();
		return p != null ? p.getCoordinateReferenceSystem() : null;
	}
}
