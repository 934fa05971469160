// Stand-in for the host framework's data source that holds a time series read from a record file,
// with the "raw" (unvalidated) series kept beside it.
package hec.dataui.tx;

import hec.heclib.dss.DSSPathname;
import hec.io.TimeSeriesContainer;

/**
 * A time series and its raw series. The raw series is the record of the same path name whose
 * F part ends in "-RAW".
 */
public class TsContainerDataSource implements DataSource {
    private final String _name;
    private final TimeSeriesContainer _container;
    private TimeSeriesContainer _raw;

    public TsContainerDataSource(TimeSeriesContainer container, TimeSeriesContainer raw) {
        this(container == null ? null : container.fullName, container, raw);
    }

    public TsContainerDataSource(String name, TimeSeriesContainer container, TimeSeriesContainer raw) {
        _name = name;
        _container = container;
        _raw = raw;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public TimeSeriesContainer getContainer() {
        return _container;
    }

    /** The path name of the raw series, or null when the series has no path name. */
    public String getRawFullName() {
        if (_raw != null && _raw.fullName != null) {
            return _raw.fullName;
        }
        if (_container == null || _container.fullName == null || !_container.fullName.startsWith("/")) {
            return null;
        }
        DSSPathname p = new DSSPathname(_container.fullName);
        if (p.getFPart().endsWith("-RAW")) {
            return null;
        }
        return DSSPathname.build(p.getAPart(), p.getBPart(), p.getCPart(), p.getDPart(), p.getEPart(),
                p.getFPart() + "-RAW");
    }

    public TimeSeriesContainer getRawContainer() {
        return _raw;
    }

    public void setRawContainer(TimeSeriesContainer raw) {
        _raw = raw;
    }

    /** The record's file and path name. */
    @Override
    public String toString() {
        return (_container == null ? "" : (_container.fileName == null ? "" : _container.fileName) + ":" + _container.fullName);
    }
}
