// Stand-in for the host framework's data status summary window: for each chosen record, how many
// values it has in the time window, how many are missing, when the last value is, and whether the
// location has stopped reporting.
package hec.dataui.summary.awt;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.TimeZone;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.rma.io.FileManager;
import hec.dssgui.BrowseDSS;
import hec.dssgui.DataReference;
import hec.dssgui.IBrowseDSSParent;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;

/** A table of the chosen records' status for the time window. */
public class DataStatusSummary extends JFrame implements IBrowseDSSParent {
    private static boolean _showRetainTimeWindow = true;
    private final TimeZone _clientTimeZone;
    private final DefaultTableModel _model = new DefaultTableModel(
            new Object[] {"Record", "File", "Values", "Missing", "Last Value", "Status"}, 0);
    private final Vector<DataReference> _records = new Vector<DataReference>();
    private HecTime _start = new HecTime();
    private HecTime _end = new HecTime();
    private Preferences _preferences;
    private FileManager _fileOpener;
    private String _qualityInfo = "";
    private double _noReportHours;
    private boolean _editable = true;
    private boolean _localDataListFile;
    private final JButton _addButton = new JButton("Add Records...");

    public DataStatusSummary(Object parent, TimeZone clientTimeZone, Object dataAccessFactory, int unitSystem,
            DssManagerBridge dssManager, DssManagerBridge remoteManager) {
        super("Data Status Summary");
        _clientTimeZone = clientTimeZone;
        JButton refresh = new JButton("Refresh");
        JButton close = new JButton("Close");
        _addButton.addActionListener(e -> browseOracle());
        refresh.addActionListener(e -> refresh());
        close.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(_addButton);
        buttons.add(refresh);
        buttons.add(close);
        getContentPane().add(new JScrollPane(new JTable(_model)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(800, 400);
    }

    /** Whether the window offers to keep its time window; set before windows are built. */
    public static void setShowRetainTimeWindow(boolean show) {
        _showRetainTimeWindow = show;
    }

    /** Opens a record browser whose chosen records are added here. */
    protected void browseOracle() {
        BrowseDSS browser = new BrowseDSS(this, "Choose Records", false);
        if (_preferences != null) {
            browser.setDirectory(_preferences.get("defaultDir", null));
        }
        browser.setVisible(true);
    }

    @Override
    public void addPathnames(Vector pathnames) {
        for (Object o : pathnames) {
            if (o instanceof DataReference) {
                _records.add((DataReference) o);
            }
        }
        refresh();
    }

    @Override
    public void replacePathnames(Vector pathnames) {
        _records.clear();
        addPathnames(pathnames);
    }

    /** Reads every record for the time window and fills the table. */
    public void refresh() {
        _model.setRowCount(0);
        HecTime start = getStartTime();
        HecTime end = getEndTime();
        for (DataReference r : _records) {
            HecDataManager dm = new HecDataManager(r.getFilename());
            TimeSeriesContainer tsc = dm.readTimeSeries(r.getPathname(), start, end);
            dm.done();
            int n = 0;
            int missing = 0;
            int last = HecTime.UNDEFINED_TIME;
            if (tsc != null) {
                for (int i = 0; i < tsc.numberValues; i++) {
                    if (tsc.values[i] == TimeSeriesContainer.UNDEFINED_DOUBLE) {
                        missing++;
                    } else {
                        n++;
                        last = tsc.times[i];
                    }
                }
            }
            String lastText = "";
            String status = tsc == null ? "No record" : "OK";
            if (last != HecTime.UNDEFINED_TIME) {
                HecTime t = new HecTime();
                t.set(last);
                lastText = t.dateAndTime();
                if (_noReportHours > 0 && end.isDefined() && end.value() - last > _noReportHours * 60) {
                    status = "No Report";
                }
            } else if (tsc != null) {
                status = "No Report";
            }
            _model.addRow(new Object[] {r.getPathname(), r.getFilename(), n, missing, lastText, status});
        }
    }

    public void setTimes(HecTime start, HecTime end) {
        _start = new HecTime(start);
        _end = new HecTime(end);
    }

    public HecTime getStartTime() {
        return _start;
    }

    public HecTime getEndTime() {
        return _end;
    }

    public TimeZone getClientTimeZone() {
        return _clientTimeZone;
    }

    public void setPreferences(Preferences preferences) {
        _preferences = preferences;
    }

    public void setFileOpener(FileManager fileOpener) {
        _fileOpener = fileOpener;
    }

    public void setIconQualityInformation(String info) {
        _qualityInfo = info;
    }

    /** Hours without a value after which a record counts as not reporting. */
    public void setNoReportHours(double hours) {
        _noReportHours = hours;
    }

    public void setEditable(boolean editable) {
        _editable = editable;
        _addButton.setEnabled(editable);
    }

    public void setLocalDataListFile(boolean local) {
        _localDataListFile = local;
    }
}
