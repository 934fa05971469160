/*
 * Shows a post-model output cell's value as text in a description field with a one-pixel empty
 * border.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJDescriptionField;

class ModelPluginPostFileChooserRenderer extends RmaJDescriptionField implements
	TableCellRenderer
{
	final protected ModelPluginPostEditor parent;

	public ModelPluginPostFileChooserRenderer(ModelPluginPostEditor parent)
	{
		super();
		this.parent = parent;
		setBorder(new EmptyBorder(1, 1, 1, 1));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.setText(value.toString());
		// The field is editable only when the table reports this cell as editable.
		setEditable(table.isCellEditable(row, column));
		return this;
	}

}
