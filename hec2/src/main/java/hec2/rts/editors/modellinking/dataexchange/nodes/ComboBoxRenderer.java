/*
 * Paints each table cell as a combo box that lists only that cell's value.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ComboBoxRenderer extends JComboBox implements TableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// must remove all the items first....
		removeAllItems();
		// One renderer instance serves every cell, so clearing first stops values from earlier
		// cells piling up in the list.
		addItem(value);
		return this;
	}

}
