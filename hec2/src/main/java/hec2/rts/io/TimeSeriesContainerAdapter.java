/*
 * Reads the fields of a TimeSeriesContainer handed over as a Serializable. Each method first
 * checks the type and returns null, or -1 for the interval, for anything else, including null.
 * Only getLongTimes converts data; the other methods hand back the container's fields as they are.
 */
package hec2.rts.io;

import com.rma.model.Project;

import hec.dataexchange.services.io.TimeSeriesAdapter;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Adapter that exposes the data of a <code>TimeSeriesContainer</code> through the
 * TimeSeriesAdapter interface without doing an inheritance
 */

public class TimeSeriesContainerAdapter implements TimeSeriesAdapter
{

    @Override
	public long[] getLongTimes(Serializable data)
    {
        if(!(data instanceof TimeSeriesContainer))
            return null;
        TimeSeriesContainer iData = (TimeSeriesContainer)data;
        
        // These times are HecTime integers; a null array gives null, not an empty result.
        int[] times = iData.times;
        if(times == null)
            return null;
        long[] retval = new long[times.length];
        // One HecTime is reused for every element; it is set before each conversion, so no value
        // carries over.
        HecTime temp = new HecTime();
        // The container's own zone ID wins; without one the current project's time zone is used.
        // Java's TimeZone.getTimeZone falls back to GMT for an ID it does not know.
        if(iData.timeZoneID != null) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(iData.timeZoneID));
            for(int i = 0; i < times.length; i++)
            {
                temp.set(times[i]);
                // Each integer time becomes epoch milliseconds read in the chosen calendar's zone,
                // so the same container gives different millis under different zones.
                retval[i] = temp.getTimeInMillis(calendar);
            }
        
        }
        else {
            Calendar calendar = Calendar.getInstance(Project.getCurrentProject().getTimeZone());
            for(int i = 0; i < times.length; i++)
            {
                temp.set(times[i]);
                retval[i] = temp.getTimeInMillis(calendar);
            }
        }
        return retval;
    }

    /* (non-Javadoc)
     * @see hec.dataexchange.services.io.TimeSeriesAdapter#getValues(java.io.Serializable)
     */
    @Override
	public double[] getValues(Serializable data)
    {
        if(!(data instanceof TimeSeriesContainer))
            return null;
        TimeSeriesContainer iData = (TimeSeriesContainer)data;
        return iData.values;
    }

    /* (non-Javadoc)
     * @see hec.dataexchange.services.io.TimeSeriesAdapter#getQuality(java.io.Serializable)
     */
    @Override
	public int[] getQuality(Serializable data)
    {
        if(!(data instanceof TimeSeriesContainer))
            return null;
        TimeSeriesContainer iData = (TimeSeriesContainer)data;
        return iData.quality;
    }

    /* (non-Javadoc)
     * @see hec.dataexchange.services.io.TimeSeriesAdapter#getId(java.io.Serializable)
     */
    @Override
	public String getId(Serializable data)
    {
        if(!(data instanceof TimeSeriesContainer))
            return null;
        TimeSeriesContainer iData = (TimeSeriesContainer)data;
        return iData.fullName;
    }

    /* (non-Javadoc)
     * @see hec.dataexchange.services.io.TimeSeriesAdapter#getUnits(java.io.Serializable)
     */
    @Override
	public String getUnits(Serializable data)
    {
        if(!(data instanceof TimeSeriesContainer))
            return null;
        TimeSeriesContainer iData = (TimeSeriesContainer)data;
        return iData.units;
    }

    /* (non-Javadoc)
     * @see hec.dataexchange.services.io.TimeSeriesAdapter#getDssType(java.io.Serializable)
     */
    @Override
	public String getDssType(Serializable data)
    {
        if(!(data instanceof TimeSeriesContainer))
            return null;
        TimeSeriesContainer iData = (TimeSeriesContainer)data;
        return iData.type;
    }

    /* (non-Javadoc)
     * @see hec.dataexchange.services.io.TimeSeriesAdapter#getIntervalMinutes(java.io.Serializable)
     */
    @Override
	public int getIntervalMinutes(Serializable data)
    {
        // An int cannot be null, so -1 marks a non-container input.
        if(!(data instanceof TimeSeriesContainer))
            return -1;
        TimeSeriesContainer iData = (TimeSeriesContainer)data;
        return iData.interval;
    }

    /* (non-Javadoc)
     * @see hec.dataexchange.services.io.TimeSeriesAdapter#getParameter(java.io.Serializable)
     */
    @Override
	public String getParameter(Serializable data)
    {
        if(!(data instanceof TimeSeriesContainer))
            return null;
        TimeSeriesContainer iData = (TimeSeriesContainer)data;
        // The parameter comes from a method on the container rather than a field.
        return iData.getParameterName();
    }

}
