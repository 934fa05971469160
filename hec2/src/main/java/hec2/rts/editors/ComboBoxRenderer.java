/*
 * Renders a table cell as a combo box holding only that cell's value, rebuilt on each call; one
 * instance serves every cell.
 */
package hec2.rts.editors;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ComboBoxRenderer extends JComboBox implements TableCellRenderer {

  @Override
  public Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	  removeAllItems();
	  addItem(value);
    return this;
  }
}
