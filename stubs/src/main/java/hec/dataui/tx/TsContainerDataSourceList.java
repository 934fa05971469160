// Stand-in for the host framework's data source list made of time series already read.
package hec.dataui.tx;

import java.util.List;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

/** One data source per time series given. */
public class TsContainerDataSourceList extends DataSourceList {
    public TsContainerDataSourceList(HecTime start, HecTime end, List containers) {
        super(start, end);
        for (Object o : containers) {
            if (o instanceof TimeSeriesContainer) {
                add(new TsContainerDataSource((TimeSeriesContainer) o, null));
            }
        }
    }
}
