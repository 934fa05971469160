package hec2.rts.plugins.java.impl.grid.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.lang.TimeStep;
import hec.map.ElevationGlyphDataRecord;
import hec.map.GridGlyphDataRecord;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.transform.CoordinateInfo;
import hec.model.GridContainerManager;

import client.RTS;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * A gridded data set: the grid records of a record path (its time parts left blank) found in a
 * list of record files, one {@link SingleGrid} per time, ordered by time and limited to the set's
 * time window. The map shows one grid at a time: the current position.
 */
public class GridSet extends AbstractXMLManager implements MapObjectInterface, GridContainerManager
{
	static
	{
		// A grid set is drawn on the map as a series of grids, and a single grid as one grid.
		MapGlyphFactory.addMapping(GridSet.class.getName(), "hec2.rts.plugins.java.impl.grid.map.GridSetGlyph");
		MapGlyphFactory.addMapping(SingleGrid.class.getName(), "hec2.rts.plugins.java.impl.grid.map.GridGlyph");
	}

	private List<String> _fileList = new ArrayList<String>();
	private String _dssPath = "";
	private String _timeStep = "";
	private CoordinateReferenceSystem _crs;
	private boolean _instantaneous;
	private boolean _minMaxOverridden;
	private double _minimum;
	private double _maximum;
	private boolean _cwmsGridSet;
	private String _cwmsFilePrefix;
	private FileLocation _fileLocation = FileLocation.Local;
	private HecTime _startTime = new HecTime();
	private HecTime _endTime = new HecTime();

	private transient List<SingleGrid> _grids = new ArrayList<SingleGrid>();
	private transient boolean _catalogLoaded;
	private transient int _position;
	private transient boolean _convertUTC;
	private transient TimeZone _timeZone;
	private transient ElevationGlyphDataRecord _dataRecord;
	private transient MapIdentifier _mapIdentifier;
	private transient CoordinateInfo _coordinateInfo;

	public GridSet()
	{
		super();
	}

	// ------------------------------------------------------------ definition

	public List<String> getFileList()
	{
		return _fileList;
	}

	public String getDSSPath()
	{
		return _dssPath;
	}

	public String getTimeStep()
	{
		if ((_timeStep == null || _timeStep.isEmpty()) && !getGrids().isEmpty())
		{
			return _grids.get(0).getTimeStep();
		}
		return _timeStep == null ? "" : _timeStep;
	}

	/** Sets files, path, time window and step; the grids are catalogued again when next used. */
	public void setMapInfo(List files, String dssPath, HecTime start, HecTime end, String timeStep)
	{
		_fileList = new ArrayList<String>();
		if (files != null)
		{
			for (Object f : files)
			{
				_fileList.add(String.valueOf(f));
			}
		}
		_dssPath = dssPath == null ? "" : dssPath;
		_timeStep = timeStep == null ? "" : timeStep;
		_startTime = start == null ? new HecTime() : new HecTime(start);
		_endTime = end == null ? new HecTime() : new HecTime(end);
		setMapInfo(true);
		setModified(true);
	}

	/** As above with the window as text ("" leaves it open); load reads the catalog now. */
	public void setMapInfo(List files, String dssPath, String start, String end, String timeStep, boolean load)
	{
		setMapInfo(files, dssPath, time(start), time(end), timeStep);
		if (load)
		{
			loadCatalog();
		}
	}

	private static HecTime time(String text)
	{
		HecTime t = new HecTime();
		if (text != null && !text.trim().isEmpty())
		{
			t.set(text.trim());
		}
		return t;
	}

	/** A true reset makes the next use catalogue the grids again. */
	public void setMapInfo(boolean reset)
	{
		if (reset)
		{
			_catalogLoaded = false;
		}
	}

	public void setDefaultAbsTimeWindow(HecTime start, HecTime end)
	{
		_startTime = start == null ? new HecTime() : new HecTime(start);
		_endTime = end == null ? new HecTime() : new HecTime(end);
		_catalogLoaded = false;
	}

	/** The window of a relative time window, already worked out against the current time. */
	public void setDefaultRelTimeWindow(HecTime start, HecTime end)
	{
		setDefaultAbsTimeWindow(start, end);
	}

	public boolean isUndefinedTimeWindow()
	{
		return !_startTime.isDefined() && !_endTime.isDefined();
	}

	/** The set's own dates (the animation's): of its first grid in the window, else the window's start. */
	public HecTime getStartTime()
	{
		HecTime[] times = getCatalogTimes();
		return times[0].isDefined() ? times[0] : new HecTime(_startTime);
	}

	/** The end of the set's last grid in the window, else the window's end. */
	public HecTime getEndTime()
	{
		HecTime[] times = getCatalogTimes();
		return times[1].isDefined() ? times[1] : new HecTime(_endTime);
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
	{
		_crs = crs;
		_coordinateInfo = null;
		setModified(true);
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	public boolean isInstantaneous()
	{
		return _instantaneous;
	}

	public void setInstantaneous(boolean instantaneous)
	{
		_instantaneous = instantaneous;
	}

	public boolean isMinMaxOverridden()
	{
		return _minMaxOverridden;
	}

	public void setMinMaxOverridden(boolean overridden)
	{
		_minMaxOverridden = overridden;
	}

	public void setMinimumElevation(double min)
	{
		_minimum = min;
	}

	public void setMaximumElevation(double max)
	{
		_maximum = max;
	}

	public boolean isCWMSGridSet()
	{
		return _cwmsGridSet;
	}

	public void setIsCWMSGridSet(boolean cwms)
	{
		_cwmsGridSet = cwms;
	}

	public String getCWMSFilePrefix()
	{
		return _cwmsFilePrefix;
	}

	public FileLocation getFileLocation()
	{
		return _fileLocation;
	}

	public void setFileLocation(FileLocation location)
	{
		_fileLocation = location == null ? FileLocation.Local : location;
	}

	/** Grid times in the record files are UTC: shown in the zone given when convert is set. */
	public void setConvertUTC(boolean convert, TimeZone timeZone)
	{
		_convertUTC = convert;
		_timeZone = timeZone;
	}

	// ------------------------------------------------------------ catalog

	/** Finds the grids of the path in the files, within the time window. */
	public void loadCatalog()
	{
		List<SingleGrid> grids = new ArrayList<SingleGrid>();
		DssFileManager dm = new hec2.rts.plugin.model.DssFileManagerProxy(_fileLocation == FileLocation.Remote);
		for (String file : expandFiles(absoluteFiles(_fileList), dm))
		{
			for (String path : searchPaths(_dssPath, file, dm))
			{
				HecTime t = new HecTime();
				GridInfo.getStartTimeFromPath(path, t);
				if (!inWindow(t))
				{
					continue;
				}
				SingleGrid grid = new SingleGrid();
				grid.setName(getName());
				grid.setProject(getProject());
				grid.setDssInfo(file, path);
				grid.setModified(false);
				grids.add(grid);
			}
		}
		Collections.sort(grids, new Comparator<SingleGrid>()
		{
			@Override
			public int compare(SingleGrid g1, SingleGrid g2)
			{
				return Long.compare(g1.getCatalogTimes()[0].getTimeInMillis(), g2.getCatalogTimes()[0].getTimeInMillis());
			}
		});
		_grids = grids;
		_catalogLoaded = true;
		if (_position >= _grids.size())
		{
			_position = 0;
		}
	}

	private boolean inWindow(HecTime t)
	{
		if (!t.isDefined())
		{
			return false;
		}
		HecTime shown = toShown(t);
		if (_startTime.isDefined() && shown.compareTo(_startTime) < 0)
		{
			return false;
		}
		return !(_endTime.isDefined() && shown.compareTo(_endTime) > 0);
	}

	/** A grid time as shown: moved from UTC into the set's zone when it converts. */
	private HecTime toShown(HecTime t)
	{
		HecTime shown = new HecTime(t);
		if (_convertUTC && _timeZone != null && t.isDefined())
		{
			shown.addMinutes(_timeZone.getOffset(t.getTimeInMillis()) / 60000);
		}
		return shown;
	}

	/** The files made absolute against the watershed's data folder, as the selector stores them. */
	private static List<String> absoluteFiles(List<String> files)
	{
		List<String> out = new ArrayList<String>();
		String dataDir = null;
		if (RTS.getBrowserFrame() != null && RTS.getBrowserFrame().getWatershedLocation() != null)
		{
			dataDir = RTS.getBrowserFrame().getWatershedLocation().getDataDirectory();
		}
		if (dataDir == null && Project.getCurrentProject() != null)
		{
			dataDir = Project.getCurrentProject().getProjectDirectory();
		}
		for (String f : files)
		{
			out.add(RMAIO.isFullPath(f) || dataDir == null ? f : dataDir + "/" + f);
		}
		return out;
	}

	/** Wildcard names ("*" in the file name) become the files of their folder that fit. */
	private static List<String> expandFiles(List<String> files, DssFileManager dm)
	{
		List<String> out = new ArrayList<String>();
		for (String f : files)
		{
			if (f.indexOf('*') < 0)
			{
				out.add(f);
				continue;
			}
			File dir = new File(RMAIO.getDirectoryFromPath(f));
			String regex = RMAIO.getFileFromPath(f).replace(".", "\\.").replace("*", ".*");
			String[] names = dir.list();
			if (names == null)
			{
				continue;
			}
			java.util.Arrays.sort(names);
			for (String name : names)
			{
				if (name.matches(regex))
				{
					out.add(new File(dir, name).getPath());
				}
			}
		}
		return out;
	}

	private static Vector<String> searchPaths(String dssPath, String file, DssFileManager dm)
	{
		DSSIdentifier id = new DSSIdentifier(file, "");
		DSSPathname p = new DSSPathname();
		if (dssPath == null || dssPath.isEmpty() || p.setPathname(dssPath) != 0)
		{
			return dm.searchDSSPaths(id, "*", "*", "*", "*", "*", "*");
		}
		return dm.searchDSSPaths(id, part(p.getAPart()), part(p.getBPart()), part(p.getCPart()), "*", "*", part(p.getFPart()));
	}

	private static String part(String s)
	{
		return s == null || s.isEmpty() ? "*" : s;
	}

	/** First and last grid times of the path in the files (as stored), each undefined when none. */
	public static HecTime[] getCatalogTimes(String dssPath, List files, DssFileManager dm)
	{
		HecTime first = new HecTime();
		HecTime last = new HecTime();
		if (files != null)
		{
			List<String> names = new ArrayList<String>();
			for (Object f : files)
			{
				names.add(String.valueOf(f));
			}
			for (String file : expandFiles(names, dm != null ? dm : DssFileManagerImpl.getDssFileManager()))
			{
				for (String path : searchPaths(dssPath, file, dm != null ? dm : DssFileManagerImpl.getDssFileManager()))
				{
					HecTime start = new HecTime();
					HecTime end = new HecTime();
					GridInfo.getStartTimeFromPath(path, start);
					GridInfo.getEndTimeFromPath(path, end);
					if (!end.isDefined())
					{
						end = start;
					}
					if (start.isDefined() && (!first.isDefined() || start.compareTo(first) < 0))
					{
						first = new HecTime(start);
					}
					if (end.isDefined() && (!last.isDefined() || end.compareTo(last) > 0))
					{
						last = new HecTime(end);
					}
				}
			}
		}
		return new HecTime[] {first, last};
	}

	/** First and last grid times of the set, as shown. */
	public HecTime[] getCatalogTimes()
	{
		List<SingleGrid> grids = getGrids();
		if (grids.isEmpty())
		{
			return new HecTime[] {new HecTime(), new HecTime()};
		}
		HecTime[] first = grids.get(0).getCatalogTimes();
		HecTime[] last = grids.get(grids.size() - 1).getCatalogTimes();
		return new HecTime[] {toShown(first[0]), toShown(last[1].isDefined() ? last[1] : last[0])};
	}

	private List<SingleGrid> getGrids()
	{
		if (!_catalogLoaded)
		{
			loadCatalog();
		}
		return _grids;
	}

	/** The grids of the set, in time order. */
	public List<SingleGrid> getGridList()
	{
		return getGrids();
	}

	public int getListSize()
	{
		return getGrids().size();
	}

	// ------------------------------------------------------------ current grid

	public int getCurrentPosition()
	{
		return _position;
	}

	private SingleGrid current()
	{
		return gridAt(_position);
	}

	/**
	 * The grid of the index'th time step from the set's start (the animation's steps), null when
	 * none covers that time; without a time step, the index'th grid.
	 */
	private SingleGrid gridAt(int index)
	{
		List<SingleGrid> grids = getGrids();
		int minutes = Math.max(0, TimeStep.getTimeStepMinutes(getTimeStep()));
		if (minutes == 0)
		{
			return index < 0 || index >= grids.size() ? null : grids.get(index);
		}
		HecTime time = getStartTime();
		time.addMinutes(index * minutes);
		for (SingleGrid grid : grids)
		{
			HecTime[] times = grid.getCatalogTimes();
			int start = toShown(times[0]).value();
			if (start <= time.value() && time.value() < (times[1].isDefined() ? toShown(times[1]).value() : start + minutes))
			{
				return grid;
			}
		}
		return null;
	}

	/** Moves to the grid at the index and returns its values (empty when there is none). */
	public float[] getData(int index)
	{
		if (_position != index)
		{
			_position = index;
			GridGlyphDataRecord rec = getDataRecord();
			rec.setModified(true);
		}
		SingleGrid grid = gridAt(index);
		return grid == null ? new float[0] : grid.getData();
	}

	/** The values of the current grid. */
	public float[] getData()
	{
		SingleGrid grid = current();
		return grid == null ? null : grid.getData();
	}

	@Override
	public GridInfo getGridInfo()
	{
		SingleGrid grid = current();
		return grid == null ? null : grid.getGridInfo();
	}

	public int[] getRowColAtPt(WorldPt wp)
	{
		SingleGrid grid = current();
		return grid == null ? new int[] {-1, -1} : grid.getRowColAtPt(wp);
	}

	/**
	 * The value of a grid's cell holding the point (rows counted up from the south edge), or
	 * negative infinity outside the grid.
	 */
	public static double getValueAtPt(GridInfo gi, float[] data, WorldRect extent, WorldPt wpt)
	{
		if (gi == null || data == null || extent == null || !extent.contains(wpt))
		{
			return Double.NEGATIVE_INFINITY;
		}
		int width = gi.getNumberOfCellsX();
		int col = (int) ((wpt.e - extent.w) / gi.getCellSize());
		int row = gi.getNumberOfCellsY() - 1 - (int) ((extent.n - wpt.n) / gi.getCellSize());
		if (col >= width || row < 0 || row * width + col >= data.length)
		{
			return Double.NEGATIVE_INFINITY;
		}
		return data[row * width + col];
	}

	@Override
	public double getMinimumElevation()
	{
		if (_minMaxOverridden)
		{
			return _minimum;
		}
		SingleGrid grid = current();
		return grid == null ? 0 : grid.getMinimumValue();
	}

	@Override
	public double getMaximumElevation()
	{
		if (_minMaxOverridden)
		{
			return _maximum;
		}
		SingleGrid grid = current();
		return grid == null ? 0 : grid.getMaximumValue();
	}

	/** The stored lower limit (that of the current grid when not overridden). */
	public double getMinimumValue()
	{
		return getMinimumElevation();
	}

	public double getMaximumValue()
	{
		return getMaximumElevation();
	}

	@Override
	public WorldRect getExtent()
	{
		// the set's place on the map, also at a step with no grid
		SingleGrid grid = getGrids().isEmpty() ? null : getGrids().get(0);
		return grid == null ? null : grid.getExtent();
	}

	@Override
	public CoordinateInfo getCoordinateInfo()
	{
		if (_coordinateInfo == null && _crs != null)
		{
			_coordinateInfo = new CoordinateInfo(_crs, "m");
		}
		return _coordinateInfo;
	}

	/**
	 * The drawing settings of the set; at first those the current grid gets from its path. Its
	 * colour scale is the set's: the limits set for it, else (with an automatic contour) the
	 * current grid's range.
	 */
	@Override
	public ElevationGlyphDataRecord getDataRecord()
	{
		SingleGrid grid = current();
		if (grid == null && !getGrids().isEmpty())
		{
			grid = getGrids().get(0);
		}
		if (grid != null)
		{
			// read first: the grid's record is made from its path and values
			grid.getGridInfo();
		}
		if (_dataRecord == null)
		{
			_dataRecord = copy(grid != null ? grid.getDataRecord() : null);
		}
		if (_dataRecord.getColorContour() != null && (_minMaxOverridden || _dataRecord.getAutoContour()))
		{
			_dataRecord.getColorContour().setMinValue(getMinimumElevation());
			_dataRecord.getColorContour().setMaxValue(getMaximumElevation());
		}
		return _dataRecord;
	}

	@Override
	public void setDataRecord(GridGlyphDataRecord record)
	{
		_dataRecord = record == null || record instanceof ElevationGlyphDataRecord ? (ElevationGlyphDataRecord) record : copy(record);
		if (_dataRecord != null)
		{
			_dataRecord.setModified(true);
		}
	}

	private static ElevationGlyphDataRecord copy(GridGlyphDataRecord from)
	{
		ElevationGlyphDataRecord rec = new ElevationGlyphDataRecord();
		if (from != null)
		{
			if (from.getColorContour() != null)
			{
				rec.setColorContour(from.getColorContour());
			}
			rec.setAutoContour(from.getAutoContour());
			rec.setTicInterval(from.getTicInterval());
			rec.setParamId(from.getParamId());
			rec.setUnitSystem(from.getUnitSystem());
			rec.setUnits(from.getUnits());
			rec.setModified(false);
		}
		return rec;
	}

	@Override
	public MapIdentifier getMapIdentifier()
	{
		return _mapIdentifier;
	}

	@Override
	public void setMapIdentifier(MapIdentifier id)
	{
		_mapIdentifier = id;
	}

	/** Catalogues the grids again and reads the current one. */
	@Override
	public void load()
	{
		loadCatalog();
		getData();
	}

	/** Releases the grids' values; they are read again when next shown. */
	@Override
	public void unload()
	{
		for (SingleGrid grid : _grids)
		{
			grid.unload();
		}
	}

	// ------------------------------------------------------------ file

	@Override
	protected boolean loadDocument(Document document)
	{
		if (document == null)
		{
			return false;
		}
		Element root = document.getRootElement();
		setName(root.getAttributeValue("Name", getName()));
		setDescription(root.getChildText("Description"));
		_dssPath = root.getChildTextTrim("DssPath") == null ? "" : root.getChildTextTrim("DssPath");
		_timeStep = root.getChildTextTrim("TimeStep") == null ? "" : root.getChildTextTrim("TimeStep");
		_fileList = new ArrayList<String>();
		Element files = root.getChild("Files");
		if (files != null)
		{
			for (Object o : files.getChildren("File"))
			{
				_fileList.add(((Element) o).getTextTrim());
			}
		}
		String wkt = root.getChildText("CoordinateSystem");
		_crs = wkt == null || wkt.isEmpty() ? null : new CoordinateReferenceSystem(root.getChild("CoordinateSystem").getAttributeValue("Name", ""), wkt);
		_instantaneous = Boolean.parseBoolean(root.getChildText("Instantaneous"));
		_minMaxOverridden = Boolean.parseBoolean(root.getChildText("MinMaxOverridden"));
		_minimum = RMAIO.parseDouble(root.getChildText("Minimum"));
		_maximum = RMAIO.parseDouble(root.getChildText("Maximum"));
		_cwmsGridSet = Boolean.parseBoolean(root.getChildText("CwmsGridSet"));
		_cwmsFilePrefix = root.getChildText("CwmsFilePrefix");
		_fileLocation = "Remote".equals(root.getChildText("FileLocation")) ? FileLocation.Remote : FileLocation.Local;
		_startTime = time(root.getChildText("StartTime"));
		_endTime = time(root.getChildText("EndTime"));
		_catalogLoaded = false;
		return true;
	}

	@Override
	public boolean saveData(RmaFile file)
	{
		if (file == null)
		{
			return false;
		}
		Element root = new Element("GridSet");
		root.setAttribute("Name", getName() == null ? "" : getName());
		add(root, "Description", getDescription());
		add(root, "DssPath", _dssPath);
		add(root, "TimeStep", _timeStep);
		Element files = new Element("Files");
		for (String f : _fileList)
		{
			files.addContent(new Element("File").setText(f));
		}
		root.addContent(files);
		if (_crs != null)
		{
			Element crs = new Element("CoordinateSystem").setText(_crs.toWKT());
			crs.setAttribute("Name", _crs.getName() == null ? "" : _crs.getName());
			root.addContent(crs);
		}
		add(root, "Instantaneous", String.valueOf(_instantaneous));
		add(root, "MinMaxOverridden", String.valueOf(_minMaxOverridden));
		add(root, "Minimum", String.valueOf(_minimum));
		add(root, "Maximum", String.valueOf(_maximum));
		add(root, "CwmsGridSet", String.valueOf(_cwmsGridSet));
		add(root, "CwmsFilePrefix", _cwmsFilePrefix);
		add(root, "FileLocation", _fileLocation.name());
		add(root, "StartTime", _startTime.isDefined() ? _startTime.dateAndTime(4) : "");
		add(root, "EndTime", _endTime.isDefined() ? _endTime.dateAndTime(4) : "");
		boolean ok = writeXMLFile(new Document(root), file);
		if (ok)
		{
			setModified(false);
		}
		return ok;
	}

	private static void add(Element root, String name, String value)
	{
		if (value != null)
		{
			root.addContent(new Element(name).setText(value));
		}
	}
}
