// Stand-in for the host framework's pair of time series compared in validation.
package hec.dataui.tx;

import hec.io.TimeSeriesContainer;

/** A primary series and a secondary one to compare it with. */
public class TimeSeriesPair {
    protected final TimeSeriesContainer _primary;
    protected final TimeSeriesContainer _secondary;

    public TimeSeriesPair(TimeSeriesContainer primary, TimeSeriesContainer secondary) {
        _primary = primary;
        _secondary = secondary;
    }

    public TimeSeriesContainer getPrimary() {
        return _primary;
    }

    public TimeSeriesContainer getSecondary() {
        return _secondary;
    }

    /** The two series' file and path names. */
    @Override
    public String toString() {
        return name(_primary) + (_secondary == null ? "" : ";" + name(_secondary));
    }

    private static String name(TimeSeriesContainer t) {
        return t == null ? "" : t.fileName + ":" + t.fullName;
    }
}
