// Stand-in for the host framework's list of data sources for validation, with the editor
// listeners that reload and save them.
package hec.dataui.tx;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hec.data.TimeSeriesDataEditorListener;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

/** Data sources for a time window; {@link #filter} keeps the ones that have data. */
public class DataSourceList {
    protected final HecTime _start;
    protected final HecTime _end;
    protected final List<DataSource> _sources = new ArrayList<DataSource>();
    private final List<TimeSeriesDataEditorListener> _listeners = new CopyOnWriteArrayList<TimeSeriesDataEditorListener>();

    public DataSourceList(HecTime start, HecTime end) {
        _start = start;
        _end = end;
    }

    public HecTime getStartTime() {
        return _start;
    }

    public HecTime getEndTime() {
        return _end;
    }

    public void add(DataSource source) {
        _sources.add(source);
    }

    public List<DataSource> getDataSources() {
        return _sources;
    }

    /** Drops the sources with no values; the number left. */
    public int filter(Component parent) {
        _sources.removeIf(s -> s.getContainer() == null || s.getContainer().numberValues < 1);
        return _sources.size();
    }

    public void addDataEditorListener(TimeSeriesDataEditorListener l) {
        if (!_listeners.contains(l)) {
            _listeners.add(l);
        }
    }

    public void removeDataEditorListener(TimeSeriesDataEditorListener l) {
        _listeners.remove(l);
    }

    public List<TimeSeriesDataEditorListener> getDataEditorListeners() {
        return _listeners;
    }

    /** Hands a changed series to the listeners to save; true when one saved it. */
    @SuppressWarnings("unchecked")
    public boolean save(TimeSeriesContainer tsc) {
        boolean saved = false;
        for (TimeSeriesDataEditorListener l : _listeners) {
            saved |= l.save((Serializable) tsc);
        }
        return saved;
    }
}
