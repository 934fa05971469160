// Stand-in for the host framework's data verification window: shows each data source as a plot
// and an editable table of values; Save hands the edited series to the list's editor listeners.
package hec.dataui.tx.awt;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.gfx2d.G2dPanel;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

/** Lets the user look at and edit the values of each data source. */
public class VerifyDataDlg extends JFrame {
    private DataSourceList _dsl;
    private final DefaultListModel<DataSource> _listModel = new DefaultListModel<DataSource>();
    private final JList<DataSource> _list = new JList<DataSource>(_listModel);
    private final G2dPanel _plot = new G2dPanel();
    private final DefaultTableModel _values = new DefaultTableModel(new Object[] {"Date / Time", "Value"}, 0) {
        @Override
        public boolean isCellEditable(int r, int c) {
            return c == 1;
        }
    };
    private final JTable _table = new JTable(_values);

    public VerifyDataDlg(DataSourceList dsl) {
        super("Verify Data");
        _list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                show(_list.getSelectedValue());
            }
        });
        JButton save = new JButton("Save");
        JButton close = new JButton("Close");
        save.addActionListener(e -> saveSelected());
        close.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(save);
        buttons.add(close);
        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _plot, new JScrollPane(_table));
        right.setDividerLocation(300);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_list), right);
        split.setDividerLocation(250);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(900, 600);
        setDataSourceList(dsl);
    }

    public void setDataSourceList(DataSourceList dsl) {
        _dsl = dsl;
        _listModel.clear();
        if (dsl != null) {
            for (DataSource s : dsl.getDataSources()) {
                _listModel.addElement(s);
            }
        }
        if (!_listModel.isEmpty()) {
            _list.setSelectedIndex(0);
        }
    }

    private void show(DataSource s) {
        _values.setRowCount(0);
        List<Object> data = new ArrayList<Object>();
        TimeSeriesContainer tsc = s == null ? null : s.getContainer();
        if (tsc != null) {
            data.add(tsc);
            HecTime t = new HecTime();
            for (int i = 0; i < tsc.numberValues; i++) {
                t.set(tsc.times[i]);
                _values.addRow(new Object[] {t.dateAndTime(), tsc.values[i]});
            }
        }
        _plot.buildComponents(data, true, true);
    }

    private void saveSelected() {
        DataSource s = _list.getSelectedValue();
        TimeSeriesContainer tsc = s == null ? null : s.getContainer();
        if (tsc == null || _dsl == null) {
            return;
        }
        if (_table.isEditing()) {
            _table.getCellEditor().stopCellEditing();
        }
        for (int r = 0; r < Math.min(_values.getRowCount(), tsc.numberValues); r++) {
            try {
                tsc.values[r] = Double.parseDouble(String.valueOf(_values.getValueAt(r, 1)));
            } catch (NumberFormatException e) {
                tsc.values[r] = TimeSeriesContainer.UNDEFINED_DOUBLE;
            }
        }
        _plot.paintGfx();
        if (!_dsl.save(tsc)) {
            JOptionPane.showMessageDialog(this, "Not saved: " + s.getName());
        }
    }
}
