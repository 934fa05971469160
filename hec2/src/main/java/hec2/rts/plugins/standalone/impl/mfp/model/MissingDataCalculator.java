/*
 * Finds the gaps in the precipitation and temperature inputs of an MfpAlternative and writes
 * filled values back to DSS. Each of the four get...MissingDataManager methods reads the
 * alternative's run time window: lookback to start for observed data, start to end for forecast
 * data. It then builds a MissingDataManager whose MissingDataEntry objects each describe one gap
 * by its start, end, value count, fill method and default value. Gridded gaps come from the
 * coverage of time-sorted RecordInfo lists, and time series gaps come from value-by-value missing
 * checks. The fill methods then copy, zero, interpolate or delete grids under a modal progress
 * dialog, or edit a TimeSeriesContainer and write it back.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.data.DataSetException;
import hec.data.tx.QualityTx;
import hec.dssgui.CombinedDataManager;
import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.hecmath.DSSFile;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.util.ProgressDialog;

import hec2.rts.plugins.standalone.impl.mfp.ui.MissingDataDialog;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Pre-Process and locate missing data to facilitate the data filling process
 * the MissingDataEntry class and the MissingDataManager class.
 *
 */
public class MissingDataCalculator {

    /**
     * Source of compute options, the run time window, the time interval, data source lists and
     * default fill methods for every manager this class builds; every getter reads from it.
     */
    MfpAlternative _alt = null;

    /**
     * Most recently built or set manager for each data kind. A getter replaces its field whenever
     * compute options exist, so a manager passed to a setter lasts only until the matching getter
     * runs again.
     */
    private MissingDataManager _fcstPrecipDataManager = null;
    private MissingDataManager _obsPrecipDataManager = null;
    private MissingDataManager _fcstTempDataManager = null;
    private MissingDataManager _obsTempDataManager = null;

    /**
     * Flags that start false and are only ever switched to true by the setXNeedRefresh methods
     * below; nothing in this class clears them or reads them for its own work.
     */
    private boolean _forecastPrecipNeedsRefresh = false;
    private boolean _observedPrecipNeedsRefresh = false;
    private boolean _forecastTempNeedsRefresh = false;
    private boolean _observedTempNeedsRefresh = false;

    public final static String FCST_PRECIP = "FcstPrecip";
    public final static String OBS_PRECIP  = "ObsPrecip";
    public final static String FCST_TEMP   = "FcstTemp";
    public final static String OBS_TEMP = "ObsTemp";

    /**
     * Only stores the alternative; no manager is built until a getter or fillMissingData asks for
     * one.
     */
    public MissingDataCalculator(MfpAlternative alt) {
        this._alt = alt;
    }

    public void setForecastPrecipMissingDataManager(MissingDataManager manager) {
        _fcstPrecipDataManager = manager;
    }

    /**
     * Rebuilds the forecast precipitation manager over the forecast period, from window start to
     * window end. GRID_QPF uses the gridded coverage scan on the forecast grid records; any other
     * type scans one time series per precipitation zone. Both use -901.0 as the default value and
     * the alternative's default precipitation fill method.
     */
    public MissingDataManager getForecastPrecipMissingDataManager() {
        if (_alt == null || _alt.getComputeOptions() == null || _alt.getZonePrecipList() == null) {
            Logger.getLogger(MissingDataCalculator.class.getName()).log(Level.SEVERE, "Unable locate data to find data gaps");
        }
        // Without compute options no window exists, so the field is returned unchanged: either
        // whatever a setter stored or null.
        if (null != _alt.getComputeOptions()) {
            RunTimeWindow rtw = _alt.getComputeOptions().getRunTimeWindow();

            if (_alt.getForecastPrecipType() == ForecastPrecipType.GRID_QPF) {
                List<DataSourceSpec> id = _alt.getForecastPrecipGridList();
                // Records are fetched only for the forecast window at the alternative's interval,
                // so grids outside start..end cannot close a gap.
                List<RecordInfo> recs = _alt.getSourceRecords(id, _alt.getComputeOptions().getDssFilename(), rtw.getStartTime(), rtw.getEndTime(), _alt.getTimeIntervalMinutes());
                _fcstPrecipDataManager = this.getGriddedMissingDataManager(
                    recs,
                    _alt.getForecastPrecipGridDSSIdentifier(), _alt.getComputeOptions().getDssFilename(),
                    "Fcst Precip", rtw.getStartTime(), rtw.getEndTime(),
                    _alt.getTimeIntervalMinutes(),
                    -901.0, _alt.getDataFillingOptions().getDefaultPrecipitationFillMethod());
            } else {
                // Zone identifiers are passed straight through, and
                // getTimeSeriesMissingDataManager edits those identifier objects in place (times,
                // file name, path).
                _fcstPrecipDataManager = this.getTimeSeriesMissingDataManager(
                                getIdsFromZoneSpecs(_alt.getZonePrecipList()), _alt.getComputeOptions().getDssFilename(),
                                "Fcst Precip", rtw.getStartTime(), rtw.getEndTime(),
                                _alt.getTimeIntervalMinutes(),
                                -901.0,
                                _alt.getDataFillingOptions().getDefaultPrecipitationFillMethod());
            }
        }
        return _fcstPrecipDataManager;
    }

    /**
     * Asks the alternative to populate each spec's record list for the window, then joins all
     * lists into one. Sorting by start time matters because the gap scan in
     * getGriddedMissingDataManager walks records in ascending start order to track coverage.
     */
    private List<RecordInfo> getRecordsForDataSourceList(List<DataSourceSpec> dataSourceList, String dssFileName, HecTime startTime, HecTime endTime) {
        List<RecordInfo> retval = new ArrayList<RecordInfo>();
        _alt.populateDataSourceSpecs(dataSourceList, dssFileName, startTime, endTime);
        for (DataSourceSpec spec : dataSourceList) {
            retval.addAll(spec.getRecordList());
        }
        Collections.sort(retval, new RecordInfo.StartTimeComparator());
        return retval;
    }

    public void setObservedPrecipMissingDataManager(MissingDataManager manager) {
        _obsPrecipDataManager = manager;
    }

    /**
     * Rebuilds the observed precipitation manager over the lookback period, from lookback time to
     * window start. A gridded precipitation method scans observed grid records; otherwise one time
     * series per precipitation gage is scanned.
     */
    public MissingDataManager getObservedPrecipMissingDataManager() {
        if (_alt == null || _alt.getComputeOptions() == null || _alt.getZonePrecipList() == null) {
            Logger.getLogger(MissingDataCalculator.class.getName()).log(Level.SEVERE, "Unable locate data to find data gaps");
        }
        if (null != _alt.getComputeOptions()) {
            RunTimeWindow rtw = _alt.getComputeOptions().getRunTimeWindow();

            if (_alt.isGriddedPrecipMethod()) {
                List<DataSourceSpec> id = _alt.getObservedPrecipGridList();
                // Observed records end at the run start time, so observed gaps never extend into
                // the forecast period.
                List<RecordInfo> recs = _alt.getSourceRecords(id, _alt.getComputeOptions().getDssFilename(), rtw.getLookbackTime(), rtw.getStartTime(), _alt.getTimeIntervalMinutes());
                _obsPrecipDataManager = this.getGriddedMissingDataManager(
                    recs,
                    _alt.getObsGridDSSIdentifier(), _alt.getComputeOptions().getDssFilename(),
                    "Obs Precip", rtw.getLookbackTime(), rtw.getStartTime(),
                    _alt.getTimeIntervalMinutes(),
                    -901.0, _alt.getDataFillingOptions().getDefaultPrecipitationFillMethod());
            } else {
                // Each gage contributes its own file and pathname, but
                // getTimeSeriesMissingDataManager overwrites the file name with the compute DSS
                // file before reading.
                List<PrecipGage> gages = _alt.getPrecipGageList(false);
                List<DSSIdentifier> ids = new ArrayList<DSSIdentifier>();
                for (PrecipGage gage : gages) {
                    ids.add(new DSSIdentifier(gage.getDataSource().getDssFileName(), gage.getDataSource().getPathname()));
                }
                _obsPrecipDataManager = this.getTimeSeriesMissingDataManager(
                                ids, _alt.getComputeOptions().getDssFilename(),
                                "Obs Precip", rtw.getLookbackTime(), rtw.getStartTime(),
                                _alt.getTimeIntervalMinutes(),
                                -901.0,
                                _alt.getDataFillingOptions().getDefaultPrecipitationFillMethod());
            }
        }
        return _obsPrecipDataManager;
    }

    public void setForecastTemperatureMissingDataManager(MissingDataManager manager) {
        _fcstTempDataManager = manager;
    }

    /**
     * Rebuilds the forecast temperature manager over start..end, using the default temperature
     * fill method. Gridded forecast temperature uses grid records; any other type scans one series
     * per temperature zone.
     */
    public MissingDataManager getForecastTemperatureMissingDataManager() {
        if (_alt == null || _alt.getComputeOptions() == null || _alt.getZonePrecipList() == null) {
            Logger.getLogger(MissingDataCalculator.class.getName()).log(Level.SEVERE, "Unable locate data to find data gaps");
        }
        if (null != _alt.getComputeOptions()) {
            RunTimeWindow rtw = _alt.getComputeOptions().getRunTimeWindow();

            if (_alt.getSnowMeltOptions().getForecastTemperatureType() == ForecastTemperatureType.GRIDDED) {
                List<DataSourceSpec> id = _alt.getForecastTempGridList();
                // When the alternative has no forecast temperature grid list, the field is left as
                // it was, so the caller gets the previous or set manager, possibly null.
                if (null != id) {
                    List<RecordInfo> recs = _alt.getSourceRecords(id, _alt.getComputeOptions().getDssFilename(), rtw.getStartTime(), rtw.getEndTime(), _alt.getTimeIntervalMinutes());
                    _fcstTempDataManager = this.getGriddedMissingDataManager(
                        recs,
                        _alt.getFcstTempGridDSSIdentifier(),_alt.getComputeOptions().getDssFilename(),
                        "Fcst Temp", rtw.getStartTime(), rtw.getEndTime(),
                        _alt.getTimeIntervalMinutes(),
                        -901.0, _alt.getDataFillingOptions().getDefaultTemperatureFillMethod());
                }
            } else {
                _fcstTempDataManager = this.getTimeSeriesMissingDataManager(
                    getIdsFromZoneSpecs(_alt.getZoneTempList()), _alt.getComputeOptions().getDssFilename(),
                    "Fcst Temp", rtw.getStartTime(), rtw.getEndTime(),
                    _alt.getTimeIntervalMinutes(),
                    -901.0,
                    _alt.getDataFillingOptions().getDefaultTemperatureFillMethod());
            }
        }
        return _fcstTempDataManager;
    }

    public void setObservedTemperatureMissingDataManager(MissingDataManager manager) {
        _obsTempDataManager = manager;
    }

    /**
     * Rebuilds the observed temperature manager. Unlike the other three, it has no time series
     * branch: observed temperature is always scanned as grids over lookback..start.
     */
    public MissingDataManager getObservedTemperatureMissingDataManager() {
        if (_alt == null || _alt.getComputeOptions() == null || _alt.getZonePrecipList() == null) {
            Logger.getLogger(MissingDataCalculator.class.getName()).log(Level.SEVERE, "Unable locate data to find data gaps");
        }
        if (null != _alt.getComputeOptions()) {
            RunTimeWindow rtw = _alt.getComputeOptions().getRunTimeWindow();

            List<DataSourceSpec> id = _alt.getObservedTempGridList();
            List<RecordInfo> recs = _alt.getSourceRecords(id, _alt.getComputeOptions().getDssFilename(), rtw.getLookbackTime(), rtw.getStartTime(), _alt.getTimeIntervalMinutes());
            _obsTempDataManager = this.getGriddedMissingDataManager(
                recs,
                _alt.getObsTempGridDSSIdentifier(),_alt.getComputeOptions().getDssFilename(),
                "Obs Temp", rtw.getLookbackTime(), rtw.getStartTime(),
                _alt.getTimeIntervalMinutes(),
                -901.0, _alt.getDataFillingOptions().getDefaultTemperatureFillMethod());
        }

        return _obsTempDataManager;
    }

    /**
     * Collects each zone's DSSIdentifier in zone order. The returned identifiers are the ones the
     * zones hand out, so edits made later by the caller apply to those objects.
     */
    private List<DSSIdentifier> getIdsFromZoneSpecs(List<IZoneSpecifier> specs) {
        List<DSSIdentifier> ids = new ArrayList<DSSIdentifier>();
        for (IZoneSpecifier spec : specs) {
            ids.add(spec.getDSSIdentifier());
        }
        return ids;
    }

    /**
     * Builds a non-gridded manager with one entry list per identifier path that exists in the DSS
     * catalog. Each entry's count is its span in minutes divided by interval; for example, a
     * window of 0..1440 at interval 60 gives 24 values for a series with no data.
     */
    private MissingDataManager getTimeSeriesMissingDataManager(List<DSSIdentifier> ids, String filename, String name, HecTime start, HecTime end, int interval, Double defaultVal, MissingDataManager.MissingFillDataMethod defaultMethod) {
        // A series' values are stamped at their periods' ends, so the window's first value is one
        // interval after its start.
        start = new HecTime(start.value() + interval, 11);
        MissingDataManager retval = new MissingDataManager(name, start, end);
        retval.setGridded(false);

        // A fresh DssFileManager reference is fetched per identifier; the container is reset to
        // null so a failed read leads to the whole-window entry below.
        for (DSSIdentifier id : ids) {
            DssFileManager dssManager = DssFileManagerImpl.getDssFileManager();
            TimeSeriesContainer timeSeriesContainer = null;
            try {
                // identifier and id name the same object, so the window, the compute file name and
                // the emptied D part are all written into the caller's identifier.
                DSSIdentifier identifier = id;
                id.setStartTime(start);
                id.setEndTime(end);
                identifier.setFileName(filename);
                DSSPathname p = new DSSPathname(identifier.getDSSPath());
                p.setDPart(""); // Need to set the D part to empty before getting value
                identifier.setDSSPath(p.getPathname());

                // A path with no cataloged match for any D or E part is skipped before an entry
                // list is registered, so later filling never visits it.
                if (getMatchingTSString(identifier.getFileName(), identifier.getDSSPath()).isEmpty()) {
                    Logger.getLogger(MissingDataCalculator.class.getName()).log(Level.WARNING, "Unable to find time series for path: " + identifier.getDSSPath() + " Cannot create data record.");
                    continue;
                }

                timeSeriesContainer = dssManager.readTS(identifier, true);
            } catch (Exception e) {
                // A read failure is only logged; the container stays null and the path is then
                // treated as missing across the whole window.
                Logger.getLogger(MissingDataCalculator.class.getName()).log(Level.SEVERE, "Unable to get data time series", e);
            }

            // The entry list is keyed by the identifier's path as modified above, with its D part
            // emptied, together with the compute file name.
            List<MissingDataEntry> entries = new ArrayList<MissingDataEntry>();
            retval.addMissingDataEntry(id.getDSSPath(), entries, filename);

            // Holds the index of the first missing value of the current gap, or null when the
            // current value is not missing.
            Integer gapStart = null;
            if (null != timeSeriesContainer && timeSeriesContainer.times != null && timeSeriesContainer.times.length > 0) {
                // Leading gap when data begins after the window start. For example, start 0, first
                // time 180 and interval 60 give an entry of 3 values ending at the first stored
                // time.
                if (timeSeriesContainer.times[0] > start.value()) {
                    // Find the time between the computer start time and the first data
                    MissingDataEntry entry = new MissingDataEntry(
                            start,
                            new HecTime(timeSeriesContainer.times[0], 11),
                            defaultMethod, new ArrayList(), false,
                            (timeSeriesContainer.times[0] - start.value()) / interval,
                            defaultVal, retval);
                    entries.add(entry);
                }
                // Scans runs of missing values. isMissing is false outside start..end, so values
                // outside the window never open or extend a gap.
                for (int i = 0; i < timeSeriesContainer.times.length; i++) {
                    if (isMissing(timeSeriesContainer, i, start.value(), end.value())) {
                        gapStart = i;
                    }
                    // Advances i past the whole run; after this, i is the first non-missing index
                    // or the array length.
                    while (i < timeSeriesContainer.times.length && isMissing(timeSeriesContainer, i, start.value(), end.value())) {
                        // Iterate across the next missing values
                        i++;
                    }
                    // The gap ends at the first present value's time. For example, times
                    // 0,60,120,180 with 60 and 120 missing give gapStart 1 and i 3, so the entry
                    // runs 60..180 with 2 values; the for loop then moves past index 3, which is
                    // known to be present.
                    if (gapStart != null) {
                        // A gap running to the end of the series ends at the end time
                        HecTime gapEnd = i < timeSeriesContainer.times.length
                                ? new HecTime(timeSeriesContainer.times[i], 11) : end;
                        MissingDataEntry entry = new MissingDataEntry(
                                    new HecTime(timeSeriesContainer.times[gapStart], 11),
                                    gapEnd,
                                    defaultMethod, new ArrayList<Double>(), false,
                                    (i - gapStart), defaultVal, retval);
                        entries.add(entry);
                    }
                    gapStart = null;
                }
                // When the last stored time is before the window end, the added entry covers only
                // the tail, from one interval after the last stored time to the end, with the
                // tail's value count.
                if (timeSeriesContainer.times[timeSeriesContainer.times.length - 1] < end.value()) {
                    int lastTime = timeSeriesContainer.times[timeSeriesContainer.times.length - 1];
                    MissingDataEntry entry = new MissingDataEntry(
                            new HecTime(lastTime + interval, 11), end, defaultMethod, new ArrayList(), false,
                            ((end.value() - lastTime) / (interval)),
                            defaultVal, retval);
                    entries.add(entry);
                }
            } else {
                // No container, or a container with no times, means every slot in the window is
                // missing.
                MissingDataEntry entry = new MissingDataEntry(
                        start, end, defaultMethod, new ArrayList(), false,
                        ((end.value() - start.value()) / (interval)),
                        defaultVal, retval);
                entries.add(entry);
            }
        }
        return retval;
    }

    /**
     * Builds a gridded manager holding a single entry list keyed by the grid identifier's path.
     * Gaps are found from time coverage, not from grid values, and the scan assumes recs ascend by
     * start time.
     */
    private MissingDataManager getGriddedMissingDataManager(List<RecordInfo> recs, DSSIdentifier id, String filename, String name,
            HecTime start, HecTime end,
            int interval, Double defaultVal, MissingDataManager.MissingFillDataMethod defaultMethod) {
        MissingDataManager retval = new MissingDataManager(name, start, end);
        retval.setGridded(true);

        List<MissingDataEntry> entries = new ArrayList<MissingDataEntry>();

        // The list is registered under the path first and entries are added to it below.
        retval.addMissingDataEntry(id.getDSSPath(), entries, filename);
        HecTime dataStart = null;
        HecTime dataEnd = null;
        // Coverage runs from the first record's start to the last record's end; a last record
        // without a defined end date is treated as covering one interval after its start.
        if (!recs.isEmpty()) {
            dataStart = recs.get(0).getStartTime();
            dataEnd = recs.get(recs.size() - 1).getEndTime();
            if (!dataEnd.isDateDefined()) {
                dataEnd.set(recs.get(recs.size() - 1).getStartTime().value() + interval);
            }
        }

        // No records, or records lying wholly outside the window, give one gap covering the
        // window. For example, window 0..1440 with the first record at 1500 gives one entry of 24
        // values at interval 60.
        if (recs.isEmpty() || dataStart.value() >= end.value() || dataEnd.value() <= start.value()) {
            MissingDataEntry entry = new MissingDataEntry(
                start, end, defaultMethod, new ArrayList(), false,
                ((end.value() - start.value())/(interval)),
                defaultVal,
                retval);
            entries.add(entry);
        } else {
            // Leading gap from the window start to the first record's start, counted in intervals.
            if (dataStart.value() > start.value()) {
                MissingDataEntry entry = new MissingDataEntry(
                        start,
                        new HecTime(dataStart.value(), 11),
                        defaultMethod, new ArrayList(), false,
                        ((recs.get(0).getStartTime().value() - start.value()) / interval),
                        defaultVal, retval);
                entries.add(entry);
            }
            // currentEnd is the furthest time covered so far. The -2147483647 value is what the
            // code treats as "no defined end date", per the comment below.
            int currentEnd = recs.get(0).getEndTime().value();
            // If there is no defined enddate, then it is instant, add one interval.
            if (currentEnd == -2147483647) {
                currentEnd = recs.get(0).getStartTime().value() + interval;
            }
            // Records that end at or before currentEnd are already covered and change nothing.
            // Only a record reaching further can reveal a hole or extend coverage.
            for (RecordInfo rec : recs) {
                int thisRecEnd = rec.getEndTime().value();
                // If there is no defined enddate, then it is instant, add one interval.
                if (thisRecEnd == -2147483647) {
                    thisRecEnd = rec.getStartTime().value() + interval;
                }
                // If this record extends past our current end time, then report a gap
                if (thisRecEnd > currentEnd) {
                    // Hole between coverage and this record. For example, currentEnd 120 and a
                    // record spanning 240..300 at interval 60 give a gap 120..240 of 2 values, and
                    // currentEnd then becomes 300.
                    if (rec.getStartTime().value() > currentEnd) {
                        // We have a data gap
                        MissingDataEntry entry = new MissingDataEntry(
                                new HecTime(currentEnd, 11),
                                rec.getStartTime(),
                                defaultMethod, new ArrayList(), false,
                                ((rec.getStartTime().value() - currentEnd)/(interval)),
                                defaultVal, retval
                                );
                        entries.add(entry);
                    }
                    // Coverage jumps to this record's end. An instantaneous record here advances
                    // by one interval, which agrees with the first record's handling.
                    currentEnd = thisRecEnd;
                }
            }
            // Trailing gap from the end of coverage to the window end.
            if (dataEnd.value() < end.value()) {
                MissingDataEntry entry = new MissingDataEntry(
                        new HecTime(dataEnd.value(), 11),
                        end,
                        defaultMethod, new ArrayList(), false,
                        ((end.value() - dataEnd.value()) / (interval)),
                        defaultVal, retval);
                entries.add(entry);
            }
        }
        return retval;
    }

    /**
     * Assumed timeSeriesContainer is for the given HecTime.
     * @param tsc
     * @param index
     * @param start
     * @param end
     * @return true if the value at index lies within start and end and is missing
     */
    static protected boolean isMissing(TimeSeriesContainer tsc, int index, int start, int end) {
        // Values outside start..end are never missing. With a quality array, a missing quality
        // flag or either sentinel counts as missing; without one, -901.0 is not treated as
        // missing, only -3.4028234663852886E38.
        if (tsc.times[index] < start || tsc.times[index] > end) {
            return false;
        }
        if (tsc.quality != null) {
            return (QualityTx.isMissing_int(tsc.quality[index]) ||
                    tsc.values[index] == -3.4028234663852886E38 ||
                    tsc.values[index] == -901.0);
        } else {
            return tsc.values[index] == -3.4028234663852886E38;
        }
    }

    /**
     * Calls all four getters, so every call rebuilds all four managers from DSS before returning
     * them.
     */
    private Set<MissingDataManager> getManagerSet() {
        Set<MissingDataManager> retval = new HashSet<MissingDataManager>();
        retval.add(getForecastPrecipMissingDataManager());
        retval.add(getObservedPrecipMissingDataManager());
        retval.add(getForecastTemperatureMissingDataManager());
        retval.add(getObservedTemperatureMissingDataManager());
        return retval;
    }

    /**
     * Fills every gap of every manager using each entry's own fill method; passing a null entry
     * means "all entries".
     */
    public void fillMissingData() {
        // 1. Make sure I have the data managers
        Set<MissingDataManager> mgrs = getManagerSet();
        // 2. Loop through the manager set to get the data
        for (MissingDataManager mgr : mgrs) {
            // Gridded fills run with no parent dialog, so no refresh is fired afterwards. Time
            // series fills take units from the alternative's defaults for the manager name.
            if (mgr.isGridded()) {
                fillMissingGriddedData(mgr, null, null);
            } else {
                fillMissingTimeSeriesData(mgr, null, _alt.getTimeIntervalMinutes(), _alt.getDefaultUnits(mgr._dataManagerName));
            }
        }
    }

    /**
     * Sets missing data values in gaps though a given method.
     * @param mgr
     * @param mde - if null, data manager will fill all data gaps
     */
    public static void fillMissingData(MissingDataManager mgr, MissingDataEntry mde, int defaultInterval, String defaultUnits, MissingDataDialog dlg) {
        // Dispatches on the manager kind. The dialog is used only for grids, while defaultInterval
        // and defaultUnits are used only for time series. A non-null mde fills only its own
        // series.
        if (mgr.isGridded()) {
            fillMissingGriddedData(mgr, mde, dlg);
        } else {
            //ztodo - implement dlg size check and add number of value changed to for loop in progress bar
            fillMissingTimeSeriesData(mgr, mde, defaultInterval, defaultUnits);

        }
    }

    /**
     * For each path mask, finds every cataloged grid matching its A, B, C and F parts and indexes
     * them by start time. Each entry is then filled from the nearest earlier grid, interpolated
     * toward a later one, or its slots are deleted. The work runs inside a runnable handed to a
     * modal ProgressDialog that is shown after setup.
     */
    private static void fillMissingGriddedData(MissingDataManager mgr, MissingDataEntry inputMde, MissingDataDialog dlg) {
        DssFileManager dssManager = DssFileManagerImpl.getDssFileManager();

        for (String pathMask : mgr.getMissingDataMap().keySet()) {
            //Some a parts have multiple b parts and cparts. We need to check for those possibilities and fill
            //those too. This call to dssManager.searchDSSPaths will build a list.

            DSSPathname pathname = new DSSPathname(pathMask);
            // One identifier is reused for every entry of this mask. Each entry resets its path
            // and times below before reading, and the write steps keep mutating the same object.
            final DSSIdentifier baseDssId = new DSSIdentifier(mgr.getFileNameForPath(pathMask));
            Vector pathList = dssManager.searchDSSPaths(baseDssId, pathname.getAPart(), pathname.getBPart(),
                    pathname.getCPart(), "", "", pathname.getFPart());
            //Build start times for each grid
            final NavigableMap<HecTime, String> startTimeMap = new TreeMap<HecTime, String>();

            // Grid start times are parsed from the paths. The TreeMap orders grids by time, and a
            // later path with the same start time replaces an earlier one.
            for (Object gridPath : pathList) {
                //Check grid start time.
                HecTime time = new HecTime();
                GridInfo.getStartTimeFromPath((String) gridPath, time);
                startTimeMap.put(time, (String) gridPath);
            }
            // A single chosen entry is filled alone; otherwise all entries recorded under this
            // mask are filled.
            final List<MissingDataEntry> entries;
            if (inputMde != null) {
                entries = Collections.singletonList(inputMde);
            } else {
                entries = mgr.getMissingDataMap().get(pathMask);
            }
            // The total of missing values sizes the progress bar. Skipped entries subtract their
            // counts so the bar can still finish.
            int missingCount = 0;
            for (MissingDataEntry mde : entries) {
                missingCount += mde._missingValueCount;
            }
            final int totalMissing = missingCount;

            final ProgressDialog pd = new ProgressDialog(dlg, 1, false);
            pd.setRunnable(new Runnable() {

                @Override
                public void run() {
                    // One-based count of grids written or deleted so far, reported as the progress
                    // value.
                    int currentRec = 1;
                    pd.setCurrentSize(totalMissing);
                    for (MissingDataEntry mde : entries) {
                        // With no grids for this mask there is no template to copy or delete
                        // against, so every entry is skipped.
                        if(startTimeMap.isEmpty()) {
                            pd.setCurrentSize(pd.getCurrentSize() - mde.getMissingValueCount());
                            continue;
                        }

                        String currentPathName;
                        // A gap starting at or before the first grid has no earlier grid.
                        // Continue-last and interpolation are skipped for it, while zero and
                        // missing fills use the first grid as template and path source.
                        if (mde.getDataStartTime().value() <= startTimeMap.firstKey().value()) {
                            // This gap is not between grids and thus will not fill with pervious grid.
                            if ((mde.getFillMethod().equals(MissingDataManager.MissingFillDataMethod.CONTINUE_LAST_VALUE)
                                    || mde.getFillMethod().equals(MissingDataManager.MissingFillDataMethod.LINEAR_INTERPOLATION))) {
                                pd.setCurrentSize(pd.getCurrentSize() - mde.getMissingValueCount());
                                continue;
                            } else {
                                currentPathName = startTimeMap.firstEntry().getValue();
                            }
                        } else {
                            // lowerEntry picks the latest grid starting strictly before the gap.
                            // For example, with grids at 00:00 and 06:00, a gap starting at 03:00
                            // takes the 00:00 grid.
                            currentPathName = startTimeMap.lowerEntry(mde.getDataStartTime()).getValue();
                        }
                        DSSIdentifier dssId = baseDssId;

                        // Points the shared identifier at the template grid; its times come from
                        // that grid's D and E parts so getGriddedData reads that exact record.
                        dssId.setDSSPath(currentPathName);
                        DSSPathname currentPath = new DSSPathname(currentPathName);
                        dssId.setStartTime(new HecTime(currentPath.dPart()));
                        dssId.setEndTime(new HecTime(currentPath.ePart()));

                        // Both methods write one copy of the template grid per missing slot;
                        // SET_TO_ZERO additionally zeroes every cell of each copy before storing.
                        if (mde.getFillMethod().equals(MissingDataManager.MissingFillDataMethod.CONTINUE_LAST_VALUE)
                                || mde.getFillMethod().equals(MissingDataManager.MissingFillDataMethod.SET_TO_ZERO)) {
                            try {
                                Vector<?> griddedData = dssManager.getGriddedData(dssId);
                                if (griddedData != null && griddedData.size() == 2 && griddedData.get(1) != null) {
                                    GridInfo gridInfo = (GridInfo) griddedData.get(0);
                                    GridData gridData = (GridData) griddedData.get(1);
                                    // Slot length uses integer division. For example, a gap
                                    // 06:00..12:00 (360 minutes) with 6 values gives step 60, so
                                    // slot i runs from start+60i to start+60(i+1); any remainder
                                    // of the span is not covered.
                                    int step = (mde.getDataEndTime().value() - mde.getDataStartTime().value()) / Math.max(1, mde.getMissingValueCount());
                                    for (int i = 0; i < mde._missingValueCount; i++) {
                                        GridInfo gridInfoCopy = GridInfo.copy(gridInfo);
                                        GridData gridDataCopy = new GridData(gridData.getData(), gridInfoCopy);
                                        HecTime newStart = new HecTime(mde.getDataStartTime());
                                        newStart.addMinutes(step*i);
                                        HecTime newEnd = new HecTime(mde.getDataStartTime());
                                        newEnd.addMinutes(step*(i + 1));

                                        // Set the grid time for the copy
                                        gridDataCopy.getGridInfo().setGridTimes(newStart, newEnd);
                                        // Set the dssIdentifier with the same time so we write to the proper DSSPath.
                                        HecTime startTime = new HecTime(gridDataCopy.getGridInfo().getStartTime());
                                        dssId.setStartTime(startTime);
                                        HecTime endTime = new HecTime(gridDataCopy.getGridInfo().getEndTime());
                                        dssId.setEndTime(endTime);
                                        DSSPathname dssPath = new DSSPathname(dssId.getDSSPath());
                                        // The output path keeps the template's parts but takes its
                                        // D part from the slot start, so each copy lands in its
                                        // own record.
                                        dssPath.setDPart(dssId.getStartTime().date(104) + ":" + dssId.getStartTime().getTime(false));
                                        //ztodo - This is a temporary fix and this test needs to be improved to test all temperature fparts
                                        if (!currentPath.getCPart().toLowerCase().contains("temp")) {
                                            // A C part containing "temp" in any case is written as
                                            // instantaneous, with an empty E part and no end time;
                                            // all other grids keep the slot end as their E part.
                                            dssPath.setEPart(dssId.getEndTime().date(104) + ":" + dssId.getEndTime().getTime(false));
                                        } else {
                                            // Need to rewrite temp as Instantaneous
                                            dssPath.setEPart("");
                                            dssId.setEndTime(null);
                                            gridDataCopy.getGridInfo().setGridTimes(dssId.getStartTime(), null);
                                        }
                                        dssId.setDSSPath(dssPath.getPathname());

                                        if (mde.getFillMethod().equals(MissingDataManager.MissingFillDataMethod.SET_TO_ZERO)) {
                                            setGridToZero(gridDataCopy);
                                        }
                                        // Stores the copy and advances progress. Cancel stops this
                                        // entry's slots here, and the check after the method
                                        // branches stops the remaining entries.
                                        dssManager.storeGriddedData(dssId, gridDataCopy.getGridInfo(), gridDataCopy);
                                        pd.setCurrentValue(currentRec);
                                        currentRec++;
                                        if(pd.canceled()) {
                                            break;
                                        }
                                    }
                                }
                            } catch(RemoteException e) {
                                Logger.getLogger(MissingDataCalculator.class.getName()).log(Level.SEVERE, "Unable to perform grid operations", e);
                            }
                        } else if (mde.getFillMethod().equals(MissingDataManager.MissingFillDataMethod.LINEAR_INTERPOLATION)) {
                            // Interpolation needs a grid starting after the gap ends. Otherwise
                            // the entry is skipped without writing anything and without shrinking
                            // the progress total.
                            if (mde.getDataEndTime().value() < startTimeMap.lastKey().value()) {

                                // Get this grid
                                DSSIdentifier id1 = new DSSIdentifier(dssId);

                                // Get next grid
                                String endPathName = startTimeMap.ceilingEntry(mde.getDataEndTime()).getValue();
                                // The target grid is the first one starting at or after the gap
                                // end; its identifier is built fresh so the shared dssId keeps
                                // pointing at the start grid.
                                DSSIdentifier endId = new DSSIdentifier();
                                endId.setFileName(dssId.getFileName());
                                endId.setDSSPath(endPathName);
                                DSSPathname endPath = new DSSPathname(endPathName);
                                endId.setStartTime(new HecTime(endPath.dPart()));
                                endId.setEndTime(new HecTime(endPath.ePart()));

                                try {
                                    Vector<?> griddedData = dssManager.getGriddedData(dssId);
                                    Vector<?> endGrid = dssManager.getGriddedData(endId);

                                    // Both reads must return an info/data pair with data present.
                                    // If either fails, nothing is written for this entry.
                                    if (griddedData != null && griddedData.size() == 2 && griddedData.get(1) != null
                                            && endGrid != null && endGrid.size() == 2 && endGrid.get(1) != null) {
                                        GridInfo gridInfo = (GridInfo) griddedData.get(0);
                                        GridData gridData = (GridData) griddedData.get(1);
                                        GridInfo endInfo = (GridInfo) endGrid.get(0);
                                        GridData endData = (GridData) endGrid.get(1);
                                        int step = (mde.getDataEndTime().value() - mde.getDataStartTime().value()) / Math.max(1, mde.getMissingValueCount());
                                        for (int i = 0; i < mde._missingValueCount; i++) {
                                            GridInfo gridInfoCopy = GridInfo.copy(gridInfo);
                                            // The start grid's cells are copied into a new array,
                                            // so interpolating into the copy leaves gridData
                                            // intact for the following slots.
                                            GridData gridDataCopy = new GridData(Arrays.copyOf(gridData.getData(), gridData.getData().length), gridInfoCopy);
                                            HecTime newStart = new HecTime(mde.getDataStartTime());
                                            newStart.addMinutes(step*i);
                                            HecTime newEnd = new HecTime(mde.getDataStartTime());
                                            newEnd.addMinutes(step*(i + 1));

                                            // Set the grid time for the copy
                                            gridDataCopy.getGridInfo().setGridTimes(newStart, newEnd);
                                            // Set the dssIdentifier with the same time so we write to the proper DSSPath.
                                            HecTime startTime = new HecTime(gridDataCopy.getGridInfo().getStartTime());
                                            dssId.setStartTime(startTime);
                                            HecTime endTime = new HecTime(gridDataCopy.getGridInfo().getEndTime());
                                            dssId.setEndTime(endTime);
                                            DSSPathname dssPath = new DSSPathname(dssId.getDSSPath());
                                            dssPath.setDPart(dssId.getStartTime().date(104) + ":" + dssId.getStartTime().getTime(false));
                                            //ztodo - This is a temporary fix and this test needs to be improved to test all temperature fparts
                                            if (!currentPath.getCPart().toLowerCase().contains("temp")) {
                                                dssPath.setEPart(dssId.getEndTime().date(104) + ":" + dssId.getEndTime().getTime(false));
                                            } else {
                                                // Need to rewrite temp as Instantaneous
                                                dssPath.setEPart("");
                                                dssId.setEndTime(null);
                                                gridDataCopy.getGridInfo().setGridTimes(dssId.getStartTime(), null);
                                            }
                                            dssId.setDSSPath(dssPath.getPathname());

                                            // Cells are only blended when both grids have the same
                                            // dimensions. On a mismatch the error is logged and
                                            // the slot is still stored holding the start grid's
                                            // values.
                                            if (gridData.getGridInfo().getNumberOfCellsX() == endData.getGridInfo().getNumberOfCellsX() &&
                                                gridData.getGridInfo().getNumberOfCellsY() == endData.getGridInfo().getNumberOfCellsY()) {
                                                // Slot i gets fraction (i+1)/(count+1); with 2
                                                // missing values the fractions are 1/3 and 2/3, so
                                                // neither end grid is repeated.
                                                interpGrid(gridData.getData(), endData.getData(), gridDataCopy, i + 1, (mde._missingValueCount + 1));
                                            } else {
                                                Logger.getLogger(MissingDataCalculator.class.getName()).log(Level.SEVERE, "Unable to interpolate grids between " + gridData.getGridInfo().getStartTime() + " and " + endData.getGridInfo().getStartTime());
                                            }
                                            dssManager.storeGriddedData(dssId, gridDataCopy.getGridInfo(), gridDataCopy);
                                            pd.setCurrentValue(currentRec);
                                            currentRec++;
                                            if(pd.canceled()) {
                                                break;
                                            }
                                        }
                                    }
                                } catch(RemoteException e) {
                                    Logger.getLogger(MissingDataCalculator.class.getName()).log(Level.SEVERE, "Unable to perform grid operations", e);
                                }
                            } else {
                                // No later grid to interpolate toward
                                continue;
                            }
                        } else if (mde.getFillMethod().equals(MissingDataManager.MissingFillDataMethod.USER_DEFINED)) {
                            // User-defined values are not supported for grids; nothing is written
                            // and the progress value is not advanced.
                            Logger.getLogger(MissingDataCalculator.class.getName()).log(Level.SEVERE, "User defined method not enabled for grids. Leaving data gap as missing.");
                        } else if (mde.getFillMethod().equals(MissingDataManager.MissingFillDataMethod.MISSING)) {
                            // Each slot's record is deleted rather than written, so the gap reads
                            // as absent afterwards. The slot times follow the same step arithmetic
                            // as the copy branches.
                            for (int i = 0; i < mde._missingValueCount; i++) {
                                int step = (mde.getDataEndTime().value() - mde.getDataStartTime().value()) / mde.getMissingValueCount();
                                HecTime newStart = new HecTime(mde.getDataStartTime());
                                newStart.addMinutes(step*i);
                                HecTime newEnd = new HecTime(mde.getDataStartTime());
                                newEnd.addMinutes(step*(i + 1));

                                // Set the dssIdentifier with the requested time so we write to the proper DSSPath.
                                dssId.setStartTime(newStart);
                                // Only the identifier's times change here; no grid is read, so the
                                // template path only supplies the A, B, C and F parts.
                                dssId.setEndTime(newEnd);
                                DSSPathname dssPath = new DSSPathname(dssId.getDSSPath());
                                dssPath.setDPart(dssId.getStartTime().date(104) + ":" + dssId.getStartTime().getTime(false));
                                //ztodo - This is a temporary fix and this test needs to be improved to test all temperature fparts
                                if (!currentPath.getCPart().toLowerCase().contains("temp")) {
                                    dssPath.setEPart(dssId.getEndTime().date(104) + ":" + dssId.getEndTime().getTime(false));
                                } else {
                                    // Need to rewrite temp as Instantaneous
                                    dssPath.setEPart("");
                                    dssId.setEndTime(null);
                                }
                                dssId.setDSSPath(dssPath.getPathname());
                                // Because the grid may not be set to missing, we will delete the grid at that time.
                                dssManager.delete(dssId.getFileName(), new Vector(Collections.singleton(dssId.getDSSPath())));
                                pd.setCurrentValue(currentRec);
                                currentRec++;
                                if(pd.canceled()) {
                                    break;
                                }
                            }
                        }
                        // Stops the remaining entries once the user cancels during any slot loop.
                        if(pd.canceled()) {
                            break;
                        }
                    }
                    // The dialog is disposed from inside the runnable when the work ends or is
                    // cancelled, and the caller's dialog is told to refresh its display.
                    pd.dispose();
                    if (dlg != null) {
                        dlg.fireDataRefresh();
                    }
                }
            });
            // The dialog is made modal only after the runnable is attached, so each path mask's
            // work is started through the dialog one mask at a time.
            pd.setModal(true);
            pd.setVisible(true);
            pd.toFront();
        }
    }

    /**
     * Blends each cell linearly between the two grids. For example, values 2 and 8 at step 1 of 3
     * give 2 + 6·(1/3) = 4. Cells where either grid holds -3.4028234663852886E38, or where both
     * are equal, keep the copy's existing value.
     */
    private static void interpGrid(float[] data, float[] data2, GridData gridDataCopy, int currentStep, int numberOfSteps) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] != -3.4028234663852886E38 && data2[i] != -3.4028234663852886E38 && data[i] != data2[i]) {
                gridDataCopy.getData()[i] = data[i] + (data2[i] - data[i]) * ((float)currentStep/(float)numberOfSteps);
            }
        }
    }

    /**
     * Writes 0 to every cell of the copy, including cells that held the no-data value.
     */
    private static void setGridToZero(GridData gridDataCopy) {
        for (int i = 0; i < gridDataCopy.getData().length; i++) {
            gridDataCopy.getData()[i] = 0.0f;
        }
    }

    /**
     * Looks up the path in the file's catalog with the D and E parts wildcarded and returns the
     * first match. Callers only test whether the result is empty, as a check that the series
     * exists.
     */
    private static String getMatchingTSString(String filename, String path) {
        String retval = "";

        DSSFile file = new DSSFile(new CombinedDataManager(false));
        file.setFilename(filename);
        DSSPathname pathname = new DSSPathname(path);
        pathname.setDPart("*");
        pathname.setEPart("*");
        Vector paths = file.getCatalogedPathnames(pathname.toString());
        if (!paths.isEmpty()) {
            retval = (String) paths.get(0);
        }
        return retval;
    }

    /**
     *
     * @param path
     * @param mgr
     * @param inputMde - if null, all data gaps for the path are filled
     * @param dssManager
     * @param interval
     * @return the filled time series
     * @throws HecMathException
     * @throws DataSetException
     */
    protected static TimeSeriesContainer getTimeSeriesContainer(String path, MissingDataManager mgr,
            MissingDataEntry inputMde, DssFileManager dssManager, int interval) throws HecMathException, DataSetException {
        // Reads the series for one path over the manager's window and fills its gaps in memory,
        // one entry at a time, without writing it. A path with no cataloged match returns a new
        // empty container. A read that throws returns whatever was assigned before the failure.
        TimeSeriesContainer timeSeriesContainer = null;
        try {
            String filename = mgr.getFileNameForPath(path);

            DSSPathname p = new DSSPathname(path);
            p.setDPart(""); // Need to set the D part to empty before getting value
            if (getMatchingTSString(filename,p.getPathname()).isEmpty()){
                return new TimeSeriesContainer();
            }
            DSSIdentifier id = new DSSIdentifier(filename, p.getPathname());
            id.setStartTime(mgr.getStartDate());
            id.setEndTime(mgr.getEndDate());
            timeSeriesContainer = dssManager.readTS(id, true);

            // Only times were read, so create missing values for them.
            if (timeSeriesContainer.values == null && timeSeriesContainer.times != null && timeSeriesContainer.times.length > 1) {
                // When the read returns only times (more than one), each time gets -901.0 and the
                // start and end are set from the first and last times, so the gap loops below have
                // values to overwrite.
                double[] values = new double[timeSeriesContainer.times.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = -901.0;
                }
                timeSeriesContainer.values = values;
                timeSeriesContainer.numberValues = values.length;
                timeSeriesContainer.startTime = timeSeriesContainer.times[0];
                timeSeriesContainer.endTime= timeSeriesContainer.times[timeSeriesContainer.times.length - 1];
            }


        } catch (Exception e) {
            Logger.getLogger(MissingDataCalculator.class.getName()).log(Level.WARNING, "Unable to get data time series");
            return timeSeriesContainer;
        }

        // A single chosen entry is applied alone; otherwise all entries recorded under this path
        // are applied.
        final List<MissingDataEntry> entries;

        if (inputMde != null) {
            entries = Collections.singletonList(inputMde);
        } else {
            entries = mgr.getMissingDataMap().get(path);
        }
        // The Missing values manager has holes to fill with particular values in the time series
        // and update the values.
        for (MissingDataEntry mde : entries) {
            // The container may be replaced here by a wider one, so later entries see the widened
            // series.
            timeSeriesContainer = ensureTimeBoundsAreSufficient(timeSeriesContainer, mde, interval);
            TimeSeriesMath tsMath;
            // If TimeSeriesMath rejects the container, an empty one stands in, which makes the
            // valid-date tests below decide whether the fill runs.
            try {
                tsMath = new TimeSeriesMath(timeSeriesContainer);
            } catch(HecMathException e) {
                tsMath = new TimeSeriesMath(new TimeSeriesContainer());
            }
            // Gap times are those in [start, end). Each gets the last value stored at a time
            // before the gap start. For example, hourly values with 5 at 60 and a gap 120..240 set
            // the values at 120 and 180 to 5.
            if (mde.getFillMethod().equals(MissingDataManager.MissingFillDataMethod.CONTINUE_LAST_VALUE)) {
                // Then you must transfer the last valid value to every value in the
                // range provided.
                if(mde.getDataStartTime().value() > tsMath.firstValidDate()) {
                    // This only runs when valid data exists before the gap; otherwise the gap is
                    // left as is.
                    double fillValue = 0;
                    for(int i = 0; i < timeSeriesContainer.times.length; i++) {
                        int time = timeSeriesContainer.times[i];
                        if(time < mde.getDataStartTime().value()) {
                            fillValue = timeSeriesContainer.values[i];
                        }
                        if(time >= mde.getDataStartTime().value() && time < mde.getDataEndTime().value()) {
                            timeSeriesContainer.values[i] = fillValue;
                        }
                    }
                }
            } else if(mde.getFillMethod().equals(MissingDataManager.MissingFillDataMethod.LINEAR_INTERPOLATION)) {
                // Requires valid data on both sides. The gap is set to -3.4028234663852886E38 so
                // estimateForMissingValues treats it as missing, with the entry's value count
                // passed as its limit.
                if(mde.getDataStartTime().value() > tsMath.firstValidDate()
                        && mde.getDataEndTime().value() < tsMath.lastValidDate()) {
                    // Set values to missing that are < start time to end time
                    for(int i = 0; i < tsMath.getContainer().times.length; i++) {
                        if(tsMath.getContainer().times[i] >= mde.getDataStartTime().value()
                                && tsMath.getContainer().times[i] < mde.getDataEndTime().value()) {
                            tsMath.getContainer().values[i] = -3.4028234663852886E38;
                        }
                    }
                    TimeSeriesMath mth = (TimeSeriesMath) tsMath.estimateForMissingValues(mde.getMissingValueCount());
                    TimeSeriesContainer tsc = (TimeSeriesContainer) mth.getData();
                    // Merge the new data into the existing timeseries pull all the values that are newly interpolated
                    for(int i = 0; i < timeSeriesContainer.times.length; i++) {
                        // Estimated values are copied back by index, so the estimated series must
                        // keep the same time positions as timeSeriesContainer.
                        int time = timeSeriesContainer.times[i];
                        if(time >= mde.getDataStartTime().value() && time < mde.getDataEndTime().value()) {
                            timeSeriesContainer.values[i] = tsc.values[i];
                        }
                    }
                }

            } else if(mde.getFillMethod().equals(MissingDataManager.MissingFillDataMethod.USER_DEFINED)) {
                // Keeps track of the userdefined values to get
                int userDefinedIndex = -1;
                // The nth time inside the gap gets the nth user value; times beyond the list's
                // length keep their current value.
                for(int i = 0; i < timeSeriesContainer.times.length; i++) {
                    int time = timeSeriesContainer.times[i];
                    if(time >= mde.getDataStartTime().value() && time < mde.getDataEndTime().value()) {
                        userDefinedIndex++;
                        if(userDefinedIndex < mde.getUserDefaultValues().size()) {
                            // set the timeseriescontainer value to the user defined value
                            // durring that time period
                            timeSeriesContainer.values[i] = mde.getUserDefaultValues().get(userDefinedIndex);
                        }
                    }
                }
            } else if(mde.getFillMethod().equals(MissingDataManager.MissingFillDataMethod.SET_TO_ZERO)) {
                // Every time in [start, end) is set to zero regardless of its current value.
                for(int i = 0; i < timeSeriesContainer.times.length; i++) {
                    int time = timeSeriesContainer.times[i];
                    if(time >= mde.getDataStartTime().value() && time < mde.getDataEndTime().value()) {
                        // set the data value to 0
                        timeSeriesContainer.values[i] = 0;
                    }
                }
            }
        }
        return timeSeriesContainer;
    }

    /**
     * Widens the series when it does not span the entry's start and end. A placeholder series is
     * built from the earlier start to the later end, filled with -901 and merged with the
     * original. In every case, values equal to -3.4028234663852886E38 become -901.0 before
     * returning.
     */
    private static TimeSeriesContainer ensureTimeBoundsAreSufficient(TimeSeriesContainer tsc,MissingDataEntry mde, int interval) throws HecMathException, DataSetException {
        TimeSeriesMath tsMath;
        if(tsc.startTime > mde.getDataStartTime().value() || tsc.endTime < mde.getDataEndTime().value()) {
            // Don't have sufficient data range
            int startTime;
            // A zero start time is treated as no start, so the entry start is used.
            if(tsc.startTime == 0 || tsc.startTime > mde.getDataStartTime().value()) {
                startTime = mde.getDataStartTime().value();
                HecTime hTime = new HecTime(startTime,11);
                HecTime refTime = new HecTime(tsc.startTime,11);
                hTime.addDays(-1);
                hTime.setMinutes(refTime.getMinutes());
                hTime.setYearMonthDay(hTime.year(), hTime.month(), hTime.day(), refTime.minute());
            } else {
                startTime = tsc.startTime;
            }
            int endTime;
            // The end grows to the entry end only when the series stops short of it.
            if(tsc.endTime < mde.getDataEndTime().value()) {
                endTime = mde.getDataEndTime().value();
            } else {
                endTime = tsc.endTime;
            }
            SortedSet<Integer> timeSet = new TreeSet<Integer>();
            int time = startTime;
            // The spacing of the series' first two times overrides the interval parameter. A
            // series with one or no times uses the passed interval.
            if(tsc.times != null && tsc.times.length > 1) {
                interval = tsc.times[1]-tsc.times[0];
            }
            // Times run up to but not including endTime. For example, start 0, end 540 and spacing
            // 60 give 0..480, which is 9 points.
            while(time < endTime) {
                timeSet.add(time);
                // Rather than use value of interval, lets keep track of the type
                // of data that we are dealing with and the ReferenceTimeStrategy
                // would be some great information to know here
                time += interval;
            }
            // Create a new timeseries container because you have a different range
            // of data than existed in the previous timeseries container
            TimeSeriesContainer tsc2 = new TimeSeriesContainer();
            // The placeholder takes the original's metadata through clone before its times, values
            // and units are replaced.
            tsc.clone(tsc2);
            int[] times = new int[timeSet.size()];
            double[] vals = new double[timeSet.size()];
            int count = 0;
            for(int currTime: timeSet) {
                times[count] = currTime;
                vals[count] = -901;
                count++;
            }
            tsc2.times = times;
            tsc2.startTime = startTime;
            tsc2.endTime = endTime;
            tsc2.numberValues = timeSet.size();
            tsc2.values = vals;
            tsc2.units = tsc.units;
            // Merging keeps the original values at shared times. If there are no times or the
            // merge fails, the placeholder alone is used.
            if(tsc.times != null) {
                try {
                    tsMath = new TimeSeriesMath(tsc);
                    TimeSeriesMath tsMath2 = new TimeSeriesMath(tsc2);
                    tsMath = (TimeSeriesMath) tsMath.mergeTimeSeries(tsMath2);
                    tsc = tsMath.getContainer();
                } catch(HecMathException e) {
                    tsc = tsc2;
                }
            } else {
                tsc = tsc2;
            }
        }
        // Converts the missing float sentinel into -901.0 so later fills and writes see a single
        // missing marker.
        for(int j = 0; j < tsc.values.length; j++) {
            if(tsc.values[j] == -3.4028234663852886E38) {
                tsc.values[j] = -901.0;
            }
        }
        return tsc;
    }

    /**
     * For each path, builds the filled series, sets default units when none were read, restores
     * identity fields from the path, and writes it back. A non-null mde fills only the path whose
     * entries hold it.
     */
    private static void fillMissingTimeSeriesData(MissingDataManager mgr, MissingDataEntry mde, int defaultInterval, String defaultUnits) {
        DssFileManager dssManager = DssFileManagerImpl.getDssFileManager();
        for (String path : mgr.getMissingDataMap().keySet()) {
            if (mde != null && !mgr.getMissingDataMap().get(path).contains(mde)) {
                continue;
            }
            TimeSeriesContainer timeSeriesContainer;
            try {
                timeSeriesContainer = getTimeSeriesContainer(path, mgr, mde, dssManager, defaultInterval);
                if (timeSeriesContainer == null) {
                    continue;
                }
                // The read's units win; defaultUnits is used only when they are null or empty.
                if (timeSeriesContainer.units == null || timeSeriesContainer.units.isEmpty()){
                    timeSeriesContainer.units = defaultUnits;
                }
            } catch (HecMathException | DataSetException e) {
                // On a math or data failure this path is logged and skipped, and the remaining
                // paths are still written.
                Logger.getLogger(MissingDataCalculator.class.getName()).log(Level.SEVERE, "Unable to perform operation on time series", e);
                continue;
            }
            // Version, location and parameter come from the F, B and C parts of the stored path,
            // and the file is the one recorded for that path, so the write goes back to where the
            // gaps were found.
            DSSPathname p = new DSSPathname(path);
            timeSeriesContainer.version = p.getFPart();
            timeSeriesContainer.fullName = path;
            timeSeriesContainer.fileName = mgr.getFileNameForPath(path);
            timeSeriesContainer.location = p.getBPart();
            timeSeriesContainer.parameter = p.cPart();
            dssManager.write(timeSeriesContainer);
        }
    }

    /**
     * Minimal zone specifier that holds an identifier and a name. getDSSIdentifier returns the
     * held identifier object itself, saveData writes nothing, the save name is null and the
     * adjustment factor is 0.
     */
    protected static class IZoneSpecifierImpl implements IZoneSpecifier {

        private DSSIdentifier _id;
        private String _name;

        public IZoneSpecifierImpl(DSSIdentifier id, String name) {
            _id = id;
            _name = name;
        }

        @Override
        public DSSIdentifier getDSSIdentifier() {
            return _id;
        }

        @Override
        public void saveData(Element parent) {
        }

        @Override
        public String getZoneName() {
            return _name;
        }

        @Override
        public String getSaveName() {
            return null;
        }

        @Override
        public double getAdjustmentFactor() {
            return 0;
        }
    }

    /**
     * Reports the flag set by setFcstPrecipNeedRefresh; it stays true once set, because nothing
     * here resets it.
     */
    public boolean getFcstPrecipNeedRefresh() {
        return _forecastPrecipNeedsRefresh;
    }

    public boolean getFcstTempNeedRefresh() {
        return _forecastTempNeedsRefresh;
    }

    public boolean getObsPrecipNeedRefresh() {
        return _observedPrecipNeedsRefresh;
    }

    public boolean getObsTempNeedRefresh() {
        return _observedTempNeedsRefresh;
    }

    /**
     * One-way setter: it can only turn the flag on.
     */
    public void setFcstPrecipNeedRefresh() {
        _forecastPrecipNeedsRefresh = true;
    }

    public void setFcstTempNeedRefresh() {
        _forecastTempNeedsRefresh = true;
    }

    public void setObsPrecipNeedRefresh() {
        _observedPrecipNeedsRefresh = true;
    }

    public void setObsTempNeedRefresh() {
        _observedTempNeedsRefresh = true;
    }

    /**
     * Builds a regular series over the manager's window, one slot per timeIntervalMinutes, with
     * each slot defaulting to -901.0. A slot receives a grid's mean cell value when that grid's
     * start time exactly equals the slot time.
     */
    public static TimeSeriesContainer getGridAverageTimeSeries(MissingDataManager mgr, DssFileManager dssManager,
            int timeIntervalMinutes) throws RemoteException {
        // One container is shared by all path masks, and each mask rebuilds its times and values,
        // so the returned series reflects the last mask processed.
        TimeSeriesContainer retval = new TimeSeriesContainer();
        for (String pathMask : mgr.getMissingDataMap().keySet()) {
            //Some a parts have multiple b parts and cparts. We need to check for those possibilities and fill
            //those too. This call to dssManager.searchDSSPaths will build a list.

            DSSPathname pathname = new DSSPathname(pathMask);
            // As in fillMissingGriddedData, one identifier is reused and re-pointed at each grid
            // in turn.
            DSSIdentifier dssId = new DSSIdentifier(mgr.getFileNameForPath(pathMask));
            Vector pathList = dssManager.searchDSSPaths(dssId, pathname.getAPart(), pathname.getBPart(),
                    pathname.getCPart(), "", "", pathname.getFPart());
            //Build start times for each grid
            final NavigableMap<HecTime, String> startTimeMap = new TreeMap<>();

            for (Object gridPath : pathList) {
                //Check grid start time.
                HecTime time = new HecTime();
                GridInfo.getStartTimeFromPath((String) gridPath, time);
                startTimeMap.put(time, (String) gridPath);
            }
            retval.startTime = mgr.getStartDate().value();
            retval.endTime = mgr.getEndDate().value();
            // The slot count is the window span divided by the interval; for example, 0..1440 at
            // 60 gives 24 slots at 0..1380, so the end time gets no slot.
            retval.numberValues = (mgr.getEndDate().value() - mgr.getStartDate().value()) / timeIntervalMinutes;
            int[] times = new int[retval.numberValues];
            double[] values = new double[retval.numberValues];
            for (int i = 0; i < retval.numberValues; i++) {
                times[i] = retval.startTime + (timeIntervalMinutes * i);
                values[i] = -901.0;
            }
            retval.times = times;
            retval.values = values;

            for (Map.Entry<HecTime,String> e : startTimeMap.entrySet()) {
                String currentPathName = e.getValue();
                dssId.setDSSPath(currentPathName);
                DSSPathname currentPath = new DSSPathname(currentPathName);
                dssId.setStartTime(new HecTime(currentPath.dPart()));
                dssId.setEndTime(new HecTime(currentPath.ePart()));

                // A grid whose read fails or lacks data leaves its slot at -901.0.
                Vector<?> griddedData = dssManager.getGriddedData(dssId);
                if (griddedData != null && griddedData.size() == 2 && griddedData.get(1) != null) {
                    GridInfo gridInfo = (GridInfo) griddedData.get(0);
                    GridData gridData = (GridData) griddedData.get(1);
                    for (int i = 0; i < retval.times.length; i++) {
                        // Only an exact match between a slot time and a grid's start time counts;
                        // a grid starting between slots is ignored.
                        if (retval.times[i] == e.getKey().value()) {
                            values[i] = gridInfo.getMeanDataValue();
                        }
                    }
                }
            }
        }
        return retval;
    }
}
