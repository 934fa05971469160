/*
 * Shows a cell's value as text in a description field that is editable only when the table allows
 * editing that cell.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJDescriptionField;

class ModelPluginDataFileChooserRenderer extends RmaJDescriptionField implements
	TableCellRenderer
{
	final protected ModelPluginDataNodeEditor parent;

	public ModelPluginDataFileChooserRenderer(ModelPluginDataNodeEditor parent)
	{
		super();
		this.parent = parent;
		// A one-pixel empty border keeps the text slightly off the cell edges.
		setBorder(new EmptyBorder(1, 1, 1, 1));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.setText(value.toString());
		setEditable(table.isCellEditable(row, column));
		return this;
	}

	@Override
	public String getToolTipText()
	{		
		// The tooltip repeats the shown text, so a long value cut off in the cell can still be
		// read.
		return super.getText();
	}
}
