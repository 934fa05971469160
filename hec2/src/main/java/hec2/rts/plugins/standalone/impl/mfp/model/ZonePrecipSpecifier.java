/*
 * Holds one zone's precipitation settings: an adjustment factor, manually entered values, and
 * forecast point precipitation read from DSS. loadPointQpf reads 1-hour, 6-hour and 1-day series
 * in that order, shifts each value's interval to UTC and stores the results as QpfPrecip entries.
 * getQpfPointPrecip, getQpfTimes and getQpfIntervals then read those entries back. The DSS file
 * and pathname are kept as strings, and a DSSIdentifier is rebuilt from them on demand. saveData
 * and loadData write and read the settings as XML elements, and the setters raise a modified flag
 * for unsaved-change tracking.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.data.DataSetException;
import hec.data.Parameter;
import hec.data.Units;
import hec.heclib.dss.HecDataConversion;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.DSSPathString;
import hec.lang.Logger;

import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.jdom.Element;

import rma.util.RMAConst;

public class ZonePrecipSpecifier implements IZoneSpecifier {

    private static final int MILLIS_PER_MINUTE = 60000;

    private static final String SAVE_NAME = "PrecipSpecifier";

    private MfpAlternative _mfpAlt;
    private String _zoneName;

    /**
     * TRACKS UNSAVED CHANGES
     */

    // is any value in the specifier modified
    protected transient boolean _modified = false;

    /**
     * Kept non-negative and defined by setAdjustmentFactor, which falls back to 1.0.
     */
    private double _adjustmentFactor = 1.0;

    // manual entry only
    double[] _precip;

    // QPF point precip values
    private transient List<QpfPrecip> _qpfPrecipList = new Vector<QpfPrecip>();

    // units of the QPF read from DSS
    private String _qpfUnits = "";

    // if a specified conversion factor is set (>0)
    // it is used always and is not recalculated.
    private double _unitsConversionFactor = -1.0;

    // qpf dss file and pathname
    private String _dssPathname = "";
    private String _dssFilename = "";

    // constructed from the pathname and the filename
    private transient DSSIdentifier _dssId = null;

    public ZonePrecipSpecifier(MfpAlternative alt) {
        _mfpAlt = alt;
        _precip = new double[0];
    }

    public ZonePrecipSpecifier(String name, MfpAlternative alt) {
        this(alt);
        _zoneName = name;
    }

    // clone an existing specifier
    public ZonePrecipSpecifier(ZonePrecipSpecifier specifier, MfpAlternative alt) {
        // this(alt) first sets an empty precip array, which is replaced below by a copy.
        this(alt);

        _zoneName = specifier.getZoneName();
        _adjustmentFactor = specifier.getAdjustmentFactor();
        _dssFilename = specifier._dssFilename;
        _dssPathname = specifier._dssPathname;

        // manual entry precip values
        double[] precipArray = specifier.getPrecip();
        // Copying the array keeps later edits to one specifier's values out of the other.
        _precip = new double[precipArray.length];
        System.arraycopy(precipArray, 0, _precip, 0, precipArray.length);

        // QPF point precip
        _qpfPrecipList = new Vector<QpfPrecip>();
        // Each entry is cloned; an entry whose clone fails is left out of the copy.
        for (QpfPrecip qpfPrecip : specifier.getForecastPointPrecipList()) {
            try {
                _qpfPrecipList.add((QpfPrecip) qpfPrecip.clone());
            } catch (CloneNotSupportedException e) {
            }
        }
        _qpfUnits = specifier._qpfUnits;
        // A cached conversion factor carries over, so the copy skips recomputing it; _dssId is not
        // copied and is rebuilt from the filename and pathname on first use.
        _unitsConversionFactor = specifier._unitsConversionFactor;
    }

    public void setZoneName(String name) {
        _zoneName = name;
    }

    @Override
    public String getZoneName() {
        return _zoneName;
    }

    public void setModified(boolean flag) {
        _modified = flag;
    }

    public boolean isModified() {
        return _modified;
    }

    @Override
    public double getAdjustmentFactor() {
        return _adjustmentFactor;
    }

    public void setAdjustmentFactor(double factor) {
        // Negative or undefined factors fall back to 1.0.
        if ((factor < 0.0) || RMAConst.isUndefinedValue(factor)) {
            factor = 1.0;
        }

        // Changes within 0.001 are ignored, e.g. going from 1.0 to 1.0005 keeps 1.0 and leaves the
        // modified flag unchanged.
        if (Math.abs(_adjustmentFactor - factor) > 0.001) {
            _adjustmentFactor = factor;
            setModified(true);
        }
    }

    public void setPrecip(double[] precip) {
        // Stores the caller's array without copying and always marks the specifier modified.
        _precip = precip;
        setModified(true);
    }

    public double[] getPrecip() {
        return _precip;
    }

    // forecast point specifiers
    public List<QpfPrecip> getForecastPointPrecipList() {
        return _qpfPrecipList;
    }

    /**
     * Retrieves a qpf value for a given hec time
     * @param tim
     * @param hoursOffset
     * @param timeStepMinutes
     * @return
     */
    public double getQpfPointPrecip(HecTime tim, int hoursOffset, int timeStepMinutes) {
        // Works on a copy so the caller's time is not moved; the lookup time is hoursOffset hours
        // earlier, e.g. 12:00 with an offset of 2 checks 10:00.
        HecTime time = new HecTime(tim);
        time.addMinutes(-hoursOffset * 60);
        // Returned unchanged when no entry covers the lookup time.
        double qprecip = -3.4028234663852886E38;
        int nlen = _qpfPrecipList.size();
        for (int i = 0; i < nlen; i++) {
            QpfPrecip qpfPrecip = _qpfPrecipList.get(i);
            // An entry covers the time when start < time <= end, so 10:00 falls in 09:00-10:00 and
            // not in 10:00-11:00.
            if (time.greaterThan(qpfPrecip.startTime) && time.lessThanEqualTo(qpfPrecip.endTime)) {
                qprecip = qpfPrecip.totalPrecip;

                // When the model step is longer than this entry's duration, the following entries
                // that also cover the same time are added in; the first one that does not ends the
                // sum.
                if (timeStepMinutes > qpfPrecip.getDuration()) {
                    // need to sum qpf data points if MFP time
                    // interval > qpf interval
                    for (int k = i + 1; k < nlen; k++) {
                        qpfPrecip = _qpfPrecipList.get(k);
                        if (time.greaterThan(qpfPrecip.startTime) && time.lessThanEqualTo(qpfPrecip.endTime))
                            qprecip += qpfPrecip.totalPrecip;
                        else
                            return qprecip;
                    }
                }
                // Without summing, only the first covering entry counts.
                break;
            }
        }
        return qprecip;
    }

    public double getQpfUnitsConversion() {
        // A positive factor, either set beforehand or cached by an earlier call, is returned as
        // is.
        if (_unitsConversionFactor > 0.0)
            return _unitsConversionFactor;

        // No units read yet: 1.0 is returned but not cached, so a call made after loading can
        // still compute the real factor.
        if (_qpfUnits.length() < 1)
            return 1.0; // avoid error

        double convFact = 1.0;
        try {
            String fromUnits = _qpfUnits.toLowerCase();
            // Target is the precipitation units of unit system 2; a -1.0 result from Units is
            // treated as no conversion.
            String toUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, 2);
            convFact = Units.getScalarFactor(fromUnits, toUnits);

            if (convFact == -1.0) {
                convFact = 1.0;
            }
        } catch (DataSetException e) {
            System.out
                    .println("ERROR <PrecipZone.qpfUnitsConversion> : A DataSet Exception occured when converting data. Data is now in wrong Unit System");
            System.out.println(e.getMessage());
            return convFact;
        }
        // Cached only after a lookup that did not throw; later changes to _qpfUnits do not change
        // the cached value.
        _unitsConversionFactor = convFact;
        return _unitsConversionFactor;
    }

    /**
     * Returns the factor converting the given units to the precipitation units of unit system 2.
     */
    public double getQpfUnitsConversion(String fromUnits) {
        // Unlike the no-argument form, nothing is cached, and any failure yields 1.0.
        double convFact = 1.0;
        try {
            String toUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, 2);
            convFact = Units.getScalarFactor(fromUnits, toUnits);

            if (convFact == -1.0) {
                convFact = 1.0;
            }
        } catch (DataSetException e) {
            System.out
                    .println("ERROR <PrecipZone.qpfUnitsConversion> : A DataSet Exception occured when converting data. Data is now in wrong Unit System");
            System.out.println(e.getMessage());
        }

        return convFact;
    }

    public void setDSSIdentifier(DSSIdentifier dssId) {
        _dssId = dssId;
        // A null identifier clears the cached one but keeps the stored file and pathname, from
        // which getDSSIdentifier rebuilds it.
        if (_dssId != null) {
            _dssPathname = _dssId.getDSSPath();
            _dssFilename = _dssId.getFileName();
        }
    }

    @Override
    public DSSIdentifier getDSSIdentifier() {
        // Rebuilt when missing, when its path is null, or when its path is empty while a pathname
        // is stored.
        if (_dssId == null || _dssId.getDSSPath() == null || ((_dssId.getDSSPath().length() < 1) && _dssPathname.length() > 0)) {
            _dssId = new DSSIdentifier(_dssFilename, _dssPathname);
        }
        return _dssId;
    }

    public void addQpfPointPrecip(HecTime startTime, HecTime endTime, double qpfprecip, int unitSystem) {
        // Entries are appended in call order; the summing in getQpfPointPrecip stops at the first
        // following entry that does not cover the time.
        QpfPrecip qpfPrecip = new QpfPrecip(startTime, endTime, qpfprecip);
        qpfPrecip.setUnitSystem(unitSystem);
        _qpfPrecipList.add(qpfPrecip);
    }

    public void clearQpfPointPrecipList() {
        _qpfPrecipList.clear();
    }

    private TimeZone getTimeZone(int gmtOffsetMinutes) {
        // Builds a whole-hour GMT ID and drops leftover minutes, e.g. -330 gives GMT-5 and 90
        // gives GMT+1.
        String sign = "+";
        if (gmtOffsetMinutes < 0) {
            sign = "-";
        }
        int offsetHours = Math.abs(gmtOffsetMinutes) / 60;
        String tzString = "GMT" + sign + Integer.toString(offsetHours);
        TimeZone timeZone = TimeZone.getTimeZone(tzString);
        return timeZone;
    }

    public boolean loadPointQpf(String filename, HecTime startTime, HecTime endTime, int timeZoneOffsetMinutes) {

        // Without a stored pathname nothing is read, the existing list is kept and false is
        // returned.
        if (_dssPathname.length() < 1)
            return false;

        // The stored pathname serves as the template; only its E and D parts change per pass.
        DSSPathString pathstr = new DSSPathString(_dssPathname);

        // startTime, endTime run time
        HecTime endtime = new HecTime(startTime);
        // beginTime is a wider time window to find any
        // earlier data
        HecTime begtime = new HecTime(endTime);
        // The read window starts 48 hours before endTime, or at startTime if that is earlier, and
        // ends 96 hours after startTime, e.g. a run from day 1 12:00 to day 2 12:00 reads from day
        // 0 12:00 through day 5 12:00.
        begtime.subtractMinutes(2880); // 48 hours before endTime.
        if (begtime.greaterThan(startTime)) {
            begtime = new HecTime(startTime);
        }

        // end of the read window, 96 hours after startTime
        endtime.addMinutes(5760);

        int numberSetsRead = 0;
        int numberSetsNotRead = 0;
        StringBuffer message = new StringBuffer("");
        int interval = -1;

        // 1 hour, 6 hour end times

        HecTime end1hr = new HecTime(begtime);
        // Both markers start an hour before the window; passes 0 and 1 advance them to the latest
        // series end time read, and the 6-hour and 1-day passes start an hour after them, so
        // coarser data only fills in after the finer series ends.
        end1hr.subtractMinutes(60);
        HecTime end6hr = new HecTime(begtime);
        end6hr.subtractMinutes(60);

        // Earlier entries are discarded before reading, so each call replaces the whole list.
        clearQpfPointPrecipList();

        TimeZone defaultTimeZone = getTimeZone(timeZoneOffsetMinutes);

        // read the 1hr, 6hr and 1day data from the appropriate pathnames
        for (int pass = 0; pass < 3; pass++) {
            if (pass == 0)
                pathstr.setEPart("1HOUR");
            else if (pass == 1)
                pathstr.setEPart("6HOUR");
            else
                pathstr.setEPart("1DAY");

            pathstr.setDPart("");
            String dssPathname = pathstr.getPathname();

            boolean isRelative = true;
            // A second character of ':' or a leading '/' marks an absolute path; any other name is
            // placed under the current project directory.
            if (filename != null && !filename.isEmpty() && filename.length() > 1) {
                if (filename.subSequence(1, 2).equals(":"))
                    isRelative = false;
                else if (filename.startsWith("/"))
                    isRelative = false;
            }
            if (isRelative) {
                // make the file name absolute
                filename = Project.getCurrentProject().getProjectDirectory() + "/" + filename;
            }

            DSSIdentifier dssId = new DSSIdentifier(filename, dssPathname);

            // re-set the time window in the dssid for this pass

            dssId.setTimeWindow(begtime, endtime);

            if (pass == 1) {
                if (end1hr == null)
                    return true;
                // Pass 1 reads from one hour after the last 1-hour end time, e.g. 1-hour data
                // ending at 18:00 gives a 6-hour window starting at 19:00.
                end1hr.addMinutes(60);
                dssId.setTimeWindow(end1hr, endtime);

            } else if (pass == 2) {
                if (end6hr == null)
                    return true;
                // Pass 2 does the same with the last 6-hour end time.
                end6hr.addMinutes(60);
                dssId.setTimeWindow(end6hr, endtime);
            }

            // now read the timeseries. Not all passes will succeed
            // in getting data, so tsc may be null.

            TimeSeriesContainer tsc = null;
            DssFileManager dssManager = DssFileManagerImpl.getDssFileManager();

            TimeSeriesContainer timeSeriesContainer = dssManager.readTS(dssId, true);

            // Only a series with at least one value counts as read; it is cloned into tsc and the
            // missing-data message is reset.
            if ((timeSeriesContainer != null) && (timeSeriesContainer.numberValues > 0)) {
                // successful read
                tsc = new TimeSeriesContainer();
                timeSeriesContainer.clone(tsc);
                numberSetsRead++;
                message = new StringBuffer();
            } else {
                // unsuccessful read
                numberSetsNotRead++;
                // Failed paths accumulate and are printed at the end of each pass until a later
                // successful read resets the message.
                message.append("\n   " + dssId.getDSSPath());
                message.append("\nTime window:  " + dssId.getTimeWindow());
            }

            if (tsc != null) {

                int nval = tsc.numberValues;
                _qpfUnits = tsc.units;
                // Every entry from this series is tagged with the unit system of its units.
                int qpfUnitSystem = determineQpfUnitSystem(_qpfUnits);

                int starttim = startTime.value();
                // Data ending before the run start, or starting more than 96 hours after it, stops
                // all remaining passes; entries already added stay in the list and true is
                // returned.
                if (starttim > tsc.endTime) {
                    // no qpf so no need to read any more data.
                    return true;
                }

                if ((starttim + 5760) < tsc.startTime) {
                    // no qpf so no need to read any more data.
                    return true;
                }

                interval = tsc.interval;

                TimeZone timeZone = null;
                if (tsc.timeZoneID != null) {
                    // The series' own zone is used when it names one, otherwise the whole-hour
                    // zone built from the caller's offset.
                    timeZone = TimeZone.getTimeZone(tsc.timeZoneID);
                }

                if (timeZone == null) {
                    timeZone = defaultTimeZone;
                }

                // Raw offset in minutes, without daylight saving.
                int timeZoneOffset = timeZone.getRawOffset() / MILLIS_PER_MINUTE;
                // extra log to corroborate that timezone is correct
                if (Math.abs(timeZoneOffset) > 0) {
                    String msg = "Shift QPF time series from " + timeZone.getID() + " to UTC";

                    Logger.log("MFP", msg);
                }

                // Each value is the total for the interval ending at its time stamp, e.g. a 6-hour
                // value stamped 12:00 in a zone 360 minutes behind UTC becomes 12:00-18:00 UTC:
                // the start is 720-360+360 and the end is 720+360.
                for (int j = 0; j < nval; j++) {
                    // shift the interval start and end times to UTC
                    int stimeUTC = tsc.times[j] - interval - (timeZoneOffset);
                    int etimeUTC = tsc.times[j] - (timeZoneOffset);

                    HecTime stime = new HecTime(stimeUTC, 1);
                    HecTime etime = new HecTime(etimeUTC, 1);
                    addQpfPointPrecip(stime, etime, tsc.values[j], qpfUnitSystem);

                    // The end time is shifted back to the series' own time before it updates the
                    // 1-hour or 6-hour marker.
                    etime.addMinutes(timeZoneOffset);
                    if (pass == 0) {
                        if (end1hr == null)
                            end1hr = etime;
                        else if (end1hr.lessThan(etime))
                            end1hr = etime;

                    } else if (pass == 1) {
                        if (end6hr == null)
                            end6hr = etime;
                        else if (end6hr.lessThan(etime))
                            end6hr = etime;
                    }
                }
            }
            if (message.length() > 0) {
                System.out.println("\nNo Data Found For: " + message.toString());
            }
        }

        // Returns true whenever a pathname is stored, even when no pass found data.
        return true;
    }

    public int[] getQpfTimes() {
        // Null, not an empty array, when no entries are loaded.
        if (_qpfPrecipList == null || _qpfPrecipList.size() < 1)
            return null;

        int nlen = _qpfPrecipList.size();
        int[] times = new int[nlen];
        for (int i = 0; i < nlen; i++) {
            QpfPrecip qpfPrecip = _qpfPrecipList.get(i);
            // Start times come in list order, parallel to the array from getQpfIntervals.
            times[i] = qpfPrecip.startTime.value();
        }
        return times;
    }

    public int[] getQpfIntervals() {
        if (_qpfPrecipList == null || _qpfPrecipList.size() < 1)
            return null;

        int nlen = _qpfPrecipList.size();
        int[] interval = new int[nlen];
        for (int i = 0; i < nlen; i++) {
            QpfPrecip qpfPrecip = _qpfPrecipList.get(i);
            // Each interval is end minus start in minutes, e.g. 360 for a 6-hour entry.
            interval[i] = qpfPrecip.endTime.value() - qpfPrecip.startTime.value();
        }
        return interval;
    }

    private int determineQpfUnitSystem(String unitsStr) {
        // A result of 0 means the system is unknown; the units are then swapped for their alias
        // target when aliases exist, and Units is asked for the system instead.
        int qpfUnitsSystem = HecDataConversion.getUnitSystem(unitsStr);

        // unknown unit system, try resolving an alias
        if (qpfUnitsSystem == 0) {
            String[] aliases = Units.getAliasesForUnits(unitsStr);
            if (aliases != null && aliases.length > 0) {
                unitsStr = Units.getUnitsForAlias(unitsStr);
            }
            qpfUnitsSystem = Units.getUnitSystemForUnits(unitsStr);
        }
        return qpfUnitsSystem;
    }

    /**************************************************
     * Save/Restore
     **************************************************/
    @Override
    public String getSaveName() {
        return SAVE_NAME;
    }

    // save a precip specifier
    @Override
    public void saveData(Element parent) {
        // All settings go under an element named by getSaveName, so the subclasses differ only in
        // that element name.
        Element precipSpec = new Element(getSaveName());
        parent.addContent(precipSpec);

        Element element = new Element("ZoneName");
        element.addContent(getZoneName());
        precipSpec.addContent(element);

        element = new Element("AdjustmentFactor");
        element.addContent(Double.toString(getAdjustmentFactor()));
        precipSpec.addContent(element);

        // Save the manual entry QPF.
        if (_mfpAlt.getForecastPrecipType().equals(ForecastPrecipType.MANUAL_ENTRY)) {
            // Manual values are written only for manual-entry alternatives, but loadData reads
            // them back whenever they are present.
            element = new Element("PrecipValues");
            XMLUtilities.createArrayElements(element, getPrecip());
            precipSpec.addContent(element);
        }

        // save the QPF DSS location
        Element qpfElement = new Element("QPF");
        precipSpec.addContent(qpfElement);

        element = new Element("DssFileName");
        element.addContent(_dssFilename);
        qpfElement.addContent(element);

        element = new Element("DssPathname");
        element.addContent(_dssPathname);
        qpfElement.addContent(element);

    }

    protected void loadData(Element precipSpec) {
        // Restoring goes through the setters, so it marks the specifier modified whenever precip
        // values are present or the factor differs from the current one.
        String zoneName = precipSpec.getChildText("ZoneName");
        setZoneName(zoneName);

        // A missing factor reads as 1.0.
        double factor = XMLUtilities.getChildElementAsDouble(precipSpec, "AdjustmentFactor",
                1.0);
        setAdjustmentFactor(factor);

        Element element = precipSpec.getChild("PrecipValues");
        if (element != null) {
            double[] precip = XMLUtilities.getDoubleArrayElements(element);
            setPrecip(precip);
        }

        Element qpfElement = precipSpec.getChild("QPF");
        if (qpfElement != null) {
            // The DSS strings are set directly, without raising the modified flag or replacing a
            // cached _dssId.
            _dssFilename = qpfElement.getChildText("DssFileName");
            _dssPathname = qpfElement.getChildText("DssPathname");
        }
    }
}
