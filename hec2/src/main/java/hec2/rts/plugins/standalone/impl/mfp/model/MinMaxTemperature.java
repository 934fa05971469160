/*
 * Turns a pair of daily minimum and maximum temperature sources into sub-daily temperatures by
 * cosine interpolation between the min and max readings on either side, for both point time series
 * and gridded data. For time series, getTemperatureValues reads both DSS records over the run
 * window padded by two days. It then walks forward one time step at a time, keeps the nearest min
 * and max anchors around the current time, and caches the result until a spec changes. For grids,
 * getGridTemperature picks the anchor times for one instant, pulls a cached min and max grid for
 * those days, and fills the caller's grid cell by cell. The time of day of each anchor comes from
 * the shared SnowMeltOptions.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ComputeOptions;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

import rma.util.RMAConst;

public class MinMaxTemperature
{
	/**
	 * Options supplying the times of day at which the minimum and maximum temperatures occur.
	 */
	private SnowMeltOptions _smo;
	private DataSourceSpec _minimumTemperatureSpec;
	private DataSourceSpec _maximumTemperatureSpec;
	/**
	 * Cached output of getTemperatureValues; null means it must be rebuilt, which both spec
	 * setters and clearTemperatureValues force. Being transient, default serialization leaves it
	 * out.
	 */
	private transient TemperatureContainer _tempContainer;
	/**
	 * Extents used to clip every grid read; getGridCopy clips through it, so it must be set with
	 * setGridExtents before grids are requested.
	 */
	private transient GridExtents _gridExtents;
	/**
	 * Last minimum grid read, reused while requests fall on the same Julian day as its start time.
	 */
	private transient GridData _minGridData;
	private transient GridData _maxGridData;
	
	protected static final String MIN_MAX_TEMPERATURE_TAG = "MinMaxTemperature";
	
	protected MinMaxTemperature(SnowMeltOptions smo) 
	{
		_smo = smo;
		_minimumTemperatureSpec = new DataSourceSpec();
		_maximumTemperatureSpec = new DataSourceSpec();
	}
	
	/**
	 * Copies only the two specs; the cached series and grids start empty, so the copy recomputes
	 * on first use.
	 */
	protected MinMaxTemperature(MinMaxTemperature minMax, SnowMeltOptions smo) 
	{
		_smo = smo;
		_minimumTemperatureSpec = new DataSourceSpec(minMax.getMinimumTemperatureSpec());
		_maximumTemperatureSpec = new DataSourceSpec(minMax.getMaximumTemperatureSpec());
	}
	
	private SnowMeltOptions getSnowMeltOptions() 
	{
		return _smo;
	}
	
	/**
	 * Return the minimum temperature time series container specification.
	 * @return The minimum temperature time series specification.
	 */
	public DataSourceSpec getMinimumTemperatureSpec() 
	{
		return _minimumTemperatureSpec;
	}

	/**
	 * Set the minimum temperature time series specification. This MUST be accompanied
	 * by a call to setMaximumTemperatureSpec with the appropriate maximum temperature
	 * specification. This method clears out any previously loaded data.
	 * @param dataSource The new minimum temperature time series specification.
	 */
	public void setMinimumTemperatureSpec(DataSourceSpec dataSource) 
	{
		_minimumTemperatureSpec = dataSource;
		clearTemperatureValues();
	}
	
	/**
	 * Return the maximum temperature time series container specification.
	 * @return The maximum temperature time series specification.
	 */
	public DataSourceSpec getMaximumTemperatureSpec() 
	{
		return _maximumTemperatureSpec;
	}

	/**
	 * Set the maximum temperature time series specification. This MUST be accompanied
	 * by a call to setMinimumTemperatureSpec with the appropriate minimum temperature
	 * specification. This method clears out any previously loaded data.
	 * @param dataSource The new maximum temperature time series specification.
	 */
	public void setMaximumTemperatureSpec(DataSourceSpec dataSource) 
	{	
		_maximumTemperatureSpec = dataSource;
		clearTemperatureValues();
	}
	
	/**
	 * Clear out any existing derived min and max temperatures.
	 */
	public void clearTemperatureValues() 
	{
		_tempContainer = null;
	}
	
	/**
	 * Generate values at the given time step based on the min and max temperatures
	 * using a cosine formula.
	 * @param computeOptions the compute options
	 * @param timeStepMinutes the time step in minutes
	 * @return A container containing the generated temperatures.
	 */
	public TemperatureContainer getTemperatureValues(ComputeOptions computeOptions, int timeStepMinutes) 
	{
		// Computed once and reused; a non-null cache is returned whatever compute options or step
		// are passed on later calls.
		if (_tempContainer == null) 
		{
			RunTimeWindow rtw = computeOptions.getRunTimeWindow();
			SnowMeltOptions smo = getSnowMeltOptions();
			TemperatureContainer tc = new TemperatureContainer();

			HecTime startTime = new HecTime(rtw.getStartTime());
			HecTime endTime = new HecTime(rtw.getEndTime());
			
			// Number of steps in the window, the first ending one step after the start; for example
			// a 1440-minute window at a 60-minute step gives 1440 / 60 = 24 slots.
			int arraySize = (endTime.value() - startTime.value()) / timeStepMinutes;
			int[] times = new int[arraySize];
			double[] values = new double[arraySize];
			// Pre-filled with the same undefined marker that getDailyTemperature returns.
			Arrays.fill(values, -Float.MAX_VALUE);
			
			// Read two extra days on each side to cover a min/max outside the compute window
			HecTime recordStart = new HecTime(startTime);
			recordStart.subtractDays (2);
			HecTime recordEnd = new HecTime(endTime);
			recordEnd.addDays (2);
			
			// Get the minimum and maximum temperature containers...
			DssFileManager dssManager = DssFileManagerImpl.getDssFileManager();
			String dssFilename = computeOptions.getDssFilename();
			String pathname = getMinimumTemperatureSpec().getPathname();
			DSSIdentifier dssId = new DSSIdentifier(dssFilename, pathname);
			dssId.setTimeWindow(recordStart, recordEnd);
			TimeSeriesContainer minimumContainer = dssManager.readTS (dssId, true);
			// A missing minimum series yields an empty container that is not cached, so the next
			// call tries the read again.
			if (minimumContainer == null)
				return tc;
			pathname = getMaximumTemperatureSpec().getPathname();
			dssId = new DSSIdentifier(dssFilename, pathname);
			dssId.setTimeWindow(recordStart, recordEnd);
			TimeSeriesContainer maximumContainer = dssManager.readTS (dssId, true);
			if (maximumContainer == null)
				return tc;
			
			// Output units are taken from the maximum series only.
			tc.setUnits(maximumContainer.units);

			// Anchors start on the first day at the configured times of day and are then moved so
			// the first output time lies between them.
			HecTime minTempTime = new HecTime(startTime);  // default to start date
			minTempTime.setTime(smo.getMinimumTempTimeOfDay());
			HecTime maxTempTime = new HecTime(startTime);
			maxTempTime.setTime(smo.getMaximumTempTimeOfDay());
			HecTime periodTime = new HecTime(startTime);
			periodTime.addMinutes (timeStepMinutes);
			// While the first output time precedes both anchors, move whichever anchor is later
			// back one day, so the first point has an anchor at or before it.
			while (periodTime.lessThan(minTempTime) && periodTime.lessThan (maxTempTime)) 
			{
				if (minTempTime.lessThan(maxTempTime)) 
					maxTempTime.subtractDays(1);
				else
					minTempTime.subtractDays(1);
			}
			double minTemp = getDailyTemperature (minTempTime, minimumContainer);
			double maxTemp = getDailyTemperature (maxTempTime, maximumContainer);
			
			int count = 0;
			while (periodTime.lessThanEqualTo (endTime))
			{
				// Once the current time is past both anchors, advance the earlier anchor by one
				// day and reload its daily value, so the pair keeps straddling the current time as
				// the loop moves forward.
				while (periodTime.greaterThan(minTempTime) && periodTime.greaterThan (maxTempTime)) 
				{
					if (minTempTime.lessThan(maxTempTime)) 
					{
						minTempTime.addDays(1);
						minTemp = getDailyTemperature (minTempTime, minimumContainer);
					}
					else 
					{
						maxTempTime.addDays(1);
						maxTemp = getDailyTemperature (maxTempTime, maximumContainer);
					}
				}
					
				// Interpolate between maximum and minimum temperatures...
				double temperature;
				// If either daily value is undefined, the step gets a fixed marker value instead
				// of an interpolated one.
				if (!RMAConst.isValidValue(minTemp) || !RMAConst.isValidValue(maxTemp))
					temperature = -901.0;
				else
					temperature = cosineInterpolate(periodTime.value(), maxTemp, minTemp, maxTempTime.value(), minTempTime.value());
				times[count] = periodTime.value();
				values[count] = temperature;
				count++;
				
				periodTime.addMinutes(timeStepMinutes);
			}
			tc.setTimes(times);
			tc.setValues(values);
			_tempContainer = tc;
		}
		return _tempContainer;
	}
	
	/**
	 * Picks the value for the calendar day of the given time by counting days from the series
	 * start: with a series starting on Julian day 100, a time on day 103 reads values[3]. Returns
	 * -Float.MAX_VALUE for non-daily series or days outside the series.
	 */
	private double getDailyTemperature (HecTime time, TimeSeriesContainer tsc)
	{
		// 1440 minutes is one day; only a daily series can be indexed by day count.
		if (tsc.interval != 1440)
			return -Float.MAX_VALUE;
			
		// Determine if this is a daily timestep (interval = 1 day).
		// Extract the appropriate value from the time series, or return undefined...

		
		int julian = time.julian();
		HecTime startTime = new HecTime();
		startTime.setMinutes(tsc.startTime);
		int startJulian = startTime.julian();
		
		int index = julian - startJulian;
		if (index < 0 || index >= tsc.numberValues) {
			return -Float.MAX_VALUE;
		}
		else
			return tsc.values[index];
	}
	
	private GridExtents getGridExtents() {
		return _gridExtents;
	}
	
	protected void setGridExtents(GridExtents extents) {
		_gridExtents = extents;
	}
	
	/**
	 * Fills gridData in place for one instant, using the same cosine curve as the series path but
	 * with anchors chosen directly for that instant.
	 */
	protected void getGridTemperature(HecTime time, GridData gridData) {
		SnowMeltOptions smo = getSnowMeltOptions();
		
		HecTime minTempTime = new HecTime(time);  // default to start date
		minTempTime.setTime(smo.getMinimumTempTimeOfDay());
		HecTime maxTempTime = new HecTime(time);
		maxTempTime.setTime(smo.getMaximumTempTimeOfDay());
		
		// The anchors are shifted only when the minimum comes earlier in the day than the maximum;
		// otherwise both stay on the instant's own day.
		if (minTempTime.lessThan(maxTempTime)) 
		{
			if (time.lessThan(minTempTime)) {
				// we are between the max for today and the min for yesterday
				maxTempTime.subtractDays(1);
			} else if (time.greaterThan(maxTempTime)) {
				// we are starting between the max for tomorrow and the min for today
				minTempTime.addDays(1);
			}
		}
		
		GridData minGridData = getMinTemperatureGrid(minTempTime);  // need better determination of grid
		GridData maxGridData = getMaxTemperatureGrid(maxTempTime);  // need better determination of grid
		
		GridInfo gridInfo = gridData.getGridInfo();
		int minX = gridInfo.getLowerLeftCellX();
		int minY = gridInfo.getLowerLeftCellY();
		int numberCellsX = gridInfo.getNumberOfCellsX();
		int numberCellsY = gridInfo.getNumberOfCellsY();
		if (minGridData == null || maxGridData == null)
		{
			// Blanks the grid
			Arrays.fill(gridData.getData(), -Float.MAX_VALUE);
			return;
		}
		
		int timeValue = time.value();
		int minTimeValue = minTempTime.value();
		int maxTimeValue = maxTempTime.value();		
		// Iterates in the target grid's own cell coordinates, offset from its lower-left cell, so
		// the min and max grids are sampled at the same absolute cells.
		for (int i = 0; i < numberCellsX; i++) 
		{
			int x = minX + i;
			for (int j = 0; j < numberCellsY; j++) 
			{
				int y = minY + j;
				double minTemp = minGridData.getValueAt(x, y);
				double maxTemp = maxGridData.getValueAt(x, y);
				float temp;
				
				// An undefined value in either source grid leaves that cell at -Float.MAX_VALUE
				// instead of interpolating.
				if (!RMAConst.isValidValue(minTemp) || !RMAConst.isValidValue(maxTemp))
					temp = -Float.MAX_VALUE;
				else
				{
					temp = (float) cosineInterpolate(timeValue, maxTemp, minTemp, maxTimeValue, minTimeValue);
				}
				
				gridData.setValueAt(x, y, temp);
			}
		}
	}
	
	/**
	 * Keeps a single cached minimum grid and rereads it only when the requested day differs from
	 * the cached grid's start day; the read uses 1200 of that day as the start time and an unset
	 * end time.
	 */
	private GridData getMinTemperatureGrid(HecTime minTime) {
		
		boolean readNewGrid = false;
		if (_minGridData == null) {
			readNewGrid = true;
		} else {
			GridInfo gridInfo = _minGridData.getGridInfo();
			HecTime gridTime = new HecTime(gridInfo.getStartTime());
			if (minTime.julian() != gridTime.julian()) {
				readNewGrid = true;
			}
		}
		
		if (readNewGrid) { 
			HecTime gridTime = new HecTime(minTime);
			DSSIdentifier dssId = new DSSIdentifier();
			dssId.setFileName(getMinimumTemperatureSpec().getDssFileName());
			dssId.setDSSPath(getMinimumTemperatureSpec().getPathname());
			gridTime.setTime("1200");
			HecTime undefinedTime = new HecTime();
			dssId.setTimeWindow(gridTime, undefinedTime);
			_minGridData = getGridCopy(dssId, gridTime, undefinedTime, getGridExtents());
		}
		return _minGridData;
	}

	/**
	 * Same caching as getMinTemperatureGrid but for the maximum grid, with the read time set to
	 * 2400 of the requested day.
	 */
	private GridData getMaxTemperatureGrid(HecTime minTime) {
		
		boolean readNewGrid = false;
		if (_maxGridData == null) {
			readNewGrid = true;
		} else {
			GridInfo gridInfo = _maxGridData.getGridInfo();
			HecTime gridTime = new HecTime(gridInfo.getStartTime());
			if (minTime.julian() != gridTime.julian()) {
				readNewGrid = true;
			}
		}
		
		if (readNewGrid) { 
			DSSIdentifier dssId = new DSSIdentifier();
			dssId.setFileName(getMaximumTemperatureSpec().getDssFileName());
			dssId.setDSSPath(getMaximumTemperatureSpec().getPathname());
			HecTime gridTime = new HecTime(minTime);
			gridTime.setTime("2400");
			HecTime undefinedTime = new HecTime();
			dssId.setTimeWindow(gridTime, undefinedTime);
			_maxGridData = getGridCopy(dssId, gridTime, undefinedTime, getGridExtents());
		}
		return _maxGridData;
	}

	/**
	 * Reads one grid through the DSS file manager, whose result is expected as a two-element list
	 * of grid info then grid data, and returns it clipped to gridExtents. Any exception is
	 * reported on standard output and yields null, which getGridTemperature treats as a missing
	 * grid and blanks the output.
	 */
	private GridData getGridCopy(DSSIdentifier dssIn, HecTime startTime, HecTime endTime, GridExtents gridExtents)
	{
		GridData gridDataCopy = null;
		
		dssIn.setTimeWindow(startTime, endTime);

		try {
			DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
			List<Object> result = dssFileManager.getGriddedData(dssIn);
			if (result != null && result.size() == 2  && result.get(1) != null) {
				GridInfo gridInfo = (GridInfo)result.get(0);
				GridData gridData = (GridData)result.get(1);
				gridDataCopy = gridExtents.clipGridData(gridData);
			} 
		} catch (Exception e) {
			System.out.println("MFP Warning: Error (Exception) retrieving Forecast Grid Data " + dssIn);			
		} 
				
		return gridDataCopy;
	}

	/**
	 * Expects the element saveData creates, since it reads MinimumTemperature and
	 * MaximumTemperature as direct children. A missing element leaves the current spec untouched;
	 * each spec that is loaded goes through its setter and so discards the cached series.
	 */
	protected void loadData(Element parent) {
		Element element = parent.getChild("MinimumTemperature");
		if (element != null) {
			Element sourceElement = element.getChild("DataSourceSpec");
			if (sourceElement != null) {
				DataSourceSpec dataSource = new DataSourceSpec();
				dataSource.loadData(sourceElement);
				setMinimumTemperatureSpec(dataSource);
			}
		}
		element = parent.getChild("MaximumTemperature");
		if (element != null) {
			Element sourceElement = element.getChild("DataSourceSpec");
			if (sourceElement != null) {
				DataSourceSpec dataSource = new DataSourceSpec();
				dataSource.loadData(sourceElement);
				setMaximumTemperatureSpec(dataSource);
			}
		}

	}
	
	/**
	 * Nests both specs under a new MinMaxTemperature element appended to parent.
	 */
	protected void saveData(Element parent) {
		Element minMaxElement = new Element(MIN_MAX_TEMPERATURE_TAG);
		parent.addContent(minMaxElement);

		Element element1 = new Element ("MinimumTemperature");
		getMinimumTemperatureSpec ().saveData(element1);
		minMaxElement.addContent (element1);
		
		element1 = new Element ("MaximumTemperature");
		getMaximumTemperatureSpec ().saveData(element1);
		minMaxElement.addContent (element1);
	}

	/**
	 * Half-cosine between the low at lowTempTime and the high at hiTempTime: the result is the
	 * midpoint minus half the range times cos(pi * elapsed / span). Example: low 10 at 0 and high
	 * 20 at 600 give 15 - 5 * cos(pi / 2) = 15 at time 300, 10 at time 0 and 20 at time 600. The
	 * sign of the span cancels, so either anchor may come first.
	 */
	public static double cosineInterpolate (int currentTime, double hiTemp, double lowTemp,
			  								int hiTempTime, int lowTempTime)
	{
		// Equal anchor times would divide by zero, and a time outside both anchors is not
		// interpolated; both cases return negative infinity.
		if ((hiTempTime == lowTempTime) || 
			((currentTime < hiTempTime) && (currentTime < lowTempTime)) ||
			((currentTime > hiTempTime) && (currentTime > lowTempTime)))
		{	
			return Double.NEGATIVE_INFINITY;
		}
		
		double dTemp = (hiTemp - lowTemp) / 2.;
		double relTime = currentTime - lowTempTime;
		double theta = Math.PI * relTime / (hiTempTime - lowTempTime);

		double currentTemp = (hiTemp + lowTemp) / 2. - dTemp * Math.cos(theta);		
		return currentTemp;	
	}

}
