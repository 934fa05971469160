// Stand-in for the host framework's data source of a database time series, built from a
// validation template. No database is reached here: it holds no data.
package hec.dataui.tx.awt;

import java.util.ArrayList;
import java.util.List;

import hec.data.tx.DataSetTxTemplate;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.IValidationStoreThreadFactory;
import hec.io.TimeSeriesContainer;

/** A database time series and the series it is compared with. */
public class ValidationDataSource implements DataSource {
    private final DataSetTxTemplate _template;
    private final List<DataSetTxTemplate> _comparisons = new ArrayList<DataSetTxTemplate>();
    private final TimeSeriesContainer _container = new TimeSeriesContainer();
    private TimeSeriesContainer _raw;

    public ValidationDataSource(DataSetTxTemplate template, Object dataAccessFactory,
            IValidationStoreThreadFactory threadFactory) {
        _template = template;
        _container.fullName = String.valueOf(template);
    }

    public void addComparison(DataSetTxTemplate template) {
        _comparisons.add(template);
    }

    public List<DataSetTxTemplate> getComparisons() {
        return _comparisons;
    }

    @Override
    public String getName() {
        return String.valueOf(_template);
    }

    @Override
    public TimeSeriesContainer getContainer() {
        return _container;
    }

    /** Database series have no raw record. */
    public String getRawFullName() {
        return null;
    }

    public void setRawContainer(TimeSeriesContainer raw) {
        _raw = raw;
    }

    @Override
    public String toString() {
        return "DATABASE=" + getName();
    }
}
