// Stand-in for the host framework's plot data that marks a run time window on a time plot.
package hec.gfx2d;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

/** Two vertical markers: the start and end of the run time window (minutes). */
public class TimeWindowPlotData implements G2dObject {
    private final RunTimeWindow _window;
    private final TimeZone _timeZone;
    private String _name = "Time Window";

    public TimeWindowPlotData(RunTimeWindow window, TimeZone tz) {
        _window = window;
        _timeZone = tz;
    }

    public void setName(String name) {
        _name = name;
    }

    @Override
    public String getName() {
        return _name;
    }

    public TimeZone getTimeZone() {
        return _timeZone;
    }

    @Override
    public List<double[][]> getCurves() {
        List<double[][]> out = new ArrayList<double[][]>();
        for (HecTime t : new HecTime[] {_window.getStartTime(), _window.getEndTime()}) {
            if (t != null && t.isDefined()) {
                out.add(new double[][] {{t.value(), t.value()}, {0, 1}});
            }
        }
        return out;
    }
}
