// Stand-in for the host framework's data set that the validation windows read, show and save.
package hec.dataui.tx;

import hec.io.TimeSeriesContainer;

/** A named time series for validation. */
public interface DataSource {
    String getName();

    /** The data read for the time window (may be empty). */
    TimeSeriesContainer getContainer();
}
