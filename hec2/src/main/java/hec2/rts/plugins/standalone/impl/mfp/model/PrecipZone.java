/*
 * A precipitation zone that keeps a hyetograph array and a list of QPF precipitation entries, each
 * spanning a time interval, which it loads from DSS point series. loadPointQpf fills the list from
 * 6HOUR series and then from 1DAY series that begin after the last 6HOUR interval ends.
 * getQpfPointPrecip, getQpfTimes and getQpfIntervals then read the list. The DSS identifier keeps
 * its pathname and filename in plain fields beside the transient identifier, so getDSSIdentifier
 * can rebuild it when it is missing.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.data.DataSetException;
import hec.data.Parameter;
import hec.data.Units;
import hec.heclib.dss.HecDataConversion;
import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.DSSPathString;

import java.lang.reflect.Field;
import java.util.Vector;

public class PrecipZone extends Zone implements Cloneable, AsciiSerializable 
{
    private double[] precip = null;  //hyetograph
    private int timeIntervalMinutes = 0;
    private int timeInterval = 0;
    private int futPrecipDuration = 0;
    /**
     * This list is untyped, and every lookup casts its elements to QpfPrecip.
     */
    private Vector qpfPrecipVec = new Vector();   // elements are of type QpfPrecip

    private String qpfUnits = "";
    /**
     * A cache for getQpfUnitsConversion; a value of zero or less means no factor has been worked
     * out yet.
     */
    private double unitsConversion = -1.0;
    transient DSSIdentifier _dssId = null;
    private String _dssPathname = "";
    private String _dssFilename = "";
    /**
     * Stored by setQpfDistributionSet, but never read by any method in this class.
     */
    transient ForecastTransformationSet _qpfSet = null;

    public PrecipZone() {}

    public PrecipZone(String label) {
        super(label);
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    public void setPrecip(double[] precip) { this.precip = precip; setModified(true); }
    public double[] getPrecip() { return precip; }

    public void addQpfPointPrecip(HecTime startTime, HecTime endTime, double qpfprecip, int unitSystem)
    {
        QpfPrecip qpfPrecip = new QpfPrecip(startTime, endTime, qpfprecip);
        qpfPrecip.setUnitSystem(unitSystem);
        qpfPrecipVec.add(qpfPrecip);
    }
    public void clearQpfPointPrecipList() { qpfPrecipVec.removeAllElements(); }

    /**
     * The query time is moved back by hoursOffset hours (6 hours means 360 minutes) before the
     * search. The first entry whose interval holds the shifted time wins, with the start excluded
     * and the end included. When no entry matches, the initial constant is returned.
     */
    public double getQpfPointPrecip(HecTime tim, int hoursOffset)
    {
        HecTime time = new HecTime(tim);
        time.addMinutes(-hoursOffset * 60);
        double qprecip = -3.4028234663852886E38;
        int nlen = qpfPrecipVec.size();
        for(int i = 0; i < nlen; i++) {
            QpfPrecip qpfPrecip = (QpfPrecip)qpfPrecipVec.elementAt(i);
            if(time.greaterThan(qpfPrecip.startTime) && time.lessThanEqualTo(qpfPrecip.endTime)) {
                qprecip = qpfPrecip.totalPrecip;
                break;
            }
        }
        return qprecip;
    }
	
    public Vector getQpfPointPrecipList() { return qpfPrecipVec; }

    public void setDSSIdentifier(DSSIdentifier dssId) {
        _dssId = dssId;
        // The identifier's path and file are copied into the plain fields so getDSSIdentifier can
        // rebuild it later.
        if(_dssId != null) { 
            _dssPathname = _dssId.getDSSPath();
            _dssFilename = _dssId.getFileName();
        }
    }

    public DSSIdentifier getDSSIdentifier() {
        // Because && binds tighter than ||, the identifier is rebuilt in three cases: when it is
        // null, when its path is null, or when its path is empty while a stored pathname exists.
        if(_dssId == null || (_dssId.getDSSPath() == null || _dssId.getDSSPath().length() < 1 && _dssPathname.length() > 0) ) {
            _dssId = new DSSIdentifier(_dssFilename, _dssPathname);
        }
        return _dssId;
    }


    /**
     * Returns false only when no pathname is stored. Every other path returns true, even when
     * nothing was read.
     */
    public boolean loadPointQpf(String filename, HecTime startTime, HecTime endTime, int timeZoneOffsetMinutes) 
    {
        if(_dssPathname.length() < 1) 
        {
            return false;
        }
        
        DSSPathString pathstr = new DSSPathString(_dssPathname);
        HecTime endtime = new HecTime(startTime);
        HecTime begtime = new HecTime(startTime);
        // The read window runs from 2880 minutes before the start time to 5760 minutes after it.
        begtime.subtractMinutes(2880);

        endtime.addMinutes(5760);
        int numberSetsRead = 0;
        int numberSetsNotRead = 0;
        StringBuffer message = new StringBuffer("");
        int interval = -1;
        HecTime end6hr = null;
        clearQpfPointPrecipList();

        // The first pass reads the 6HOUR series and the second reads the 1DAY series. The D part
        // is cleared so each read is governed by the time window rather than a block date.
        for(int iq = 0; iq < 2; iq++) 
        {
            if (iq == 0)
            {
                pathstr.setEPart("6HOUR");
            }
            else
            {   
                pathstr.setEPart("1DAY");
            }
            pathstr.setDPart("");
            String dssPathname = pathstr.getPathname();
            DSSIdentifier dssId = new DSSIdentifier(filename, dssPathname);

            dssId.setTimeWindow(begtime, endtime);
            if(iq == 1) 
            { //Started reading 1-DAY series
                // The 1DAY pass runs only when the 6HOUR pass produced data. It starts 60 minutes
                // after the latest 6HOUR interval end, so the daily values begin where the
                // 6-hourly ones stop.
                if((end6hr == null)) 
                {
                    return true;
                } 
                else 
                {
                    end6hr.addMinutes(60);
                    dssId.setTimeWindow(end6hr, endtime);
                }
            }

            TimeSeriesContainer tsc = null;
            DssFileManager dssManager = DssFileManagerImpl.getDssFileManager();
            TimeSeriesContainer timeSeriesContainer = dssManager.readTS(dssId,true);
            if(timeSeriesContainer != null && timeSeriesContainer.values != null  ) 
            {
                tsc = new TimeSeriesContainer();
                // The series that was read is cloned into tsc, so the entries are built from the
                // copy.
                timeSeriesContainer.clone(tsc);

                numberSetsRead++;
            } 
            else 
            {
                numberSetsNotRead++;
                message.append("\n   " + dssId.getDSSPath());
                message.append("\nTime window:  " + dssId.getTimeWindow());

            }

            if(tsc != null) 
            {
                int nval = tsc.numberValues;
                // Save units of qpf series

                qpfUnits = tsc.units;
                // The unit system is set from the units of each series that was read, and each
                // entry built from that series is tagged with it.
                int qpfUnitSystem = determineQpfUnitSystem(qpfUnits);
                int starttim = startTime.value();
                // if qpf is outside rerun start/ends then skip it
                if(starttim > tsc.endTime) {
                    return true;
                } else if((starttim + 5760) < tsc.startTime) {
                    return true;
                }

                interval = tsc.interval;
                int stimeUTC, etimeUTC;
                HecTime stime, etime;
                for(int j = 0; j < nval; j++) 
                {
                    // Each value covers the interval that ends at its time stamp. Both ends are
                    // shifted by the time zone offset. With interval 360, time T and offset 0, the
                    // entry runs from T-360 to T.
                    stimeUTC = tsc.times[j] - interval - timeZoneOffsetMinutes;
                    etimeUTC = tsc.times[j] - timeZoneOffsetMinutes;
                    stime = new HecTime(stimeUTC,1);
                    etime = new HecTime(etimeUTC,1);
                    addQpfPointPrecip(stime, etime, tsc.values[j], qpfUnitSystem);
                    // Only the 6HOUR pass tracks the latest interval end, which sets where the
                    // 1DAY window starts.
                    if(iq == 0) 
                    {
                        if( end6hr == null)
                        {
                            end6hr = etime;
                        }
                        else if( end6hr.lessThan(etime)) 
                        {
                            end6hr = etime;
                        }
                    }
                } //loop over data

            }
            // The message builds up over both passes, so after the second pass it also repeats any
            // path that the first pass missed.
            if(message.length() > 0) 
            {
                System.out.println("No Data Found For: \n " + message.toString());

            }
        }
        return true;
    }

    
    private int determineQpfUnitSystem(String unitsStr) {
        int qpfUnitsSystem = HecDataConversion.getUnitSystem(unitsStr);
        // getUnitSystem returns 0 when the string is not recognised as SI or US. The string is
        // then resolved as an alias when it has aliases, and the system is looked up again through
        // Units.
        if ( qpfUnitsSystem == 0 ) { // if SI or US cannot be found throught getUnitSystem
            // problably a unit alias
            String[] aliases = Units.getAliasesForUnits(unitsStr);
            if ( aliases != null && aliases.length > 0) {
                unitsStr = Units.getUnitsForAlias(unitsStr);
            }
            qpfUnitsSystem = Units.getUnitSystemForUnits(unitsStr);
        } 
        return qpfUnitsSystem;
    }


    /**
     * Returns each entry's start time, in list order, or null when the list is empty.
     */
    public int[] getQpfTimes() 
    {
        if(qpfPrecipVec == null || qpfPrecipVec.size() < 1)
        {
            return null;
        }
        int nlen = qpfPrecipVec.size();
        int[] times = new int[nlen];
        QpfPrecip qpfPrecip;
        for(int i = 0; i < nlen; i++) 
        {
            qpfPrecip = (QpfPrecip)qpfPrecipVec.elementAt(i);
            times[i] = qpfPrecip.startTime.value();
        }
        return times;
    }

    public int[] getQpfIntervals() {
        if(qpfPrecipVec == null || qpfPrecipVec.size() < 1)
        {
            return null;
        }
        int nlen = qpfPrecipVec.size();
        int[] interval = new int[nlen];
        QpfPrecip qpfPrecip;
        for(int i = 0; i < nlen; i++) {
            qpfPrecip = (QpfPrecip)qpfPrecipVec.elementAt(i);
            // The minute span is divided by 60, so a 360-minute entry gives 6.
            interval[i] = (qpfPrecip.endTime.value() - qpfPrecip.startTime.value()) / 60;
        }
        return interval;
    }

    public double getQpfUnitsConversion() {
        // A positive factor is cached and reused. With empty units, 1.0 is returned without being
        // cached.
        if(unitsConversion > 0.0)
        {
            return unitsConversion;
        }
        if(qpfUnits.length() < 1)
        {
            return 1.0;
        }
        double convFact = 1.;
        try {
            String fromUnits = qpfUnits;
            // Converts from the QPF units to the precipitation units for unit system 2.
            String toUnits = Parameter.getUnitsStringForSystem(hec.data.Parameter.PARAMID_PRECIP, 2);
            convFact = Units.getScalarFactor(fromUnits, toUnits);
            // A factor of -1 from Units is taken as no conversion, so 1.0 is used instead.
            if(convFact == -1.0)
            {
                convFact = 1.0;
            }
        } catch (hec.data.DataSetException e) {
            System.out.println("ERROR <PrecipZone.qpfUnitsConversion> : A DataSet Exception occured when converting data. Data is now in wrong Unit System");
            System.out.println(e.getMessage());
            return convFact;
        }
        // If the lookup threw, 1.0 is returned without being cached, so later calls look the
        // factor up again.
        unitsConversion = convFact;
        return unitsConversion;
    }

    public void setQpfDistributionSet(ForecastTransformationSet qpfSet)
    {
          _qpfSet = qpfSet;
     }
    
    public void storeZoneData() 
    {
    }

    /**
     * Returns the number of errors found and posts each one to MessageList. At present the only
     * check is that the hyetograph is set.
     */
    public int checkParameters() {
        int errorCount = 0;
        if(precip == null) {
            MessageList.putError("Precip. has not been specified for zone" + getName()); errorCount++;
        }
        return errorCount;
    }
    
    /**
     * Retrieves the value of a field designated by a Field object.
     *
     * @param fld a Field object
     * @return Object field
     */
    public Object getFieldObject(Field fld) {
        Object obj = null;
        try {
            // A field that holds null and a field that could not be accessed both give null, so
            // callers cannot tell the two apart.
            obj = fld.get(this);
        } catch(IllegalAccessException e)
        {
            return null;
        }
        return obj;
    }
    
    /**
     * Sets the field represented by the Field object on the specified object
     * argument to the specified new value.
     *
     * @param fld a Field object
     * @param fobj a Object field value
     * @return boolean true or false
     */    
    public boolean setFieldObject(Field fld, Object fobj) {
        try {
            // Both an access failure and a value of the wrong type are reported as false rather
            // than thrown.
            fld.set(this,fobj);
        } catch(IllegalAccessException e)
        {
            return false;
        } catch(IllegalArgumentException e)
        {
            return false;
        }
        return true;
    }

}
