// Stand-in for the host framework's provider of the time window the icons' data is read for.
package hec.iconlocationset;

import java.util.TimeZone;

import hec.heclib.util.HecTime;

/** Sets a start and end time; gives the time zone. */
public interface TimeWindowProvider extends java.io.Serializable {
    void getTimeWindow(HecTime startTime, HecTime endTime);

    TimeZone getTimeZone();
}
