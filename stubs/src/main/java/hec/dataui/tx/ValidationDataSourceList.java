// Stand-in for the host framework's validation list: data sources saved as a list file
// (".validationEditor"), one data source a line.
package hec.dataui.tx;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import hec.heclib.util.HecTime;
import hec.io.HecFile;

/** A named list of data sources that can be written to a list file. */
public class ValidationDataSourceList extends DataSourceList {
    private final TimeZone _timeZone;
    private final String _transactionName;

    public ValidationDataSourceList(HecTime start, HecTime end, TimeZone tz, Object dataAccessFactory,
            IValidationStoreThreadFactory threadFactory, Preferences preferences, String transactionName) {
        super(start, end);
        _timeZone = tz;
        _transactionName = transactionName;
    }

    /** Writes each data source's line ("PRIMARY=file:pathname" for record files). */
    public boolean writeFile(HecFile file) {
        BufferedWriter w = file.getBufferedWriter();
        if (w == null) {
            return false;
        }
        try (BufferedWriter out = w) {
            for (DataSource s : _sources) {
                String line = s.toString();
                out.write(line.endsWith("\n") ? line : line + "\n");
            }
            return true;
        } catch (IOException e) {
            System.out.println("ValidationDataSourceList: cannot write " + file.getPath() + ": " + e);
            return false;
        }
    }
}
