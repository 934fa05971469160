// Stand-in for the host framework's dialog that picks what to validate: the icons' data sources
// or the data sources of a saved validation list.
package hec.dataui.tx;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import hec.appInterface.Application;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;

/**
 * Either all the given data sources, or the records named in a validation list file (lines
 * "PRIMARY=file:pathname"), read for the time window.
 */
public class DataVerificationModeSelector extends JDialog {
    private final HecTime _start;
    private final HecTime _end;
    private final Map<String, DataSource> _sources;
    private final JRadioButton _iconsButton = new JRadioButton("Icon data sets", true);
    private final JRadioButton _listButton = new JRadioButton("Validation list");
    private final JComboBox<Object> _lists = new JComboBox<Object>();
    private boolean _canceled = true;
    private DataSourceList _result;

    public DataVerificationModeSelector(JFrame parent, Application app, HecTime start, HecTime end, TimeZone tz,
            Map<String, DataSource> sources, List fileList, boolean listMode,
            IValidationStoreThreadFactory threadFactory, Object dataAccessFactory, Preferences preferences,
            DssManagerBridge dssManager, DssManagerBridge remoteDssManager) throws hec.db.DbException {
        super(parent, "Data Validation", true);
        _start = start;
        _end = end;
        _sources = sources;
        if (fileList != null) {
            for (Object f : fileList) {
                _lists.addItem(f);
            }
        }
        javax.swing.ButtonGroup g = new javax.swing.ButtonGroup();
        g.add(_iconsButton);
        g.add(_listButton);
        _listButton.setSelected(listMode && _lists.getItemCount() > 0);
        _iconsButton.setSelected(!_listButton.isSelected());
        JPanel modes = new JPanel(new FlowLayout(FlowLayout.LEFT));
        modes.add(_iconsButton);
        modes.add(_listButton);
        modes.add(_lists);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            okPressed();
            setVisible(false);
        });
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(modes, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** Builds the data source list from the chosen mode. */
    public void okPressed() {
        _canceled = false;
        _result = new DataSourceList(_start, _end);
        if (_listButton.isSelected() && _lists.getSelectedItem() != null) {
            readList(String.valueOf(_lists.getSelectedItem()));
        } else {
            for (DataSource s : _sources.values()) {
                _result.add(s);
            }
        }
    }

    private void readList(String file) {
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (!line.startsWith("PRIMARY=")) {
                    continue;
                }
                String rest = line.substring("PRIMARY=".length());
                int i = rest.lastIndexOf(":/");
                if (i < 0) {
                    continue;
                }
                String path = rest.substring(i + 1);
                String dss = rest.substring(0, i);
                int j = dss.lastIndexOf(':');
                String recordFile = j >= 0 ? dss.substring(j + 1) : dss;
                if (j >= 0 && (recordFile.isEmpty() || recordFile.equals("null"))) {
                    // "file:" with no record file name of its own: the list's file path.
                    recordFile = dss.substring(0, j);
                }
                HecDataManager dm = new HecDataManager(recordFile);
                TimeSeriesContainer tsc = dm.readTimeSeries(path, _start, _end);
                dm.done();
                if (tsc != null) {
                    _result.add(new TsContainerDataSource(path, tsc, null));
                }
            }
        } catch (IOException e) {
            System.out.println("DataVerificationModeSelector: cannot read " + file + ": " + e);
        }
    }

    public boolean getCanceled() {
        return _canceled;
    }

    public DataSourceList getDataSourceList() {
        return _result;
    }
}
