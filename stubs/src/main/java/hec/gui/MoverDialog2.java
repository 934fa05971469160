// Stand-in for the host framework's mover dialog: moves items between an "available" table and
// a "selected" table, each with a filter field.
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.RmaJTable;

/** Picks an ordered list of items out of the available ones. */
public class MoverDialog2 extends JDialog {
    protected RmaJTable _availableTable;
    protected RmaJTable _selectedTable;
    protected JTextField _filterAvailableTxt;
    protected JTextField _filterSelectedTxt;
    protected JPanel _tablePanel;
    protected JButton _addButton = new JButton("Add >>");
    protected JButton _removeButton = new JButton("<< Remove");
    protected JButton _upButton = new JButton("Up");
    protected JButton _downButton = new JButton("Down");
    private final List<Object> _available = new ArrayList<Object>();
    private final List<Object> _selected = new ArrayList<Object>();
    private boolean _canceled = true;
    private boolean _modified;

    public MoverDialog2(Frame parent, boolean modal) {
        this(parent, modal, "");
    }

    public MoverDialog2(Frame parent, boolean modal, String title) {
        super(parent, title, modal);
        buildControls();
        pack();
    }

    public MoverDialog2(Dialog parent, boolean modal) {
        this(parent, modal, "");
    }

    public MoverDialog2(Dialog parent, boolean modal, String title) {
        super(parent, title, modal);
        buildControls();
        pack();
    }

    protected void buildControls() {
        _availableTable = new RmaJTable(this, new String[] {"Available"});
        _selectedTable = new RmaJTable(this, new String[] {"Selected"});
        _filterAvailableTxt = new JTextField();
        _filterSelectedTxt = new JTextField();
        _tablePanel = new JPanel(new GridBagLayout());
        JPanel moveButtons = new JPanel(new GridLayout(4, 1, 2, 2));
        moveButtons.add(_addButton);
        moveButtons.add(_removeButton);
        moveButtons.add(_upButton);
        moveButtons.add(_downButton);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        _tablePanel.add(_filterAvailableTxt, gbc);
        gbc.gridx = 2;
        _tablePanel.add(_filterSelectedTxt, gbc);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridy = 1;
        gbc.gridx = 0;
        _tablePanel.add(new JScrollPane(_availableTable), gbc);
        gbc.gridx = 2;
        _tablePanel.add(new JScrollPane(_selectedTable), gbc);
        gbc.gridx = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        _tablePanel.add(moveButtons, gbc);
        JPanel ok = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        ok.add(okButton);
        ok.add(cancelButton);
        okButton.addActionListener(e -> {
            _canceled = false;
            setVisible(false);
        });
        cancelButton.addActionListener(e -> {
            _canceled = true;
            setVisible(false);
        });
        _addButton.addActionListener(e -> actionAdd());
        _removeButton.addActionListener(e -> actionRemove());
        _upButton.addActionListener(e -> move(-1));
        _downButton.addActionListener(e -> move(1));
        DocumentListener refill = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                fillTables();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fillTables();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fillTables();
            }
        };
        _filterAvailableTxt.getDocument().addDocumentListener(refill);
        _filterSelectedTxt.getDocument().addDocumentListener(refill);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(_tablePanel, BorderLayout.CENTER);
        getContentPane().add(ok, BorderLayout.SOUTH);
        setMoveUpDownVisible(false);
    }

    /** Shows the items: the selected ones on the right, the other available ones on the left. */
    public void setData(List available, List selected) {
        _available.clear();
        _selected.clear();
        if (selected != null) {
            _selected.addAll(selected);
        }
        if (available != null) {
            for (Object o : available) {
                if (!_selected.contains(o)) {
                    _available.add(o);
                }
            }
        }
        fillTables();
    }

    private void fillTables() {
        fill(_availableTable, _available, _filterAvailableTxt.getText());
        fill(_selectedTable, _selected, _filterSelectedTxt.getText());
    }

    private static void fill(RmaJTable table, List<Object> items, String filter) {
        table.clearAll();
        String f = filter == null ? "" : filter.trim().toLowerCase();
        for (Object o : items) {
            if (f.isEmpty() || String.valueOf(o).toLowerCase().contains(f)) {
                table.appendRow(new Object[] {o});
            }
        }
    }

    protected void actionAdd() {
        for (int r : _availableTable.getSelectedRows()) {
            Object o = _availableTable.getModel().getValueAt(r, 0);
            _available.remove(o);
            _selected.add(o);
        }
        setModified(true);
        fillTables();
    }

    protected void actionRemove() {
        for (int r : _selectedTable.getSelectedRows()) {
            Object o = _selectedTable.getModel().getValueAt(r, 0);
            _selected.remove(o);
            _available.add(o);
        }
        setModified(true);
        fillTables();
    }

    private void move(int step) {
        int r = _selectedTable.getSelectedRow();
        if (r < 0) {
            return;
        }
        Object o = _selectedTable.getModel().getValueAt(r, 0);
        int i = _selected.indexOf(o);
        int j = i + step;
        if (i < 0 || j < 0 || j >= _selected.size()) {
            return;
        }
        _selected.remove(i);
        _selected.add(j, o);
        setModified(true);
        fillTables();
        _selectedTable.setRowSelectionInterval(j, j);
    }

    public void setMoveUpDownVisible(boolean visible) {
        _upButton.setVisible(visible);
        _downButton.setVisible(visible);
    }

    public List getSelectedObjectsList() {
        return new ArrayList<Object>(_selected);
    }

    public Vector getSelectedObjectsVector() {
        return new Vector<Object>(_selected);
    }

    public boolean isCanceled() {
        return _canceled;
    }

    public boolean isModified() {
        return _modified;
    }

    public void setModified(boolean modified) {
        _modified = modified;
    }
}
