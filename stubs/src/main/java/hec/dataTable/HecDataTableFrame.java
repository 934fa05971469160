// Stand-in for the host framework's table window of data sets: a plain table of the time series
// it is given.
package hec.dataTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import hec.io.TimeSeriesContainer;

/** Tabulates time series. */
public class HecDataTableFrame extends JFrame {
    private final JTable _table = new JTable();

    public HecDataTableFrame(Component parent) {
        super("Table");
        getContentPane().add(new JScrollPane(_table));
        setSize(600, 400);
        setLocationRelativeTo(parent);
    }

    /** Shows the time series among the given data sets. */
    public void setData(List data) {
        List<TimeSeriesContainer> series = new ArrayList<TimeSeriesContainer>();
        for (Object o : data) {
            if (o instanceof TimeSeriesContainer) {
                series.add((TimeSeriesContainer) o);
            }
        }
        _table.setModel(new TimeSeriesDataModel(series));
        if (!series.isEmpty()) {
            setTitle(series.get(0).fullName);
        }
    }
}
