/*
 * Builds look-back time series of zone-average precipitation and air temperature for each zone of
 * a zone configuration. Precipitation comes either from gridded DSS records, averaged over each
 * zone's grid cells weighted by cell area, or from an HEC-HMS look-back run whose subbasin
 * hyetographs are averaged by subbasin area. Air temperature for snow-melt alternatives always
 * comes from gridded records. Grid cell data per subbasin is loaded once into each Zone, from a
 * grid-cell file and then from HEC-HMS, and reused on later calls. The HEC-HMS adapter is fetched
 * from the plugin on first use and cached.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataType;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.FileManagerImpl;
import hec.io.GridCellFile;
import hec.io.GridCellFileEntry;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ComputeOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rma.util.RMAConst;

/**
 * Computes zone average time series.
 * Methods:
 *     calcLookbackPrecipByZone - returns a map of look-back time series (TimeSeriesContainer objects) for each zone.
 */

public class ZoneAverageComputer {

	private MfpPlugin _mfp;
	private HmsMfpAdapter _hmsServer;

	private static final int MILLIS_PER_SECOND = 1000;
	private static final int SECONDS_PER_MINUTE = 60;

	public ZoneAverageComputer(MfpPlugin mfp) {
		_mfp = mfp;
	}

	/**
	 * The adapter is cached only once the plugin returns a non-null one; until then every call
	 * asks the plugin again, and callers treat null as "return an empty map".
	 */
	private HmsMfpAdapter getHms() {
		if (_hmsServer == null)
			_hmsServer = _mfp.hms();

		return _hmsServer;
	}

    public Map<String, TimeSeriesContainer> calcLookbackPrecipByZone(MfpAlternative mfpAlt, ZoneConfig zoneConfig) {
		Map<String, TimeSeriesContainer> zonePrecipMap;

		// The alternative's gridded-precip setting picks between cell averaging of DSS grids and
		// area averaging of HEC-HMS subbasin hyetographs.
		if (mfpAlt.isGriddedPrecipMethod())
            zonePrecipMap = calcZoneLookbackPrecipFromGrids(mfpAlt, zoneConfig);
		else
            zonePrecipMap = calcZoneLookbackPrecipFromGages(mfpAlt, zoneConfig);

		return zonePrecipMap;
	}

    /**
     * Each zone gets one value per interval from the look-back time up to the run start. Each
     * value comes from the grid record whose window ends at that value's time.
     */
    public Map<String, TimeSeriesContainer> calcZoneLookbackPrecipFromGrids(MfpAlternative mfpAlt, ZoneConfig zoneConfig) {
        Map<String, TimeSeriesContainer> zonePrecipMap = new HashMap<>();
		HmsMfpAdapter hms = getHms();
		if ( hms == null )
            return zonePrecipMap;

        Map<String, Zone> zoneMap = zoneConfig.getZoneList();
        ComputeOptions computeOptions = mfpAlt.getComputeOptions();
        RunTimeWindow rtw = computeOptions.getRunTimeWindow();

        HecTime startTime = rtw.getLookbackTime();
		HecTime startTimeUtc = new HecTime(startTime);
		// Grid records are looked up in UTC, while the returned series keep the local look-back
		// and start times.
		adjustTimeToUTC(startTimeUtc);
		HecTime endTime = rtw.getStartTime();
		HecTime endTimeUtc = new HecTime(endTime);
		adjustTimeToUTC(endTimeUtc);

        int timeInterval = mfpAlt.getTimeIntervalMinutes();

		mfpAlt.getBasinModelName();

        Collection<Zone> zoneList = zoneMap.values();
		//
		// Need to read cell data (sub-basin cell x,y coordinates)
		// if gridded precip is used.
		//
		if (mfpAlt.isGriddedPrecipMethod()) {
            loadCellData(mfpAlt, zoneConfig);
			// Create look back time series containers for each zone.
			for (Zone zone : zoneList) {
				TimeSeriesContainer tsc = new TimeSeriesContainer();
				tsc.location = zone.getName();
				tsc.startTime = startTime.value();
                tsc.endTime = endTime.value();
                tsc.interval = timeInterval;
				// For a look-back and start 360 apart with a 60-minute interval this gives 6
				// values, one per period, each stamped at its period end.
				int numberValues = (tsc.endTime - tsc.startTime) / timeInterval;
				tsc.values = new double[numberValues];
				tsc.times = new int[numberValues];
				tsc.numberValues = numberValues;
                zonePrecipMap.put(zone.getName(), tsc);
			}

			// Loop through gridded precip records
			DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();

            DSSIdentifier dssId;

            dssId = new DSSIdentifier();
            dssId.setFileName(computeOptions.getDssFilename());

			String precipGridPathname = mfpAlt.getObservedPrecipGridPathname();
			DSSPathname pathname = new DSSPathname();
			pathname.setPathname(precipGridPathname);
            // Blanking the D and E parts leaves the record choice to the time window set on each
            // read below.
            pathname.setDPart(" ");
            pathname.setEPart(" ");
			dssId.setDSSPath(pathname.pathname());
            dssId.setType(DssDataType.PER_CUM.toString());

			// The first window runs from the UTC look-back time to one interval later; periodTime
			// is the matching local period end, used as the value's time stamp.
			HecTime periodStartUtc = new HecTime(startTimeUtc);
			HecTime periodEndUtc = new HecTime(periodStartUtc);
			periodEndUtc.addMinutes(timeInterval);
            int periodIndex = 0;
            int periodTime = startTime.value() + timeInterval;

			// Windows advance by one interval until a window would end past the UTC run start,
			// giving the same count as numberValues when the offset is whole intervals.
			while (periodEndUtc.lessThanEqualTo(endTimeUtc)) {
                dssId.setTimeWindow(periodStartUtc, periodEndUtc);

                List<Object> griddedData;
				try {
                    griddedData = dssFileManager.getGriddedData(dssId);
				}
				catch (RemoteException e) {
                    System.out.println("MFP Warning: Error reading gridded data (" + dssId + ") during look-back read.");
                    griddedData = null;
				}

				// A failed read, a result not shaped as [GridInfo, GridData], or an empty data
				// element all count as a missing record for every zone in this period.
				if ( griddedData==null             ||
					 griddedData.size()     != 2  ||
					 griddedData.get(1)   == null ) {
					// No gridded precip record for this period.
					// Set precip values to -901, which is RMA code for missing DSS record.
                    for (Zone zone: zoneList) {
                        zone.getSubbasinNames();
						TimeSeriesContainer tsc = zonePrecipMap.get(zone.getName());
                        tsc.values[periodIndex] = -901.0;   // RMA internal code for missing record
                        tsc.times[periodIndex] = periodTime;
					}
				}
				else {
					GridInfo gridInfo = (GridInfo)griddedData.get(0);
					GridData gridData = (GridData)griddedData.get(1);

					for (Zone zone : zoneList) {
						String[] names = zone.getSubbasinNames();
						double sumAreaPrecip = 0.0;
						double sumArea = 0.0;
						for (int i = 0; i < names.length; ++i) {
							SubbasinCellData cellData = zone.getSubbasinCellData(names[i]);
							List<GridCellData> gridCellList = cellData.getGridCellList();

							for (GridCellData gridCell : gridCellList) {
								double precip = gridData.getValueAt(gridCell.getXCoordIndex(), gridCell.getYCoordIndex());
                                double area =gridCell.getAreaInSubbasin();
                                // Cells with a valid area always add to the area sum, but only
                                // valid precip adds to the weighted sum, so a missing cell counts
                                // as zero: areas 2 and 3 with precip 1.0 and missing give 2/5 =
                                // 0.4.
                                if (RMAConst.isValidValue(area)) {
                                    if (RMAConst.isValidValue(precip)) {
                                        sumAreaPrecip = sumAreaPrecip + (area * precip);
                                    }
                                    sumArea = sumArea + area;
                                }
                            }
						}
						TimeSeriesContainer tsc = zonePrecipMap.get(zone.getName());
						tsc.units = gridInfo.getDataUnits();
						tsc.dataType = gridInfo.getDataType();
						// A zone with no cells of valid area gets 0.0 rather than a missing value.
						if (sumArea > 0.0) {
							tsc.values[periodIndex] = sumAreaPrecip/sumArea;
						}
						else {
							tsc.values[periodIndex] = 0.0;
						}
                        tsc.times[periodIndex] = periodTime;
					}
				}

				// Increment start and end times for next read
				periodStartUtc.addMinutes(timeInterval);
				periodEndUtc.addMinutes(timeInterval);
                periodTime += timeInterval;
                ++periodIndex;
			}
		}

		return zonePrecipMap;
	}

    /**
     * Runs an HEC-HMS look-back simulation and averages its subbasin hyetographs per zone by
     * subbasin area. Returns an empty map when no adapter exists, and null when the control or run
     * cannot be created or no hyetographs come back.
     */
    public Map<String,TimeSeriesContainer> calcZoneLookbackPrecipFromGages(MfpAlternative mfpAlt, ZoneConfig zoneConfig) {
		// Initialize look-back zone-average precip map.
        Map<String, TimeSeriesContainer> zonePrecipMap = new HashMap<>();
		HmsMfpAdapter hms = getHms();
		if ( hms == null )
            return zonePrecipMap;

        Map<String, Zone> zoneMap = zoneConfig.getZoneList();
		List<TimeSeriesContainer> subbasinPrecipList = null;

		// Create simulation run for the look-back period
        ComputeOptions computeOptions = mfpAlt.getComputeOptions();
        RunTimeWindow rtw = computeOptions.getRunTimeWindow();

		HecTime startTime =rtw.getLookbackTime();
		HecTime endTime = rtw.getStartTime();
        int interval = mfpAlt.getTimeIntervalMinutes();
		String controlName = "Lookback";
        // The control spans the look-back time to the run start at the alternative's interval. The
        // run is named from the alternative key so that each alternative has its own look-back
        // run.
        boolean success = hms.createControl(controlName, startTime, endTime, interval, computeOptions);
		if ( success == false ) {
            return null;
        }

		String runName = mfpAlt.getKey() + "-Lookback";
		String metName = mfpAlt.getMetModelName();
        String basinName = zoneConfig.getBasinModelName();
        hms.addBasinModelToMetModel(basinName, metName, computeOptions);
        success = hms.createRun(runName, metName, basinName, controlName, computeOptions);
		if ( success == false ) {
            return null;
        }

		// Loop through all zones building single list of all subbasins
		List<String> subbasinNames = new ArrayList<>();
        Collection<Zone> zoneList = zoneMap.values();
		for (Zone zone : zoneList) {
			String[] names = zone.getSubbasinNames();
			for (int i = 0; i < names.length; ++i) {
				subbasinNames.add(names[i]);
			}
		}

		// Get the hyetographs of the simulation run
		List<DSSIdentifier> hyetographList = hms.getHyetographs(subbasinNames, runName, computeOptions);
		if (hyetographList.size() == 0) {
            return null;
        }

		// Load precip values for each sub-basin
		subbasinPrecipList = new ArrayList<TimeSeriesContainer>();

		// Precip is read starting one interval after the look-back start.
		HecTime precipStartTime = new HecTime(startTime);
		// Hyetograph values are stamped at period ends, so the first value of the look-back lies
		// one interval after its start.
		precipStartTime.addMinutes(interval);

		for ( DSSIdentifier dssId : hyetographList ) {
			dssId.setStartTime(precipStartTime);
			dssId.setEndTime(endTime);
			TimeSeriesContainer tsc = new TimeSeriesContainer();
            tsc = DssFileManagerImpl.getDssFileManager().readTS(dssId, false);
            subbasinPrecipList.add(tsc);
		}

		// Loop through the zones and perform area-weighted average on precip
		for (Zone zone : zoneList) {
            // The first subbasin series serves as a template for times, interval and units. Its
            // cloned values are zeroed before accumulating.
            TimeSeriesContainer zoneTsc = (TimeSeriesContainer) subbasinPrecipList.get(0).clone();
			zoneTsc.location = zone.getName();
            double[] values = zoneTsc.values;
            // A template without values leaves this zone out of the result map entirely.
            if( null==values) {
                continue;
            }
            java.util.Arrays.fill(values, 0.0);
			String[] names = zone.getSubbasinNames();

			double zoneArea = 0.0;

			for (int n=0; n<names.length; ++n) {
				String name = names[n];
				// Every subbasin's area adds to the zone area even when no hyetograph is found for
				// it, so it counts as zero precip: areas 10 and 30 with precip 2 and 4 give
				// (20+120)/40 = 3.5.
				double subbasinArea = hms.getSubbasinArea(basinName, name, computeOptions);
				zoneArea = zoneArea + subbasinArea;
				// Look up subbasin precip container
				TimeSeriesContainer tsc = findSubbasinPrecip(subbasinPrecipList, name);
				if ( tsc == null )
					continue;

				for(int i=0; i<values.length; ++i) {
					values[i] = values[i] + (subbasinArea * tsc.values[i]);
				}
			}
			// A zone whose areas sum to zero or less keeps the raw weighted sums.
			if (zoneArea > 0.0) {
				for(int i=0; i<values.length; ++i) {
					values[i] = values[i]/zoneArea;
				}
			}
            zonePrecipMap.put(zone.getName(), zoneTsc);
		}

		return zonePrecipMap;
	}

	/**
	 * @param subbasinPrecip - List of precip data at subbasin level
	 */
	private TimeSeriesContainer findSubbasinPrecip(List<TimeSeriesContainer> subbasinPrecip, String name) {
		TimeSeriesContainer tsc = null;

		// Returns the first series whose location matches ignoring case, or null when none does.
		int count = subbasinPrecip.size();
		for (int index=0; index<count; ++index) {
			tsc = subbasinPrecip.get(index);
			if ( tsc.location.equalsIgnoreCase(name) ) {
				return tsc;
			}
		}

		return null;
	}

	private HecTime adjustTimeToUTC(HecTime time) {
		// Convert to UTC for gridded look-back
		int gmtOffset = getGmtOffset();
		// Subtracting the offset moves local time to UTC: a zone 8 hours behind UTC has offset
		// -480, so 480 minutes are added.
		time.subtractMinutes(gmtOffset);
		return time;
	}

	private int getGmtOffset() {
		Watershed watershed = (Watershed)(Object)Project.getCurrentProject();
		TimeZone timeZone = watershed.getTimeZone();
		// The raw offset leaves out daylight saving, so the shift is the same all year. For
		// example, -28,800,000 ms becomes -480 minutes.
		int offset = timeZone.getRawOffset()/MILLIS_PER_SECOND/SECONDS_PER_MINUTE;
		return offset;
	}

    /**
     * Only snow-melt alternatives are computed; others return an empty map. Values start as
     * negative infinity, so any period without a usable record stays marked missing and its time
     * entry stays unset.
     */
    public Map<String, TimeSeriesContainer> calcLookbackAirTempByZone(MfpAlternative mfpAlt, ZoneConfig zoneConfig) {
        Map<String, TimeSeriesContainer> zoneAirTempMap = new HashMap<>();
		HmsMfpAdapter hms = getHms();
		if ( hms == null )
            return zoneAirTempMap;
		if ( mfpAlt.isSnowMeltAlt() ) {
            SnowMeltOptions smo = mfpAlt.getSnowMeltOptions();
            Map<String, Zone> zoneMap = zoneConfig.getZoneList();
            ComputeOptions computeOptions = mfpAlt.getComputeOptions();
            RunTimeWindow rtw = computeOptions.getRunTimeWindow();

            HecTime startTime = rtw.getLookbackTime();
            HecTime startTimeUtc = new HecTime(startTime);
            adjustTimeToUTC(startTimeUtc);
            HecTime endTime = rtw.getStartTime();
            HecTime endTimeUtc = new HecTime(endTime);
            adjustTimeToUTC(endTimeUtc);

            int timeInterval = mfpAlt.getTimeIntervalMinutes();

            mfpAlt.getBasinModelName();

            Collection<Zone> zoneList = zoneMap.values();

			loadCellData(mfpAlt, zoneConfig);
			// Create look back time series containers for each zone.
            int numberValues = (endTime.value() - startTime.value()) / timeInterval;
			for (Zone zone : zoneList) {
				TimeSeriesContainer tsc = new TimeSeriesContainer();
				tsc.location = zone.getName();
				tsc.startTime = startTime.value();
                tsc.endTime = endTime.value();
                tsc.interval = timeInterval;
                tsc.values = new double[numberValues];
                java.util.Arrays.fill(tsc.values, Double.NEGATIVE_INFINITY);
				tsc.times = new int[numberValues];
				tsc.numberValues = numberValues;
                zoneAirTempMap.put(zone.getName(), tsc);
			}

			// Loop through gridded air temp records
			DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
            DSSIdentifier dssId;

            dssId = new DSSIdentifier();
            dssId.setFileName(computeOptions.getDssFilename());

			DataSourceGroup airTempGridGroup = smo.getObservedAirTempGridGroup();
			// With no air-temperature source configured, every zone keeps its all-missing series.
			if (airTempGridGroup.getSize() <= 0) {
                return zoneAirTempMap;
            }
			// Only the group's first data source is read.
			String airTempGridPathname = airTempGridGroup.getDataSource(0).getPathname();
			DSSPathname pathname = new DSSPathname();
			pathname.setPathname(airTempGridPathname);
            pathname.setDPart(" ");
            pathname.setEPart(" ");
			dssId.setDSSPath(pathname.pathname());
            dssId.setType(DssDataType.INST_VAL.toString());

			HecTime periodTimeUtc = new HecTime(startTimeUtc);
			periodTimeUtc.addMinutes(timeInterval);
            int periodTimeValue = startTime.value() + timeInterval;
			int periodIndex = 0;
			// Instants run from one interval after the look-back time through the run start
			// inclusive, matching numberValues: 360 minutes at 60-minute steps gives 6 instants
			// for 6 slots; the index guard also bounds the loop.
			while ( periodTimeUtc.lessThanEqualTo(endTimeUtc) && periodIndex < numberValues) {
                dssId.setTimeWindow(periodTimeUtc, null);
                List<Object> griddedData;
				griddedData = ((DssFileManagerImpl)dssFileManager).getGriddedData(dssId, true, true);
				if ( griddedData !=null             &&
					 griddedData.size()     == 2  &&
					 griddedData.get(1)   != null ) {
					GridInfo gridInfo = (GridInfo) griddedData.get(0);
					GridData gridData = (GridData) griddedData.get(1);
					for (Zone zone : zoneList) {
						String[] names = zone.getSubbasinNames();
						double sumAreaAirTemp = 0.0;
						double sumArea = 0.0;
						int numberValid = 0;
						for (int i = 0; i < names.length; ++i) {
							SubbasinCellData cellData = zone.getSubbasinCellData(names[i]);
							List<GridCellData> gridCellList = cellData.getGridCellList();

							for (GridCellData gridCell : gridCellList) {
								double airTemp = gridData.getValueAt(gridCell.getXCoordIndex(), gridCell.getYCoordIndex());
								double area = gridCell.getAreaInSubbasin();
                                if (RMAConst.isValidValue(area)) {
									if (RMAConst.isValidValue(airTemp)) {
										sumAreaAirTemp = sumAreaAirTemp + (area * airTemp);
                                        ++numberValid;
                                    }
									sumArea = sumArea + area;
                                }
						    }
                        }
						TimeSeriesContainer tsc = zoneAirTempMap.get(zone.getName());
						tsc.units = gridInfo.getDataUnits();
						tsc.dataType = gridInfo.getDataType();
						// A zone needs at least one valid cell value in this period; otherwise the
						// slot is set back to negative infinity instead of an average.
						if (sumArea > 0.0 && numberValid > 0) {
							tsc.values[periodIndex] = sumAreaAirTemp/sumArea;
						}
						else {
							tsc.values[periodIndex] = Double.NEGATIVE_INFINITY;
						}
                        tsc.times[periodIndex] = periodTimeValue;
					}
				}

				// Increment time for next read
				periodTimeUtc.addMinutes(timeInterval);
                periodTimeValue += timeInterval;
				++periodIndex;
			}
		}

		return zoneAirTempMap;
	}

    /**
     * Fills each zone's missing subbasin cell data in two passes. The first pass uses the
     * grid-cell file, which is read at most once per call and only when some subbasin lacks data.
     * The second pass asks HEC-HMS for any entry still missing or without cells (the file has no
     * cells for it). Data with cells already stored in a zone is never reloaded.
     */
    private void loadCellData(MfpAlternative mfpAlt, ZoneConfig zoneConfig) {
        // Load subbasin grid cell data from the grid-cell file, falling back to hec-hms
        Map<String, Zone> zoneMap = zoneConfig.getZoneList();
        Collection<Zone> zoneList = zoneMap.values();

        List<GridCellFileEntry> gridCellEntryList = null;

        for (Zone zone : zoneList) {
            String[] names = zone.getSubbasinNames();
            for (int i = 0; i < names.length; ++i) {
                SubbasinCellData cellData = zone.getSubbasinCellData(names[i]);
                if ( cellData == null ) {
                    if ( gridCellEntryList == null ) {
                        // Load grid-cell file
                        gridCellEntryList = loadCellDataFromFile(mfpAlt.getGridCellFile());
                    }
                    // Fetch cell data for the sub-basin from the grid cell file
                    cellData = getSubbasinCellData(names[i], gridCellEntryList) ;
                    // Stored under the exact name from getSubbasinNames, which is the key the
                    // averaging loops look up later.
                    zone.setSubbasinCellData(names[i], cellData);
                }
            }
            for (int i = 0; i < names.length; ++i) {
                SubbasinCellData cellData = zone.getSubbasinCellData(names[i]);
                if ( cellData == null || cellData.getGridCellList().isEmpty() ) {
                    // Load cell data from hec-hms
                    cellData = getHms().getSubbasinCellData(mfpAlt.getBasinModelName(),names[i], mfpAlt.getComputeOptions());
                    zone.setSubbasinCellData(names[i], cellData);
                }
            }
        }

    }

	/**
	 * Load the grid cell file that contains computation points
	 * @param gridCellFilePath - local or external grid-cell file containing
	 * computation points for each element/sub-basin.
	 */
	private List<GridCellFileEntry> loadCellDataFromFile(String gridCellFilePath) {
		List<GridCellFileEntry> gridCellEntryList = new ArrayList<GridCellFileEntry>();

		// A null, empty or unreadable path yields an empty list, so subbasins then get cell data
		// with no cells.
		if ( gridCellFilePath != null && gridCellFilePath.length() > 0 ) {
			Identifier id = new Identifier(gridCellFilePath);
			HecFile file = FileManagerImpl.getFileManager().getFile(gridCellFilePath);
			if ( file.canRead() ) {
				id.setFile(file);
				GridCellFile gridCellFile = new GridCellFile();
				gridCellFile.readFile(id);
				gridCellEntryList = gridCellFile.getEntries();
			}
		}

		return gridCellEntryList;
	}

	private SubbasinCellData getSubbasinCellData(String subbasinName, List<GridCellFileEntry> gridCellEntryList) {
		// Always returns an object, possibly with no cells; cells from every entry whose name
		// matches ignoring case are appended, so repeated entries are merged.
		SubbasinCellData cellData = new SubbasinCellData(subbasinName);

		for (GridCellFileEntry entry : gridCellEntryList) {
			//
			// Match name with subbasin name from basin model
			//
			if ( entry.getBasinName().equalsIgnoreCase(subbasinName) ) {
				for ( GridCellFileEntry.GridCell cell : entry.getCells() ) {
					GridCellData gridCellData = new GridCellData() ;
					gridCellData.setXCoordIndex(cell.x);
					gridCellData.setYCoordIndex(cell.y);
					gridCellData.setAreaInSubbasin(cell.area);
					cellData.addGridCell(gridCellData);
				}
			}
		}

		return cellData;
	}

}
