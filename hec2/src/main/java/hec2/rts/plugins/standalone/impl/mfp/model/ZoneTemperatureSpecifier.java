/*
 * Holds one zone's temperature inputs for a forecast alternative: manually entered values, a list
 * of forecast time-series sources, an adjustment constant and optional min/max temperature specs,
 * and saves and restores them as XML elements. loadPointTemperature reads the first source's
 * series from DSS at each duration in TransformationPattern.DURATIONS and turns every value into a
 * GMT-based PeriodTemperature in a transient list. getPointTemperature, getTemperatureTimes and
 * getTemperatureIntervals then read that list. So loadPointTemperature must run before them, or
 * they see an empty list. The owning MfpAlternative supplies the snow melt options and the time
 * interval used when copying.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.data.Units;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataType;
import hec.heclib.dss.HecDataConversion;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.util.XMLUtilities;

import hec2.plugin.model.ComputeOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.util.RMAConst;

public class ZoneTemperatureSpecifier implements IZoneSpecifier
{
    /**
     * Divides the millisecond raw offset of a TimeZone down to minutes.
     */
    private static final int MILLIS_PER_MINUTE = 60000;

    public static final String SAVE_NAME = "TemperatureSpecifier";

    private MfpAlternative _mfpAlt;
    private String _zoneName;

    private List<DataSourceSpec> _forecastTimeSeriesList;

    // manually entered temperature values
    private TemperatureContainer _manualEntryTemp;

    private DSSIdentifier _dssId;
    private String _dssFilename;
    private String _dssPathname;

    /**
     * Only the one-argument constructor sets this to an empty array; the name-and-alternative
     * constructor leaves it null.
     */
    double[] _temp;

    /**
     * Starts at 0 and is changed only through setAdjustmentFactor, which ignores changes of 0.001
     * or less.
     */
    private double _adjustmentFactor = 0;

    /**
     * Set to true by setTemp and by any accepted setAdjustmentFactor change; nothing here clears
     * it except setModified(false).
     */
    protected transient boolean _modified = false;

    /**
     * Created lazily by getPeriodTemperatureList. It is emptied and refilled by each
     * loadPointTemperature call, and is not saved.
     */
    private transient List<PeriodTemperature> _periodTemperatureList;

    /**
     * Null until first requested; getMinMaxTemperature then builds a default one named after the
     * zone.
     */
    private MinMaxTemperature _minMaxTemp;

    public ZoneTemperatureSpecifier(MfpAlternative alt)
    {
        this("", alt);
        _temp = new double[0];
    }

    public ZoneTemperatureSpecifier(String name, MfpAlternative alt)
    {
        _mfpAlt = alt;
        _zoneName = name;
        _forecastTimeSeriesList = new ArrayList<DataSourceSpec>();
        _manualEntryTemp = new TemperatureContainer();
        _minMaxTemp = null;
    }

    /**
     * Builds a copy for another alternative. The source specs and temperature array are duplicated
     * element by element, so later edits to one copy's list or array do not reach the other.
     */
    public ZoneTemperatureSpecifier(ZoneTemperatureSpecifier zoneTemp, MfpAlternative alt, boolean toForecast, ComputeOptions co)
    {
        _mfpAlt = alt;

        _zoneName = zoneTemp.getZoneName();
        _adjustmentFactor = zoneTemp.getAdjustmentFactor();

        _forecastTimeSeriesList = new ArrayList<DataSourceSpec>();
        List<DataSourceSpec> timeSeriesList = zoneTemp.getTempTimeSeriesList();
        for (DataSourceSpec spec : timeSeriesList)
        {
            _forecastTimeSeriesList.add(new DataSourceSpec(spec));
        }

        double[] tempArray = zoneTemp.getTemp();
        // A null source array becomes an empty array rather than staying null.
        if (zoneTemp.getTemp() == null)
        {
            _temp = new double[0];
        }
        else
        {
            _temp = new double[tempArray.length];
            System.arraycopy(tempArray, 0, _temp, 0, tempArray.length);
        }

        // Manual values are converted through the TemperatureContainer copy constructor, with
        // toForecast and the new alternative's interval, only when the source has a time array.
        // Otherwise the copy starts with an empty container.
        if (zoneTemp.getTemperatureValues() != null
                && zoneTemp.getTemperatureValues().getTimes() != null)
        {
            _manualEntryTemp =
                new TemperatureContainer(zoneTemp.getTemperatureValues(),
                                         toForecast, co, _mfpAlt.getTimeIntervalMinutes());
        }
        else
        {
            _manualEntryTemp = new TemperatureContainer();
        }

        // Stays null when the source has no min/max spec, so getMinMaxTemperature later creates a
        // default.
        _minMaxTemp = copyMinMaxTemperature(zoneTemp.getMinMaxTemperature());
    }

    public void setTemp(double[] temp)
    {
        _temp = temp;
        setModified(true);
    }

    public void setDSSIdentifier(DSSIdentifier dssId)
    {
        _dssId = dssId;

        if (_dssId != null)
        {
            _dssPathname = _dssId.getDSSPath();
            _dssFilename = _dssId.getFileName();
        }
    }

    @Override
    public DSSIdentifier getDSSIdentifier()
    {
        // Rebuilds the identifier from the cached file and path strings when there is none, its
        // path is null, or its path is empty while a cached path exists.
        if (_dssId == null || _dssId.getDSSPath() == null
                || (_dssId.getDSSPath().length() < 1 && _dssPathname.length() > 0))
        {
            _dssId = new DSSIdentifier(_dssFilename, _dssPathname);
        }
        return _dssId;
    }

    public void setZoneName(String name)
    {
        _zoneName = name;
    }

    @Override
    public String getZoneName()
    {
        return _zoneName;
    }

    public TemperatureContainer getTemperatureValues()
    {
        return _manualEntryTemp;
    }

    public void setTemperatureValues(TemperatureContainer container)
    {
        _manualEntryTemp = container;
    }

    /**
     * Decides in saveData whether the min/max specs are written at all.
     */
    private boolean useMinMaxTemperature()
    {
        return _mfpAlt.getSnowMeltOptions().useMinMaxTemperature();
    }

    /**
     * Lazily creates the spec from the alternative's snow melt options and labels both its maximum
     * and minimum series with the current zone name. Renaming the zone afterwards does not update
     * those labels.
     */
    public MinMaxTemperature getMinMaxTemperature()
    {
        if (_minMaxTemp == null)
        {
            _minMaxTemp = new MinMaxTemperature(_mfpAlt.getSnowMeltOptions());
            _minMaxTemp.getMaximumTemperatureSpec().setLocationName(getZoneName());
            _minMaxTemp.getMinimumTemperatureSpec().setLocationName(getZoneName());
        }
        return _minMaxTemp;
    }

    private MinMaxTemperature copyMinMaxTemperature(MinMaxTemperature minMax)
    {
        MinMaxTemperature copy = null;
        if (minMax != null)
        {
            copy = new MinMaxTemperature(minMax, _mfpAlt.getSnowMeltOptions());
        }
        return copy;
    }

    public List<DataSourceSpec> getTempTimeSeriesList()
    {
        return _forecastTimeSeriesList;
    }

    public void setForecastTimeSeriesList(List<DataSourceSpec> timeSeriesList)
    {
        // The list is kept by reference, not copied. The DSS identifier is then pointed at the
        // first spec's file and pathname so it tracks the primary source.
        _forecastTimeSeriesList = timeSeriesList;

        DSSIdentifier dssId = getDSSIdentifier();
        if (dssId != null && timeSeriesList != null && !timeSeriesList.isEmpty())
        {
            dssId.setFileName(timeSeriesList.get(0).getDssFileName());
            dssId.setDSSPath(timeSeriesList.get(0).getPathname());
        }
    }

    public void addForecastTimeSeries(DataSourceSpec tsSpec)
    {
        List<DataSourceSpec> timeSeriesList = getTempTimeSeriesList();
        // When an equal spec is already present, the new one replaces it at that spec's index.
        // Otherwise it is appended at the end.
        if (timeSeriesList.contains(tsSpec))
        {
            timeSeriesList.set(timeSeriesList.indexOf(tsSpec), tsSpec);
        }
        else
        {
            timeSeriesList.add(tsSpec);
        }
    }

    public void removeForecastTimeSeries(DataSourceSpec tsSpec)
    {
        List<DataSourceSpec> timeSeriesList = getTempTimeSeriesList();
        // Matches with equalTo rather than equals. The loop breaks right after the removal, so
        // only the first match goes and the iterator is not advanced past the changed list.
        for (DataSourceSpec spec : timeSeriesList)
        {
            if (spec.equalTo(tsSpec))
            {
                timeSeriesList.remove(spec);
                break;
            }
        }
    }

    protected void loadData(Element parent)
    {
        Element element = null;

        element = parent.getChild("ZoneName");
        if (element != null)
        {
            setZoneName(element.getText());
        }

        // A missing AdjustmentConstant element reads as 0.0. Through setAdjustmentFactor it only
        // replaces the current factor when it differs by more than 0.001.
        double factor =
            XMLUtilities.getChildElementAsDouble(parent, "AdjustmentConstant", 0.0d);
        setAdjustmentFactor(factor);

        Element manualElement = parent.getChild("ManualEntryData");
        if (manualElement != null)
        {
            TemperatureContainer tc = new TemperatureContainer();

            Element arrayElement = manualElement.getChild("ValueArray");
            // Units, data type and arrays are read only when a ValueArray exists. Without it an
            // empty container still replaces the current manual values.
            if (arrayElement != null)
            {
                String units = XMLUtilities.getChildElementAsString(manualElement, "Units", "");
                tc.setUnits(units);
                String type = XMLUtilities.getChildElementAsString(manualElement, "DataType", "");
                tc.setDataType(type);

                arrayElement = manualElement.getChild("TimeArray");
                int[] times = XMLUtilities.getIntArrayElements(arrayElement);
                tc.setTimes(times);

                arrayElement = manualElement.getChild("ValueArray");
                double[] values = XMLUtilities.getDoubleArrayElements(arrayElement);
                tc.setValues(values);

                arrayElement = manualElement.getChild("TypeArray");
                if (arrayElement != null)
                {
                    String[] types = XMLUtilities.getStringArrayElements(arrayElement);
                    tc.setEntryType(types);
                }
                else
                {
                    // Older data without a TypeArray gets one entry of "un" per value, so the type
                    // array length always matches the value array.
                    String[] types = new String[values.length];
                    for (int i = 0; i < types.length; ++i)
                    {
                        types[i] = "un";
                    }
                    tc.setEntryType(types);
                }
            }
            setTemperatureValues(tc);
        }

        Element tsListElement = parent.getChild("ForecastTimeSeries");
        if (tsListElement != null)
        {
            List<DataSourceSpec> timeSeriesList = getTempTimeSeriesList();
            // The saved list replaces the current one completely instead of being merged with it.
            timeSeriesList.clear();

            List<Element> elementList = tsListElement.getChildren("DataSourceSpec");
            for (Element tsElement : elementList)
            {
                DataSourceSpec tsSpec = new DataSourceSpec();
                tsSpec.loadData(tsElement);

                timeSeriesList.add(tsSpec);
            }

            // The list is the current one, so this only points the identifier at the first
            // loaded spec.
            setForecastTimeSeriesList(timeSeriesList);
        }

        element = parent.getChild("MinMaxTemperature");
        if (element != null)
        {
            // Loads into the lazily created spec, so a default is built from the snow melt options
            // first.
            getMinMaxTemperature().loadData(element);
        }
    }

    public void setModified(boolean flag)
    {
        _modified = flag;
    }

    public void setAdjustmentFactor(double factor)
    {
        // An undefined marker is stored as 0.0, meaning no adjustment.
        if (RMAConst.isUndefinedValue(factor))
        {
            factor = 0.0;
        }

        // Example: with a current factor of 1.0, a new value of 1.0005 is ignored and the modified
        // flag is not set, while 1.002 is stored.
        if (Math.abs(_adjustmentFactor - factor) > 0.001)
        {
            _adjustmentFactor = factor;
            setModified(true);
        }
    }

    @Override
    public double getAdjustmentFactor()
    {
        return _adjustmentFactor;
    }

    public double[] getTemp()
    {
        return _temp;
    }

    @Override
    public String getSaveName()
    {
        return SAVE_NAME;
    }

    @Override
    public void saveData(Element parent)
    {
        Element element;

        Element tempElement = new Element(getSaveName());
        parent.addContent(tempElement);

        element = new Element("ZoneName");
        element.addContent(getZoneName());
        tempElement.addContent(element);

        // The ManualEntryData element is always written, even when there is no container; loadData
        // then restores an empty container from it.
        Element manualElement = new Element("ManualEntryData");
        tempElement.addContent(manualElement);

        element = new Element("AdjustmentConstant");
        element.addContent(Double.toString(getAdjustmentFactor()));
        tempElement.addContent(element);

        TemperatureContainer tc = getTemperatureValues();
        if (tc != null)
        {
            element = new Element("Units");
            element.addContent(tc.getUnits());
            manualElement.addContent(element);

            element = new Element("DataType");
            element.addContent(tc.getDataType());
            manualElement.addContent(element);

            element = new Element("TimeArray");
            XMLUtilities.createArrayElements(element, tc.getTimes());
            manualElement.addContent(element);

            element = new Element("ValueArray");
            XMLUtilities.createArrayElements(element, tc.getValues());
            manualElement.addContent(element);

            element = new Element("TypeArray");
            XMLUtilities.createArrayElements(element, tc.getEntryType());
            manualElement.addContent(element);
        }

        Element tsListElement = new Element("ForecastTimeSeries");
        tempElement.addContent(tsListElement);
        List<DataSourceSpec> timeSeriesList = getTempTimeSeriesList();
        for (DataSourceSpec tsSpec : timeSeriesList)
        {
            tsSpec.saveData(tsListElement);
        }

        // Min/max specs are saved only while the snow melt options ask for them, so a spec built
        // earlier is dropped from the file otherwise.
        if (useMinMaxTemperature())
        {
            MinMaxTemperature minMax = getMinMaxTemperature();
            if (minMax != null)
            {
                minMax.saveData(tempElement);
            }
        }
    }
    
    /**
     * Builds a "GMT+h" or "GMT-h" zone from whole hours only. Example: -330 minutes gives 330/60 =
     * 5, so "GMT-5", and the remaining half hour is dropped.
     */
    private TimeZone getTimeZone(int gmtOffsetMinutes)
    {
        String sign = "+";
        if (gmtOffsetMinutes < 0)
            sign = "-";

        int offsetHours = Math.abs(gmtOffsetMinutes) / 60;
        String tzString = "GMT" + sign + Integer.toString(offsetHours);
        TimeZone timeZone = TimeZone.getTimeZone(tzString);
        return timeZone;
    }

    /**
     * HecDataConversion returns 0 for units it does not recognise. In that case the string is
     * mapped through its alias, if any, and the system is looked up again with Units.
     */
    private int determineUnitSystem(String unitsStr)
    {
        int qpfUnitsSystem = HecDataConversion.getUnitSystem(unitsStr);
        if (qpfUnitsSystem == 0)
        {
            String[] aliases =  Units.getAliasesForUnits(unitsStr);
            if (aliases != null && aliases.length > 0)
                unitsStr = Units.getUnitsForAlias(unitsStr);
            
            qpfUnitsSystem = Units.getUnitSystemForUnits(unitsStr);
        }
        return qpfUnitsSystem;
    }

    /**
     * Returns false only when no forecast source is configured. A source with no readable data, or
     * one whose data lies wholly outside the window, still returns true.
     */
    public boolean loadPointTemperature(String dssFileName, HecTime startTime, HecTime endTime,
            int gmtOffsetMinutes)
    {
        boolean success = true;

        clearPeriodTemperatureList();

        List<DataSourceSpec> timeSeriesList = getTempTimeSeriesList();
        
        // see if path is relative
        boolean isRelative = true;
        // Null or empty names, and names without a drive letter at index 1 or a leading slash, are
        // treated as relative to the current project directory.
        if (dssFileName != null && !dssFileName.isEmpty())
        {
            if (dssFileName.length() > 1 && dssFileName.subSequence(1, 2).equals(":")) // handle Windows names
                isRelative = false;
            else if (dssFileName.startsWith("/"))
                isRelative = false;
        }
        if (isRelative)
            dssFileName = Project.getCurrentProject().getProjectDirectory() + "/" + dssFileName;

        DssFileManager dssManager = DssFileManagerImpl.getDssFileManager();

        HecTime beginTime = new HecTime(startTime);
        HecTime finishTime = new HecTime(endTime);

        // Reads a day beyond each end of the requested window, so periods that straddle the start
        // or end are still picked up.
        beginTime.subtractHours(24);
        finishTime.addHours(24);

        TimeZone defaultTimeZone = getTimeZone(gmtOffsetMinutes);

        // Tracks the GMT end of the last period loaded. It starts at startTime, so if the first
        // duration yields nothing the next read begins at startTime rather than a day earlier.
        HecTime lastTime = new HecTime(startTime);
        int tsCount = 0;
        if (timeSeriesList.size() == 0)
        {
            success = false;
        }
        else
        {
            DataSourceSpec dataSource = timeSeriesList.get(0);

            // Every duration in TransformationPattern.DURATIONS is tried against the same pathname
            // with only the E part changed. From the second pass on, the read begins where the
            // previous one ended, so later durations add periods after the earlier data rather
            // than overlapping it.
            for (int duration : TransformationPattern.DURATIONS)
            {
                if (tsCount > 0)
                {
                    beginTime.set(lastTime);
                }

                // for DSS time series all intervals will be paths
                DSSPathname pathname = new DSSPathname(dataSource.getPathname());

                String partE = HecTimeSeries.getEPartFromInterval(duration);
                pathname.setEPart(partE);
                
                DSSIdentifier dssId = new DSSIdentifier(dssFileName, pathname.pathname());
                dssId.setTimeWindow(beginTime, finishTime);

                TimeSeriesContainer timeSeriesContainer = null;
                try
                {
                    // A read that throws IllegalArgumentException is logged at FINE and treated
                    // like a missing series.
                    timeSeriesContainer = dssManager.readTS(dssId, true);
                }
                catch (IllegalArgumentException e)
                {
                    Logger.getLogger(ZoneTemperatureSpecifier.class.getName()).log(Level.FINE, "Unable to load time series.", e);
                }

                TimeSeriesContainer tsc = null;
                if (timeSeriesContainer != null && (timeSeriesContainer.numberValues > 0))
                {
                    tsc = new TimeSeriesContainer();
                    timeSeriesContainer.clone(tsc);
                }

                // With no data for this duration nothing is added, and the loop moves to the next
                // duration.
                if (tsc == null)
                {
                }
                else if (startTime.value() > tsc.endTime)
                {
                    success = true; // nothing to load
                    break;
                }
                else if (endTime != null && endTime.value() < tsc.startTime)
                {
                    success = true; // nothing to load
                    break;
                }
                else
                {
                    TimeZone timeZone = null;
                    // The series' own time zone takes precedence; the whole-hour zone built from
                    // gmtOffsetMinutes is used only when the series has none.
                    if (tsc.timeZoneID != null)
                    {
                        timeZone = TimeZone.getTimeZone(tsc.timeZoneID);
                    }
                    else
                    {
                        timeZone = defaultTimeZone;
                    }
                    
                    
                    int timeZoneOffset = timeZone.getRawOffset() / MILLIS_PER_MINUTE;
                    int interval = tsc.interval;
                    int unitSystem = determineUnitSystem(tsc.units);
                    for (int i = 0; i < tsc.numberValues; i++)
                    {
                        // Each value marks the end of its interval. Shifting by the zone offset
                        // moves both ends to GMT. Example: time 1000, interval 60, offset -300
                        // gives a start of 1000-60+300 = 1240 and an end of 1300.
                        int stimeUTC = tsc.times[i] - interval - timeZoneOffset;
                        int etimeUTC = tsc.times[i] - timeZoneOffset;
                        HecTime stime = new HecTime(stimeUTC, 11);
                        HecTime etime = new HecTime(etimeUTC, 11);
                        
                        double startTemp;
                        double endTemp;
                        // Instantaneous values ramp from the previous value to the current one,
                        // with the first value held flat. Other data types hold one value across
                        // the whole period.
                        if (tsc.dataType == DssDataType.INST_VAL.value())
                        {
                            if (i == 0)
                            {
                                startTemp = tsc.values[i];
                            }
                            else
                            {
                                startTemp = tsc.values[i - 1];
                            }
                            endTemp = tsc.values[i];
                        }
                        else
                        {
                            startTemp = tsc.values[i];
                            endTemp = startTemp;
                        }
                        
                        // convert Fahrenheit to Celsius
                        if (unitSystem == 1)
                        {
                            startTemp = (startTemp - 32) * 5.0 / 9.0;
                            endTemp = (endTemp - 32) * 5.0 / 9.0;
                        }
                        
                        addPeriodAverageTemperature(stime, etime, startTemp, endTemp, 2);

                        // last time should be gmt so add back time zone offset
                        etime.addMinutes(timeZoneOffset);
                        lastTime.set(etime);
                    }
                }
                tsCount++;
            }
        }
        
        return success;
    }

    private List<PeriodTemperature> getPeriodTemperatureList()
    {
        if (_periodTemperatureList == null)
        {
            _periodTemperatureList = new ArrayList<PeriodTemperature>();
        }
        return _periodTemperatureList;
    }

    private void clearPeriodTemperatureList()
    {
        getPeriodTemperatureList().clear();
    }

    /**
     * Appends without sorting or checking for overlap, so the list keeps read order: all periods
     * of the first duration, then those of the next.
     */
    private void addPeriodAverageTemperature(HecTime periodStart, HecTime periodEnd, double startTemp, double endTemp,
            int unitSystem)
    {
        PeriodTemperature periodTemp = new PeriodTemperature(periodStart, periodEnd, startTemp, endTemp);
        periodTemp.setUnitSystem(unitSystem);
        getPeriodTemperatureList().add(periodTemp);
    }

    /**
     * Returns each period's start time value in list order. The array is empty until
     * loadPointTemperature has filled the list.
     */
    public int[] getTemperatureTimes()
    {
        List<PeriodTemperature> periodTemperatureList = getPeriodTemperatureList();
        int size = periodTemperatureList.size();
        int[] times = new int[size];
        for (int i = 0; i < size; ++i)
        {
            PeriodTemperature periodTemp = periodTemperatureList.get(i);
            times[i] = periodTemp.getStartTime().value();
        }
        return times;
    }

    public int[] getTemperatureIntervals()
    {
        List<PeriodTemperature> periodTemperatureList = getPeriodTemperatureList();
        int size = periodTemperatureList.size();
        int[] intervals = new int[size];
        for (int i = 0; i < size; ++i)
        {
            PeriodTemperature periodTemp = periodTemperatureList.get(i);
            // The interval is the end time value minus the start time value, in the same units
            // HecTime values use.
            intervals[i] = periodTemp.getEndTime().value() - periodTemp.getStartTime().value();
        }
        return intervals;
    }

    public List<PeriodTemperature> getPointTemperatureList()
    {
        return getPeriodTemperatureList();
    }

    public double getPointTemperature(HecTime timeIn, int gmtOffsetMinutes, int timeStepMinutes,
            ForecastTransformationSet transformSet)
    {
        // This value, the negative of the largest float, is returned when no loaded period covers
        // the requested time.
        double temperature = -3.4028234663852886E38;
        HecTime time = new HecTime(timeIn);
        // Subtracting the offset moves local time to GMT so it matches the stored periods.
        // Example: an offset of -300 adds 300 minutes.
        time.addMinutes(-gmtOffsetMinutes); // convert to gmt time
        List<PeriodTemperature> periodTemperatureList = getPeriodTemperatureList();
        for (PeriodTemperature periodTemp : periodTemperatureList)
        {
            // A period covers a time when the time is after the period start and at or before its
            // end, so a time exactly at a boundary belongs to the earlier period.
            if (time.greaterThan(periodTemp.getStartTime()) && 
                time.lessThanEqualTo(periodTemp.getEndTime()))
            {
                // Short periods are interpolated directly. Longer ones take the period average
                // plus (pattern weight - 1) from the first transformation pattern covering the
                // time; for example, average 5.0 with weight 1.2 gives 5.2.
                if (periodTemp.getDuration() <= 60) // 1hr or less - use period temperature
                {
                    temperature = periodTemp.getTemperature(time);
                    break;
                }
                else // apply transform
                {
                    List<TransformationPattern> patternList = transformSet.getPatternList();
                    for (TransformationPattern pattern : patternList)
                    {
                        if (time.greaterThan(pattern.getStartTime()) &&
                            time.lessThanEqualTo(pattern.getEndTime()))
                        {
                            double weight = pattern.getPatternWeight(time, 0, timeStepMinutes, DssDataType.PER_AVER);
                            temperature = periodTemp.getAverageTemperature() + (weight - 1);
                            return temperature;
                        }
                    }
                }
            }
        }
        return temperature;
    }

    /**
     * Only the manual values are re-gridded; forecast specs and loaded periods are left as they
     * are.
     */
    public void updateTimeInterval(int timeIntervalMinutes)
    {
        if (_manualEntryTemp != null)
        {
            _manualEntryTemp.updateTimeInterval(timeIntervalMinutes);
        }
    }
}
