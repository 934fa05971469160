// Stand-in for the host framework's editor of watershed conditions: a table of names and descriptions.
package hec.watershed.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import hec.model.DataObject;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionContainer;

/** Lists the conditions; OK writes edited descriptions back and marks them saved. */
public class ConditionEditor extends JDialog {
    private ConditionContainer _conditions;
    private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Name", "Description"}, 0);

    public ConditionEditor(JFrame owner, boolean modal, boolean showSelect, boolean showCompute) {
        super(owner, "Conditions", modal);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            saveForm();
            setVisible(false);
        });
        cancel.addActionListener(e -> setVisible(false));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(new JTable(_model)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setConditionList(ConditionContainer conditions) {
        _conditions = conditions;
    }

    public void fillForm() {
        _model.setRowCount(0);
        if (_conditions == null) {
            return;
        }
        for (DataObject o : _conditions.getObjects()) {
            if (o instanceof Condition) {
                _model.addRow(new Object[] {o.getName(), ((Condition) o).getDescription()});
            }
        }
    }

    private void saveForm() {
        if (_conditions == null) {
            return;
        }
        DataObject[] objects = _conditions.getObjects();
        for (int i = 0, row = 0; i < objects.length; i++) {
            if (objects[i] instanceof Condition && row < _model.getRowCount()) {
                Condition c = (Condition) objects[i];
                String d = String.valueOf(_model.getValueAt(row++, 1));
                if (!d.equals(c.getDescription())) {
                    c.setDescription(d);
                    c.save();
                }
            }
        }
    }
}
