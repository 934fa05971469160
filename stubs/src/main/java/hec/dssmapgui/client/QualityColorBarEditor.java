// Stand-in for the host framework's editor of the colours that show data quality: a table of
// label and value pairs.
package hec.dssmapgui.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Edits "label,value,label,value,..." as rows; OK hands the text to the owner. */
public class QualityColorBarEditor extends JDialog {
    private final IQualityColorBar _owner;
    private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Item", "Value"}, 0);
    private final JTable _table = new JTable(_model);
    private final JButton _ok = new JButton("OK");

    public QualityColorBarEditor(IQualityColorBar owner, Frame parent, String qualityInfo) {
        super(parent, "Quality Colors");
        _owner = owner;
        String[] f = qualityInfo == null ? new String[0] : qualityInfo.split(",");
        for (int i = 0; i + 1 < f.length; i += 2) {
            _model.addRow(new Object[] {f[i].trim(), f[i + 1].trim()});
        }
        JButton cancel = new JButton("Cancel");
        _ok.addActionListener(e -> {
            if (_table.isEditing()) {
                _table.getCellEditor().stopCellEditing();
            }
            StringBuilder b = new StringBuilder();
            for (int r = 0; r < _model.getRowCount(); r++) {
                if (r > 0) {
                    b.append(',');
                }
                b.append(_model.getValueAt(r, 0)).append(',').append(_model.getValueAt(r, 1));
            }
            _owner.setIconQualityInformation(b.toString());
            setVisible(false);
        });
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(_ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(350, 200);
    }

    public void setEditable(boolean editable) {
        _table.setEnabled(editable);
        _ok.setEnabled(editable);
    }
}
