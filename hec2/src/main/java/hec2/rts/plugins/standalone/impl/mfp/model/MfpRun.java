/*
 * Computes one MFP alternative for a forecast run. The look-back period (look-back time to run
 * start) takes zone-average observed precipitation and air temperature; the forecast period (run
 * start to forecast end) takes the alternative's forecast precipitation (manual entry, point QPF or
 * gridded QPF) up to the future precipitation end, and its forecast temperatures. The results are
 * written into the forecast's record file under the run's F part: per-subbasin PRECIP-INC series for
 * the gage precipitation methods, precipitation grids for the gridded method, and air temperature
 * grids for gridded snow-melt alternatives. An HTML summary goes to <run directory>/mfp/<F part>.html.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rma.util.RMAConst;

public class MfpRun
{
	private static final int MILLIS_PER_MINUTE = 60000;
	private static final int MINUTES_PER_DAY = 1440;
	/** Grid data type codes: instantaneous value and period cumulative. */
	private static final int GRID_INST_VAL = 0;
	private static final int GRID_PER_CUM = 3;
	/** Cell size used for a grid built with no observed grid to copy the layout from. */
	private static final float DEFAULT_CELL_SIZE = 2000f;
	private static final float MISSING = -Float.MAX_VALUE;

	private final MfpPlugin _mfp;
	private final MfpAlternative _alt;
	private volatile boolean _cancelCompute = false;
	private MfpReport _report;
	/** Layout of the last grid read; forecast grids built from zone values use it. */
	private GridInfo _gridTemplate;

	public MfpRun(MfpPlugin mfp, MfpAlternative alt)
	{
		_mfp = mfp;
		_alt = alt;
		_report = new MfpReport(this);
	}

	public void setCancelCompute(boolean cancel)
	{
		_cancelCompute = cancel;
	}

	/** Passes the model program's progress of a look-back run on to the plug-in. */
	public void updateComputeProgress(int percentDone)
	{
		_mfp.setComputeProgress(percentDone);
	}

	/** The run directory of the forecast this alternative is computed in. */
	public String getDirectoryPath()
	{
		ModelAlternative modelAlt = _alt.getModelAlternative();
		if (modelAlt != null && modelAlt.getRunDirectory() != null)
		{
			return modelAlt.getRunDirectory();
		}
		ComputeOptions co = _alt.getComputeOptions();
		return co == null ? "." : co.getRunDirectory();
	}

	public String getWatershedName()
	{
		Project project = Project.getCurrentProject();
		return project == null ? "" : project.getName();
	}

	/**
	 * Moves the time forward, in place, to the end of its day (2400); a time already at a day's end
	 * moves to the end of the next day. Temperature data are kept this far past the forecast end.
	 */
	public static void bufferForecastEndTime(HecTime time)
	{
		int minutes = time.value();
		int toDayEnd = MINUTES_PER_DAY - Math.floorMod(minutes, MINUTES_PER_DAY);
		time.addMinutes(toDayEnd);
	}

	/**
	 * True when the container has a valid value at every time from start to end, at the given
	 * interval in minutes.
	 */
	public static boolean checkValues(TemperatureContainer tc, HecTime start, HecTime end, int intervalMinutes)
	{
		if (tc == null || tc.getTimes() == null || tc.getValues() == null || intervalMinutes <= 0)
		{
			return false;
		}
		for (int t = start.value(); t <= end.value(); t += intervalMinutes)
		{
			double value = temperatureAt(tc, t);
			if (!RMAConst.isValidValue(value) || Double.isInfinite(value) || Double.isNaN(value))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The rectangle of grid cells covering every subbasin cell loaded into the zones, or null when
	 * no zone holds cell data.
	 */
	public static GridExtents getCellExtents(ZoneConfig zoneConfig)
	{
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		for (Zone zone : zoneConfig.getZoneList().values())
		{
			for (String name : zone.getSubbasinNames())
			{
				SubbasinCellData cellData = zone.getSubbasinCellData(name);
				if (cellData == null)
				{
					continue;
				}
				for (GridCellData cell : cellData.getGridCellList())
				{
					minX = Math.min(minX, cell.getXCoordIndex());
					minY = Math.min(minY, cell.getYCoordIndex());
					maxX = Math.max(maxX, cell.getXCoordIndex());
					maxY = Math.max(maxY, cell.getYCoordIndex());
				}
			}
		}
		if (minX > maxX)
		{
			return null;
		}
		return new GridExtents(minX, minY, maxX, maxY);
	}

	/**
	 * Runs the whole computation. False when the alternative cannot be computed, a required write
	 * fails or the run is cancelled.
	 */
	public boolean compute()
	{
		ComputeOptions co = _alt.getComputeOptions();
		RunTimeWindow rtw = co == null ? null : co.getRunTimeWindow();
		if (rtw == null || co.getDssFilename() == null)
		{
			_mfp.writeErrorMessage("MFP: no forecast time window or DSS file for alternative \"" + _alt.getName() + "\".");
			return false;
		}
		int interval = _alt.getTimeIntervalMinutes();
		if (interval <= 0)
		{
			_mfp.writeErrorMessage("MFP: invalid time interval for alternative \"" + _alt.getName() + "\".");
			return false;
		}
		HmsMfpAdapter hms = _mfp.hms();
		if (hms != null)
		{
			hms.setMfpRun(this);
		}
		try
		{
			return compute(co, rtw, interval);
		}
		finally
		{
			if (hms != null)
			{
				hms.setMfpRun(null);
			}
			_report.closeReport();
		}
	}

	private boolean compute(ComputeOptions co, RunTimeWindow rtw, int interval)
	{
		HecTime lookback = rtw.getLookbackTime();
		HecTime start = rtw.getStartTime();
		HecTime end = rtw.getEndTime();
		HecTime precipEnd = new HecTime(start);
		precipEnd.addMinutes(_alt.getFuturePrecipDurationMinutes());
		if (precipEnd.greaterThan(end))
		{
			precipEnd = new HecTime(end);
		}
		String fPart = co.getFpart();

		_mfp.writeMessage("MFP: computing alternative \"" + _alt.getName() + "\"");
		_report.openReport(_alt.getName(), fPart);
		// the summary labels its times GMT
		_report.writeTimes(toUtc(lookback.value()), toUtc(start.value()), toUtc(precipEnd.value()), toUtc(end.value()));
		updateComputeProgress(5);

		ZoneConfig zoneConfig = _alt.getPrecipZoneConfig();
		if (zoneConfig == null || zoneConfig.getNumberOfZones() == 0)
		{
			_mfp.writeErrorMessage("MFP: no precipitation zones for alternative \"" + _alt.getName() + "\".");
			return false;
		}
		String[] zoneNames = zoneConfig.getZoneNames();
		int[] forecastTimes = periodEnds(start, end, interval);

		// look-back zone averages (period ends from the look-back time to the run start)
		Map<String, TimeSeriesContainer> lookbackPrecip = new ZoneAverageComputer(_mfp).calcLookbackPrecipByZone(_alt, zoneConfig);
		if (lookbackPrecip == null)
		{
			lookbackPrecip = new HashMap<>();
			_mfp.writeWarningMessage("MFP: no look-back precipitation was computed.");
		}
		if (_cancelCompute)
		{
			return false;
		}
		updateComputeProgress(30);

		Map<String, double[]> forecastPrecip = forecastPrecipByZone(zoneConfig, forecastTimes, precipEnd, co, interval);
		writeZoneTable(zoneNames, forecastTimes, forecastPrecip, true);
		if (_cancelCompute)
		{
			return false;
		}
		updateComputeProgress(50);

		boolean ok;
		if (_alt.isGriddedPrecipMethod())
		{
			ok = writePrecipGrids(zoneConfig, co, lookback, start, precipEnd, forecastTimes, forecastPrecip, interval);
		}
		else
		{
			ok = writeSubbasinPrecip(zoneConfig, co, lookback, forecastTimes, lookbackPrecip, forecastPrecip, interval);
		}
		if (!ok || _cancelCompute)
		{
			return false;
		}
		updateComputeProgress(75);

		if (_alt.isSnowMeltAlt())
		{
			ok = computeTemperature(co, lookback, start, end, interval);
		}
		updateComputeProgress(100);
		if (ok)
		{
			_mfp.writeMessage("MFP: alternative \"" + _alt.getName() + "\" computed.");
		}
		return ok && !_cancelCompute;
	}

	/** Period end times, one interval apart, after from up to and including to. */
	private static int[] periodEnds(HecTime from, HecTime to, int interval)
	{
		int n = Math.max(0, (to.value() - from.value()) / interval);
		int[] times = new int[n];
		for (int i = 0; i < n; i++)
		{
			times[i] = from.value() + (i + 1) * interval;
		}
		return times;
	}

	private static int gmtOffsetMinutes()
	{
		Project project = Project.getCurrentProject();
		TimeZone tz = project == null ? null : project.getTimeZone();
		return tz == null ? 0 : tz.getRawOffset() / MILLIS_PER_MINUTE;
	}

	/** The same instant in UTC for a time in the watershed's time zone. */
	private static HecTime toUtc(int localTime)
	{
		HecTime t = new HecTime();
		t.set(localTime - gmtOffsetMinutes());
		return t;
	}

	// ------------------------------------------------------------------ forecast precipitation

	/**
	 * One value per forecast period and zone, already scaled by the zone's adjustment factor and
	 * the alternative's multiplication factor; periods after the future precipitation end are 0.
	 */
	private Map<String, double[]> forecastPrecipByZone(ZoneConfig zoneConfig, int[] times, HecTime precipEnd,
		ComputeOptions co, int interval)
	{
		Map<String, double[]> result = new HashMap<>();
		ForecastPrecipType type = _alt.getForecastPrecipType();
		double mult = qpfMultFactor();
		Map<Integer, GridData> qpfGrids = new HashMap<>();
		if (type == ForecastPrecipType.GRID_QPF)
		{
			new CellDataLoader(zoneConfig).load();
			for (int t : times)
			{
				if (t <= precipEnd.value())
				{
					GridData grid = readForecastPrecipGrid(co.getDssFilename(), t, interval);
					if (grid != null)
					{
						qpfGrids.put(t, grid);
					}
				}
			}
		}
		for (String zoneName : zoneConfig.getZoneNames())
		{
			double[] values = new double[times.length];
			ZonePrecipSpecifier spec = _alt.getZonePrecip(zoneName);
			double adjust = spec == null ? 1.0 : spec.getAdjustmentFactor();
			if (type == ForecastPrecipType.POINT_QPF && spec != null)
			{
				spec.loadPointQpf(co.getDssFilename(), co.getRunTimeWindow().getStartTime(), co.getRunTimeWindow().getEndTime(), gmtOffsetMinutes());
				// the transformation set's patterns are laid over this zone's QPF periods
				ForecastTransformationSet set = _alt.getPrecipitationTransformationSet();
				if (set != null && spec.getQpfTimes() != null)
				{
					set.createTransformationSet(spec.getQpfTimes(), spec.getQpfIntervals(), toUtc(co.getRunTimeWindow().getStartTime().value()));
				}
			}
			for (int i = 0; i < times.length; i++)
			{
				// values entered by hand in a forecast are kept for each of its hours, past the alternative's duration
				if (times[i] > precipEnd.value() && type != ForecastPrecipType.MANUAL_ENTRY)
				{
					continue;
				}
				double value = 0.0;
				if (type == ForecastPrecipType.MANUAL_ENTRY)
				{
					double[] manual = spec == null ? null : spec.getPrecip();
					if (manual != null && i < manual.length && RMAConst.isValidValue(manual[i]))
					{
						// typed values are kept in inches (as the precipitation table stores them)
						value = manual[i] * toMillimetres("in");
					}
				}
				else if (type == ForecastPrecipType.POINT_QPF && spec != null)
				{
					value = pointQpf(spec, times[i], interval);
				}
				else if (type == ForecastPrecipType.GRID_QPF)
				{
					GridData grid = qpfGrids.get(times[i]);
					value = grid == null ? 0.0 : zoneAverage(zoneConfig.getZone(zoneName), grid);
				}
				values[i] = Math.max(0.0, value * adjust * mult);
			}
			result.put(zoneName, values);
		}
		return result;
	}

	/**
	 * The part of the zone's point QPF that falls in the period ending at the given local time:
	 * the covering QPF value is spread over its duration by the precipitation transformation set
	 * when that set has patterns for the time, and evenly otherwise.
	 */
	private double pointQpf(ZonePrecipSpecifier spec, int time, int interval)
	{
		HecTime utc = toUtc(time);
		for (QpfPrecip qpf : spec.getForecastPointPrecipList())
		{
			if (utc.greaterThan(qpf.startTime) && utc.lessThanEqualTo(qpf.endTime))
			{
				double total = qpf.totalPrecip * spec.getQpfUnitsConversion();
				if (!RMAConst.isValidValue(total))
				{
					return 0.0;
				}
				int duration = qpf.getDuration();
				if (duration <= interval)
				{
					return spec.getQpfPointPrecip(utc, 0, interval) * spec.getQpfUnitsConversion();
				}
				// a pattern of the set that covers the time gives the weight (zero included)
				ForecastTransformationSet set = _alt.getPrecipitationTransformationSet();
				boolean patterned = set != null && set.createdSet()
					&& set.getPatternList().stream().anyMatch(p -> p != null && p.includesTime(utc, 0));
				double weight = patterned ? set.getDisaggregationWeight(utc, 0, interval) : (double) interval / duration;
				return total * weight;
			}
		}
		return 0.0;
	}

	/** Reads the forecast precipitation grid of the period ending at the local time, if any. */
	private GridData readForecastPrecipGrid(String dssFile, int time, int interval)
	{
		HecTime endUtc = toUtc(time);
		HecTime startUtc = toUtc(time - interval);
		for (DataSourceSpec spec : _alt.getForecastPrecipGridList())
		{
			if (spec.getPathname() == null || spec.getPathname().isEmpty())
			{
				continue;
			}
			String file = spec.getDssFileName() == null || spec.getDssFileName().isEmpty() ? dssFile : spec.getDssFileName();
			GridData grid = readGrid(file, spec.getPathname(), startUtc, endUtc);
			if (grid != null)
			{
				return grid;
			}
		}
		return null;
	}

	/** Cell-area weighted average of a grid over a zone's subbasin cells; missing cells count 0. */
	private static double zoneAverage(Zone zone, GridData grid)
	{
		double sum = 0.0;
		double area = 0.0;
		for (String name : zone.getSubbasinNames())
		{
			SubbasinCellData cellData = zone.getSubbasinCellData(name);
			if (cellData == null)
			{
				continue;
			}
			for (GridCellData cell : cellData.getGridCellList())
			{
				double a = cell.getAreaInSubbasin();
				if (!RMAConst.isValidValue(a))
				{
					continue;
				}
				double v = cellValue(grid, cell.getXCoordIndex(), cell.getYCoordIndex());
				if (RMAConst.isValidValue(v))
				{
					sum += a * v;
				}
				area += a;
			}
		}
		return area > 0.0 ? sum / area : 0.0;
	}

	/** Makes sure every zone subbasin has its cell data, loading it through the model program. */
	private class CellDataLoader
	{
		private final ZoneConfig _zoneConfig;

		CellDataLoader(ZoneConfig zoneConfig)
		{
			_zoneConfig = zoneConfig;
		}

		void load()
		{
			HmsMfpAdapter hms = _mfp.hms();
			for (Zone zone : _zoneConfig.getZoneList().values())
			{
				for (String name : zone.getSubbasinNames())
				{
					if (zone.getSubbasinCellData(name) == null && hms != null)
					{
						zone.setSubbasinCellData(name, hms.getSubbasinCellData(_alt.getBasinModelName(), name, _alt.getComputeOptions()));
					}
				}
			}
		}
	}

	// ------------------------------------------------------------------ precipitation outputs

	/** Writes one PRECIP-INC series per subbasin, look-back values first, then the forecast. */
	private boolean writeSubbasinPrecip(ZoneConfig zoneConfig, ComputeOptions co, HecTime lookback, int[] forecastTimes,
		Map<String, TimeSeriesContainer> lookbackPrecip, Map<String, double[]> forecastPrecip, int interval)
	{
		int[] status = new int[1];
		String ePart = Heclib.getEPartFromInterval(interval, status);
		int[] lookbackTimes = periodEnds(lookback, co.getRunTimeWindow().getStartTime(), interval);
		int n = lookbackTimes.length + forecastTimes.length;
		DssFileManager dss = DssFileManagerImpl.getDssFileManager();
		int written = 0;
		for (Zone zone : zoneConfig.getZones())
		{
			TimeSeriesContainer zoneLookback = lookbackPrecip.get(zone.getName());
			double[] zoneForecast = forecastPrecip.get(zone.getName());
			int[] times = new int[n];
			double[] values = new double[n];
			double toMm = zoneLookback == null ? 1.0 : toMillimetres(zoneLookback.units);
			for (int i = 0; i < lookbackTimes.length; i++)
			{
				times[i] = lookbackTimes[i];
				double v = zoneLookback == null ? TimeSeriesContainer.UNDEFINED_DOUBLE : zoneLookback.getValue(toHecTime(times[i]));
				values[i] = RMAConst.isValidValue(v) && v >= 0.0 ? v * toMm : TimeSeriesContainer.UNDEFINED_DOUBLE;
			}
			for (int i = 0; i < forecastTimes.length; i++)
			{
				times[lookbackTimes.length + i] = forecastTimes[i];
				values[lookbackTimes.length + i] = zoneForecast[i];
			}
			for (String subbasin : zone.getSubbasinNames())
			{
				TimeSeriesContainer tsc = new TimeSeriesContainer();
				tsc.fileName = co.getDssFilename();
				tsc.fullName = DSSPathname.build("", subbasin, "PRECIP-INC", "", ePart, co.getFpart());
				tsc.location = subbasin;
				tsc.parameter = "PRECIP-INC";
				tsc.version = co.getFpart();
				tsc.type = "PER-CUM";
				tsc.units = "MM";
				tsc.interval = interval;
				tsc.set(times.clone(), values.clone());
				if (dss.write(tsc) < 0)
				{
					_mfp.writeErrorMessage("MFP: failed to write " + tsc.fullName + " to " + tsc.fileName);
					return false;
				}
				written++;
			}
		}
		_mfp.writeMessage("MFP: wrote " + written + " subbasin precipitation series.");
		return true;
	}

	/** The factor that takes precipitation in the units to millimetres; 1 when they don't convert. */
	private static double toMillimetres(String units)
	{
		try
		{
			return Units.getScalarFactor(units, "mm");
		}
		catch (UnitsConversionException e)
		{
			return 1.0;
		}
	}

	private static HecTime toHecTime(int minutes)
	{
		HecTime t = new HecTime();
		t.set(minutes);
		return t;
	}

	/**
	 * Copies the observed look-back grids to the model's precipitation grid path under the run's F
	 * part, and writes one forecast grid per forecast period.
	 */
	private boolean writePrecipGrids(ZoneConfig zoneConfig, ComputeOptions co, HecTime lookback, HecTime start,
		HecTime precipEnd, int[] forecastTimes, Map<String, double[]> forecastPrecip, int interval)
	{
		DssRecordSpec spec = _mfp.hms() == null ? null
			: _mfp.hms().getPrecipGridSpecs(_alt.getName(), _alt.getMetModelName(), co);
		if (spec == null || spec.getPathname() == null || spec.getPathname().isEmpty())
		{
			_mfp.writeErrorMessage("MFP: the meteorologic model has no precipitation grid path.");
			return false;
		}
		String outPath = spec.getPathname();
		String obsPath = _alt.getObservedPrecipGridPathname();
		List<MfpGridStats> lookbackStats = new ArrayList<>();
		int[] lookbackTimes = periodEnds(lookback, start, interval);
		int copied = 0;
		for (int t : lookbackTimes)
		{
			GridData grid = obsPath == null ? null : readGrid(co.getDssFilename(), obsPath, toUtc(t - interval), toUtc(t));
			if (grid != null && writeGrid(co, outPath, grid, toUtc(t - interval), toUtc(t), GRID_PER_CUM))
			{
				lookbackStats.add(new MfpGridStats(grid.getGridInfo()));
				copied++;
			}
		}
		_report.setLookbackPrecipShouldCopyCount(lookbackTimes.length);
		_report.setLookbackPrecipCopyCount(copied);
		_report.setLookbackPrecipGridStats(lookbackStats);

		GridExtents extents = cellExtents(zoneConfig);
		List<MfpGridStats> forecastStats = new ArrayList<>();
		int wrote = 0;
		for (int i = 0; i < forecastTimes.length && !_cancelCompute; i++)
		{
			int t = forecastTimes[i];
			GridData grid = null;
			if (_alt.getForecastPrecipType() == ForecastPrecipType.GRID_QPF
				&& t <= precipEnd.value())
			{
				grid = readForecastPrecipGrid(co.getDssFilename(), t, interval);
				if (grid != null)
				{
					grid = scaledQpfGrid(zoneConfig, grid);
				}
			}
			if (grid == null)
			{
				grid = zoneGrid(zoneConfig, extents, forecastPrecip, i, "MM", GRID_PER_CUM);
			}
			if (grid != null && writeGrid(co, outPath, grid, toUtc(t - interval), toUtc(t), GRID_PER_CUM))
			{
				forecastStats.add(new MfpGridStats(grid.getGridInfo()));
				wrote++;
			}
		}
		_report.setForecastPrecipGridShouldWriteCount(forecastTimes.length);
		_report.setForecastPrecipGridWriteCount(wrote);
		_report.setForecastPrecipGridStats(forecastStats);
		_report.writeCopyPrecipResults();
		_mfp.writeMessage("MFP: copied " + copied + " observed and wrote " + wrote + " forecast precipitation grids.");
		return true;
	}

	/** The alternative's QPF multiplication factor, 1 when it is not set. */
	private double qpfMultFactor()
	{
		double mult = _alt.getQpfMultFactor();
		return RMAConst.isValidValue(mult) ? mult : 1.0;
	}

	/**
	 * A copy of the QPF grid whose zone cells are scaled by the zone's adjustment factor and the
	 * alternative's multiplication factor, as the zone values are.
	 */
	private GridData scaledQpfGrid(ZoneConfig zoneConfig, GridData grid)
	{
		double mult = qpfMultFactor();
		GridInfo info = grid.getGridInfo();
		float[] data = grid.getData().clone();
		boolean[] done = new boolean[data.length];
		for (Zone zone : zoneConfig.getZones())
		{
			ZonePrecipSpecifier spec = _alt.getZonePrecip(zone.getName());
			double adjust = spec == null ? 1.0 : spec.getAdjustmentFactor();
			for (String name : zone.getSubbasinNames())
			{
				SubbasinCellData cellData = zone.getSubbasinCellData(name);
				if (cellData == null)
				{
					continue;
				}
				for (GridCellData cell : cellData.getGridCellList())
				{
					int k = cellIndex(info, cell.getXCoordIndex(), cell.getYCoordIndex());
					if (k < 0 || k >= data.length || done[k] || !RMAConst.isValidValue(data[k]))
					{
						continue;
					}
					data[k] = (float) Math.max(0.0, data[k] * adjust * mult);
					done[k] = true;
				}
			}
		}
		return new GridData(data, info);
	}

	/** Extents of the zones' cells, loading cell data first when it is not there yet. */
	private GridExtents cellExtents(ZoneConfig zoneConfig)
	{
		new CellDataLoader(zoneConfig).load();
		return getCellExtents(zoneConfig);
	}

	/**
	 * A grid whose cells take the value of the zone they belong to for the given period; null
	 * when no zone has cells.
	 */
	private GridData zoneGrid(ZoneConfig zoneConfig, GridExtents extents, Map<String, double[]> zoneValues, int index,
		String units, int dataType)
	{
		if (extents == null)
		{
			return null;
		}
		GridInfo info = _gridTemplate == null ? new GridInfo() : GridInfo.copy(_gridTemplate);
		float cellSize = _gridTemplate == null ? DEFAULT_CELL_SIZE : _gridTemplate.getCellSize();
		info.setCellInfo(extents.getMinX(), extents.getMinY(), extents.getNumberCellsX(), extents.getNumberCellsY(), cellSize);
		info.setDataUnits(units);
		info.setDataType(dataType);
		float[] data = new float[extents.getGridSize()];
		java.util.Arrays.fill(data, MISSING);
		for (Zone zone : zoneConfig.getZones())
		{
			double[] values = zoneValues.get(zone.getName());
			if (values == null || index >= values.length)
			{
				continue;
			}
			for (String name : zone.getSubbasinNames())
			{
				SubbasinCellData cellData = zone.getSubbasinCellData(name);
				if (cellData == null)
				{
					continue;
				}
				for (GridCellData cell : cellData.getGridCellList())
				{
					int x = cell.getXCoordIndex() - extents.getMinX();
					int y = cell.getYCoordIndex() - extents.getMinY();
					data[y * extents.getNumberCellsX() + x] = (float) values[index];
				}
			}
		}
		return new GridData(data, info);
	}

	/** The value of the cell at absolute indexes x, y; missing outside the grid. */
	private static double cellValue(GridData grid, int x, int y)
	{
		int k = cellIndex(grid.getGridInfo(), x, y);
		return k < 0 ? MISSING : grid.getData()[k];
	}

	/** The data index of the cell at absolute indexes x, y; -1 outside the grid. */
	private static int cellIndex(GridInfo info, int x, int y)
	{
		int i = x - info.getLowerLeftCellX();
		int j = y - info.getLowerLeftCellY();
		if (i < 0 || j < 0 || i >= info.getNumberOfCellsX() || j >= info.getNumberOfCellsY())
		{
			return -1;
		}
		return j * info.getNumberOfCellsX() + i;
	}

	/** Reads the grid of a path for the period (or instant, with a null start) in UTC. */
	private GridData readGrid(String dssFile, String path, HecTime startUtc, HecTime endUtc)
	{
		DSSIdentifier id = new DSSIdentifier(dssFile, gridPath(path, null, startUtc, endUtc));
		List<?> grid = DssFileManagerImpl.getDssFileManager().getGriddedData(id);
		if (grid == null || grid.size() != 2 || !(grid.get(1) instanceof GridData))
		{
			return null;
		}
		GridData data = (GridData) grid.get(1);
		_gridTemplate = data.getGridInfo();
		return data;
	}

	/** Stores a grid under the path with the run's F part and D/E parts from the UTC times. */
	private boolean writeGrid(ComputeOptions co, String path, GridData grid, HecTime startUtc, HecTime endUtc, int dataType)
	{
		GridInfo info = GridInfo.copy(grid.getGridInfo());
		info.setDataType(dataType);
		info.setGridTimes(startUtc == null ? endUtc : startUtc, endUtc);
		GridData copy = new GridData(grid.getData().clone(), info);
		String fullPath = gridPath(path, co.getFpart(), startUtc, endUtc);
		copy.setPathname(fullPath);
		int status = DssFileManagerImpl.getDssFileManager().storeGriddedData(new DSSIdentifier(co.getDssFilename(), fullPath), info, copy);
		if (status < 0)
		{
			_mfp.writeWarningMessage("MFP: failed to write grid " + fullPath);
			return false;
		}
		return true;
	}

	/** The path with D (and E) parts from the times ("ddMMMyyyy:HHmm"); F replaced when given. */
	private static String gridPath(String path, String fPart, HecTime startUtc, HecTime endUtc)
	{
		DSSPathname pathname = new DSSPathname(path);
		if (startUtc == null)
		{
			pathname.setDPart(gridTime(endUtc, true));
			pathname.setEPart("");
		}
		else
		{
			pathname.setDPart(gridTime(startUtc, true));
			pathname.setEPart(gridTime(endUtc, false));
		}
		if (fPart != null)
		{
			pathname.setFPart(fPart);
		}
		return pathname.pathname();
	}

	private static String gridTime(HecTime time, boolean beginning)
	{
		HecTime t = new HecTime(time);
		t.showTimeAsBeginningOfDay(beginning);
		return t.date(4) + ":" + t.getTime(false);
	}

	// ------------------------------------------------------------------ temperature

	/**
	 * Forecast zone temperatures from the snow-melt options (plus the alternative's increment);
	 * with a gridded snow method, the observed look-back temperature grids are copied and forecast
	 * grids written to the model's air temperature grid path.
	 */
	private boolean computeTemperature(ComputeOptions co, HecTime lookback, HecTime start, HecTime end, int interval)
	{
		SnowMeltOptions smo = _alt.getSnowMeltOptions();
		String configName = _alt.getTemperatureZoneConfigName();
		ZoneConfig zoneConfig = configName == null || configName.isEmpty() ? _alt.getPrecipZoneConfig() : _alt.getZoneConfig(configName);
		if (smo == null || zoneConfig == null)
		{
			_mfp.writeWarningMessage("MFP: no temperature zones; temperature is not computed.");
			return true;
		}
		HecTime tempEnd = new HecTime(end);
		if (_alt.getBufferTemperature())
		{
			bufferForecastEndTime(tempEnd);
		}
		int[] forecastTimes = periodEnds(start, tempEnd, interval);
		double increment = _alt.getForecastTemperatureIncrement();
		if (!RMAConst.isValidValue(increment))
		{
			increment = 0.0;
		}
		Map<String, double[]> zoneTemps = new HashMap<>();
		for (String zoneName : zoneConfig.getZoneNames())
		{
			TemperatureContainer tc = smo.getTemperatureValues(zoneName, co, interval);
			double[] values = new double[forecastTimes.length];
			for (int i = 0; i < forecastTimes.length; i++)
			{
				// entered temperatures are kept at UTC times (as the editor makes them), min/max ones at the run window's
				double v = temperatureAt(tc, smo.useMinMaxTemperature() ? forecastTimes[i] : toUtc(forecastTimes[i]).value());
				values[i] = RMAConst.isValidValue(v) && !Double.isInfinite(v) ? v + increment : MISSING;
			}
			zoneTemps.put(zoneName, values);
		}
		writeZoneTable(zoneConfig.getZoneNames(), forecastTimes, zoneTemps, false);

		String snowMethod = _mfp.hms() == null ? "" : _mfp.hms().getSnowMethod(_alt.getName(), _alt.getMetModelName(), co);
		if (snowMethod == null || !snowMethod.startsWith("Gridded"))
		{
			return true;
		}
		DssRecordSpec spec = _mfp.getGridDefinition(_alt.getName(), "Temperature", smo.getAirTempGridName(), co);
		if (spec == null || spec.getPathname() == null || spec.getPathname().isEmpty())
		{
			_mfp.writeErrorMessage("MFP: the meteorologic model has no air temperature grid path.");
			return false;
		}
		String outPath = spec.getPathname();
		DataSourceGroup obsGroup = smo.getObservedAirTempGridGroup();
		String obsPath = obsGroup == null || obsGroup.getSize() == 0 ? null : obsGroup.getDataSource(0).getPathname();
		int[] lookbackTimes = periodEnds(lookback, start, interval);
		List<MfpGridStats> lookbackStats = new ArrayList<>();
		int copied = 0;
		for (int t : lookbackTimes)
		{
			GridData grid = obsPath == null || obsPath.isEmpty() ? null : readGrid(co.getDssFilename(), obsPath, null, toUtc(t));
			if (grid != null && writeGrid(co, outPath, grid, null, toUtc(t), GRID_INST_VAL))
			{
				lookbackStats.add(new MfpGridStats(grid.getGridInfo()));
				copied++;
			}
		}
		GridExtents extents = cellExtents(zoneConfig);
		List<MfpGridStats> forecastStats = new ArrayList<>();
		int wrote = 0;
		for (int i = 0; i < forecastTimes.length && !_cancelCompute; i++)
		{
			GridData grid = zoneGrid(zoneConfig, extents, zoneTemps, i, "DEG C", GRID_INST_VAL);
			if (grid != null && writeGrid(co, outPath, grid, null, toUtc(forecastTimes[i]), GRID_INST_VAL))
			{
				forecastStats.add(new MfpGridStats(grid.getGridInfo()));
				wrote++;
			}
		}
		_report.setLookbackTemperatureShouldCopyCount(lookbackTimes.length);
		_report.setLookbackTemperatureCopyCount(copied);
		_report.setLookbackTemperatureGridStats(lookbackStats);
		_report.setForecastTemperatureGridShouldWriteCount(forecastTimes.length);
		_report.setForecastTemperatureGridWriteCount(wrote);
		_report.setForecastTemperatureGridStats(forecastStats);
		_report.writeCopyTemperatureResults();
		_mfp.writeMessage("MFP: copied " + copied + " observed and wrote " + wrote + " forecast temperature grids.");
		return true;
	}

	/** The container's value at the time in deg C (as stored when it has no units); missing if none. */
	private static double temperatureAt(TemperatureContainer tc, int time)
	{
		if (tc == null || tc.getTimes() == null || tc.getValues() == null)
		{
			return MISSING;
		}
		if (tc.getUnits() != null && !tc.getUnits().trim().isEmpty())
		{
			return tc.getValueForTime(time, "DEG C");
		}
		int[] times = tc.getTimes();
		for (int i = 0; i < times.length && i < tc.getValues().length; i++)
		{
			if (times[i] == time)
			{
				return tc.getValues()[i];
			}
		}
		return MISSING;
	}

	/** The report's table of zone values per forecast period end (times shown in UTC). */
	private void writeZoneTable(String[] zoneNames, int[] times, Map<String, double[]> values, boolean precip)
	{
		if (precip)
		{
			_report.setupPrecipZoneTable(zoneNames);
		}
		else
		{
			_report.setupTemperatureZoneTable(zoneNames);
		}
		for (int i = 0; i < times.length; i++)
		{
			HecTime utc = toUtc(times[i]);
			if (precip)
			{
				_report.startZonePrecipLine(utc);
			}
			else
			{
				_report.startZoneTemperatureLine(utc);
			}
			for (String zone : zoneNames)
			{
				double[] v = values.get(zone);
				double value = v == null ? MISSING : v[i];
				if (precip)
				{
					_report.addZonePrecipToZonePrecipLine(value);
				}
				else
				{
					_report.addZoneTemperatureToZoneTemperatureLine(value);
				}
			}
			if (precip)
			{
				_report.writeZonePrecipLine();
			}
			else
			{
				_report.writeZoneTemperatureLine();
			}
		}
		if (precip)
		{
			_report.endZonePrecipTable();
		}
		else
		{
			_report.endZoneTemperatureTable();
		}
	}
}
