/*
 * Holds a temperature time series as three parallel arrays: integer times, double values and a
 * short code per entry that records how the value was obtained, along with units and data-type
 * strings. The constructors and copy methods rebuild these arrays on one of two windows, stepping
 * times by a minute interval the caller passes in. The base window starts at the hour of day of
 * the source's first time; the forecast window spans the run-time window from ComputeOptions.
 * Lookups by time need an exact match and return sentinel results when none is found. The setters
 * store the caller's arrays and the getters return the internal ones, so callers must keep the
 * three arrays the same length.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.model.Project;

import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.util.HecTime;

import hec2.plugin.model.ComputeOptions;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Temperature Container
 */
public class TemperatureContainer
{
    private static final int MINUTES_PER_DAY = 1440;

    /**
     * time series times
     */
    private int[] _times = {0};

    /**
     * time series values
     */
    private double[] _values = {0.};

    /**
     * string that holds the type of value (user, interpolated, computed, etc...)
     */
    private String[] _entryType = {"lo"};

    /**
     * current units (either F or C)
     */
    private String _units;

    /**
     * current data type
     */
    private String _dataType;

    /**
     * the entry types we are concerned with.
     */
    public enum EntryType
    {
        LOW_TEMP("lo"),
        HIGH_TEMP("hi"),
        USER_EDIT("ed"),
        INTERP("int");


        /**
         * The short code that is stored in _entryType and returned by getEntryForTime.
         */
        private final String _name;

        EntryType(String name)
        {
            this._name = name;
        }

        public String getName() {
            return _name;
        }
    }

    /**
     * default constructor that initializes all variables to zero if double
     * or empty string if string variable.
     */
    public TemperatureContainer()
    {
        _units = "";
        _dataType = "";
    }

    /**
     * initializes this temperature container from the passed in
     * temperature container.
     *
     * @param tc
     */
    public TemperatureContainer(TemperatureContainer tc)
    {
        // Copies into new arrays, so later edits to this container never change the arrays of tc.
        this.copyTimeSeries(tc);
        this._units = tc.getUnits();
        this._dataType = tc.getDataType();

    }

    /**
     * Initializes this container from the passed in container.  Fills it with
     * either Forecast or Base data as per flag.
     *
     * @param tc
     * @param toForecast
     */
    public TemperatureContainer(TemperatureContainer tc,
                                boolean toForecast,
                                ComputeOptions computeOptions,
                                int timeStepMinutes)
    {
        // if computeOptions is null then we must be showing the base, otherwise
        // tc will be aligned to run-time.
        if ( (!toForecast) || (computeOptions == null)
                || tc.getTimes()[0] >= 1440)     // if times not adjusted yet don't use them.
        {
            // A first time of 1440 or more (a full day of minutes) means the source has not yet
            // been aligned to the run window, so the base copy is used even for a forecast.
            this.copyTimeSeriesToBase(tc, timeStepMinutes);
        } else
        {
            this.copyTimeSeriesToForecast(tc, computeOptions, timeStepMinutes);
        }
        this._units = tc.getUnits();
        this._dataType = tc.getDataType();

    }

    /**
     * copies tc to current container.
     *
     * @param tc
     */
    private void copyTimeSeries(TemperatureContainer tc)
    {
        // If tc has no entry types, the existing _entryType array is kept as it is.
        this._times = new int[tc.getTimes().length];
        System.arraycopy(tc.getTimes(), 0, this._times, 0, this._times.length);

        this._values = new double[tc.getValues().length];
        System.arraycopy(tc.getValues(), 0, this._values, 0, this._values.length);

        if (tc.getEntryType() != null)
        {
            int size = tc.getEntryType().length;
            this._entryType = new String[size];
            System.arraycopy(tc.getEntryType(), 0, this._entryType, 0, this._entryType.length);
        }
    }

    /**
     * copies passed in container to base (watershed base date time window).
     *
     * @param tc
     * @param timeStepInMinutes
     */
    public void copyTimeSeriesToBase(TemperatureContainer tc, int timeStepInMinutes)
    {
        this.copyTimeSeries(tc);
        // Base times restart at the hour of day of the source's first time, counted in minutes
        // after midnight, and the minutes within that hour are dropped; hour 24 is folded to 0.
        // For example, a source starting at 06:xx with a step of 60 and three values gives 360,
        // 420, 480.
        HecTime startTime = new HecTime(tc.getTimes()[0], 11);
        int newStartTime = startTime.hour() * 60;
        if (newStartTime == 24 * 60) newStartTime = 0; // midnight.

        for (int i = 0; i < this._times.length; i++)
        {
            this._times[i] = newStartTime + (timeStepInMinutes * i);
        }


    }

    /**
     * copies passed in container to forecast (Run Time Window).
     *
     * @param tc
     * @param computeOptions
     * @param timeStepMinutes
     */
    public void copyTimeSeriesToForecast(TemperatureContainer tc,
                                         ComputeOptions computeOptions,
                                         int timeStepMinutes)
    {
        // startTime is the absolute start of the run window, at UTC as the editor and the compute
        // read these times, and hourOffset is its hour of day in the watershed's time, used to
        // line it up with the source's minutes-of-day times.
        int startTime = computeOptions.getRunTimeWindow().getStartTime().value()
                - Project.getCurrentProject().getTimeZone().getRawOffset() / 60000;
        int hourOffset = computeOptions.getRunTimeWindow().getStartTime().hour();
        if(hourOffset == 24) hourOffset = 0;

        int tcHourOffset = tc.getTimes()[0] / 60;
        // The number of source steps between the source's first hour and the run start hour. For
        // example, with a run start of 09:00, a source first time of 360 and a step of 60, this
        // gives (9-6)*60/60 = 3, so output entry 0 takes source value 3.
        int startingIndex = ((hourOffset - tcHourOffset) * 60) / timeStepMinutes;
        // A run start before the source's first hour takes the source's next day at that hour.
        if (startingIndex < 0)
        {
            startingIndex += MINUTES_PER_DAY / timeStepMinutes;
        }

        // Both ends of the window are included: a 1440-minute window with a step of 60 gives
        // 1440/60+1 = 25 entries.
        this._times = new int[(computeOptions.getRunTimeWindow().getEndTime().value()
                - computeOptions.getRunTimeWindow().getStartTime().value()) / timeStepMinutes + 1];
        this._values = new double[this._times.length];
        this._entryType = new String[this._values.length];

        int i = startingIndex;
        for (int correctIndex = 0; correctIndex < this._times.length; correctIndex++, i++)
        {
            this._times[correctIndex] = startTime + correctIndex * timeStepMinutes;
            // Output entries past the end of the source keep a value of 0.0 and a null entry type.
            if (i < tc.getTimes().length)
            {
                this._values[correctIndex] = tc.getValues()[i];
                if (tc.getEntryType() != null)
                {
                    this._entryType[correctIndex] = tc.getEntryType()[i];
                }
            }
        }
    }

    public int[] getTimes()
    {
        return _times;
    }

    public void setTimes(int[] times)
    {
        this._times = times;
    }

    public double[] getValues()
    {
        return _values;
    }

    public void setValues(double[] values)
    {
        this._values = values;
    }

    public String[] getEntryType()
    {
        return _entryType;
    }

    public void setEntryType(String[] type)
    {
        this._entryType = type;
    }

    public String getUnits()
    {
        return _units;
    }

    public void setUnits(String units)
    {
        this._units = units;
    }

    public String getDataType()
    {
        return _dataType;
    }

    public void setDataType(String type)
    {
        this._dataType = type;
    }

    /**
     * Gives the value for a given time in the passed in units
     *
     * @param time
     * @param toUnits
     */
    public double getValueForTime(int time, String toUnits)
    {
        // Only an exact time match counts. If unit conversion fails, a warning is logged and the
        // scan continues. NEGATIVE_INFINITY is the result when no match converts.
        for (int i = 0; i < this._times.length; i++)
        {
            if (this._times[i] == time)
            {
                try
                {
                    return Units.convertUnits(this._values[i], this.getUnits(), toUnits);
                } catch (UnitsConversionException e)
                {
                    Logger.getLogger(TemperatureContainer.class.getName()).log(Level.WARNING, "Unable to convert units", e);
                }
            }
        }

        return Double.NEGATIVE_INFINITY;
    }

    /**
     * returns how a value was derived
     *
     * @param time
     */
    public String getEntryForTime(int time)
    {
        // A time with no exact match is reported with the interpolated code rather than null.
        for (int i = 0; i < this._times.length; i++)
        {
            if (this._times[i] == time)
            {
                return this._entryType[i];
            }
        }
        // interpolation is flag we are returning
        return EntryType.INTERP.getName();
    }

    public void setValue(int index, double value, EntryType entry)
    {
        // An index at or past the end is ignored without error; _entryType is assumed to be at
        // least as long as _values.
        if (this._values.length > index)
        {
            this._values[index] = value;
            this._entryType[index] = entry.getName();
        }
    }

    /**
     * Gets values in the passed in units.
     *
     * @param toUnits
     */
    public double[] getValuesInUnits(String toUnits) throws UnitsConversionException
    {
        // The first conversion failure is thrown to the caller, and no partial array is returned.
        double[] retval = new double[this._values.length];

        for (int i = 0; i < retval.length; i++)
        {
            retval[i] = Units.convertUnits(this._values[i], this.getUnits(), toUnits);
        }

        return retval;

    }

    /**
     * resets the times to start at the passed in hour.
     *
     * @param hour
     */
    public void setHourOffset(int hour)
    {
        // Requires at least one time. Every entry is shifted by the difference between the first
        // time and that same time with its time of day set from hour followed by "00", so the
        // spacing between entries is kept. A first time at midnight (0) is the start of its day,
        // as getHourOffset reads it.
        HecTime time = new HecTime(this._times[0], 11);

        HecTime timeOffset = new HecTime(this._times[0], 11);
        timeOffset.showTimeAsBeginningOfDay(true);
        timeOffset.setTime(hour + "00");
        int offset = timeOffset.value() - time.value();

        for (int i = 0; i < this._times.length; i++)
        {
            this._times[i] += offset;
        }
    }

    /**
     * returns the starting hour of the time array.
     */
    public int getHourOffset()
    {
        // An empty or null series reports hour 0; hour 24 is folded to 0 to match
        // copyTimeSeriesToBase.
        int retval = 0;

        if (_times != null && _times.length > 0)
        {
            retval = new HecTime(this._times[0], 11).hour();

            if (retval == 24)
            {
                retval = 0;
            }

        }

        return retval;
    }

    /**
     * resets the length of the time series to the passed in value
     *
     * @param length
     * @param timeStepInMinutes
     */
    public void ensureProperLength(int length, int timeStepInMinutes)
    {
        // The old arrays are kept in locals while new ones of the requested length are filled. A
        // shorter length truncates the series. Extra entries continue the times by the step, with
        // a value of 0.0 and a null type; for example, times {0,60} with length 4 and step 60 give
        // {0,60,120,180}.
        int times[] = this._times;
        double values[] = this._values;
        String type[] = this._entryType;

        this._times = new int[length];
        this._values = new double[length];
        this._entryType = new String[length];

        for (int i = 0; i < length; i++)
        {
            if (i >= times.length)
            {
                this._times[i] = (this._times[i - 1] + timeStepInMinutes);
            }
            else
            {
                this._times[i] = times[i];
                this._values[i] = values[i];
                this._entryType[i] = type[i];
            }
        }
    }

    /**
     * resets the time interval array across the entire series.
     *
     * @param timeIntervalMinutes
     */
    public void updateTimeInterval(int timeIntervalMinutes)
    {
        if ( _times != null && _times.length > 0 )
        {
            // The span from the first to the last time is regenerated at the new interval, and all
            // values and entry types are discarded. For example, hourly times 0..1440 at an
            // interval of 360 give 1440/360+1 = 5 times: 0, 360, 720, 1080, 1440. A span that is
            // not a multiple of the interval loses its last partial step.
            int startTime = _times[0];
            int lengthOfForecast = _times[_times.length-1] - _times[0];
            int nSteps = lengthOfForecast / timeIntervalMinutes +1;
            this._times = new int[nSteps];
            this._values = new double[nSteps];
            this._entryType = new String[nSteps];
            for (int i = 0; i < nSteps; i++) 
            {
                this._times[i] = startTime + i * timeIntervalMinutes;
            }
        }
    }
}
