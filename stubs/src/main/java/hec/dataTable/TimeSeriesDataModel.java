// Stand-in for the host framework's table model of time series: one row per time, one column per
// series; it also keeps the time zone that time views are shown in.
package hec.dataTable;

import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;
import javax.swing.table.AbstractTableModel;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

/** Rows are the union of the series' times; cells are the values (blank where a series has none). */
public class TimeSeriesDataModel extends AbstractTableModel {
    private static TimeZone _globalViewTimeZone;
    private final List<TimeSeriesContainer> _series;
    private final Integer[] _times;

    public TimeSeriesDataModel(List<TimeSeriesContainer> series) {
        _series = series;
        TreeSet<Integer> times = new TreeSet<Integer>();
        for (TimeSeriesContainer t : series) {
            for (int i = 0; i < t.numberValues; i++) {
                times.add(t.times[i]);
            }
        }
        _times = times.toArray(new Integer[0]);
    }

    /** The time zone times are shown in (null: as stored). */
    public static void setGlobalViewTimeZone(TimeZone tz) {
        _globalViewTimeZone = tz;
    }

    public static TimeZone getGlobalViewTimeZone() {
        return _globalViewTimeZone;
    }

    @Override
    public int getRowCount() {
        return _times.length;
    }

    @Override
    public int getColumnCount() {
        return _series.size() + 1;
    }

    @Override
    public String getColumnName(int c) {
        if (c == 0) {
            return "Date / Time";
        }
        TimeSeriesContainer t = _series.get(c - 1);
        return t.fullName + (t.units == null || t.units.isEmpty() ? "" : " (" + t.units + ")");
    }

    @Override
    public Object getValueAt(int r, int c) {
        if (c == 0) {
            HecTime t = new HecTime();
            t.set(_times[r]);
            return t.dateAndTime();
        }
        TimeSeriesContainer t = _series.get(c - 1);
        for (int i = 0; i < t.numberValues; i++) {
            if (t.times[i] == _times[r]) {
                return t.values[i] == TimeSeriesContainer.UNDEFINED_DOUBLE ? "" : t.values[i];
            }
        }
        return "";
    }
}
