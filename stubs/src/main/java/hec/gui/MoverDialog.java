// Stand-in for the host framework's mover dialog with list labels and an optional description.
package hec.gui;

import java.awt.Frame;
import javax.swing.BorderFactory;

/** A mover dialog whose two lists carry titles. */
public class MoverDialog extends MoverDialog2 {
    public MoverDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public void setAvailableListLabel(String label) {
        _availableTable.getColumnModel().getColumn(0).setHeaderValue(label);
        _availableTable.getTableHeader().repaint();
    }

    public void setSelectedListLabel(String label) {
        _selectedTable.getColumnModel().getColumn(0).setHeaderValue(label);
        _selectedTable.getTableHeader().repaint();
    }

    /** Shows or hides the description border of the lists. */
    public void setDescVisible(boolean visible) {
        _tablePanel.setBorder(visible ? BorderFactory.createTitledBorder(getTitle()) : null);
    }
}
