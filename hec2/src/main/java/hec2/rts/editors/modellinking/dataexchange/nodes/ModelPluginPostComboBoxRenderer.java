/*
 * Shows an output-table cell as a combo box whose only item is the cell's value. The shared
 * instance is cleared before each use, so items from earlier cells never build up.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ModelPluginPostComboBoxRenderer extends JComboBox implements TableCellRenderer
{
	final protected ModelPluginPostEditor parent;
	ModelPluginPostComboBoxRenderer(ModelPluginPostEditor parent)
	{
		this.parent = parent;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		removeAllItems();
		addItem(value);
		return this;
	}
}
