/*
 * Paints each cell of a table column as a button whose label comes from ButtonEditor, reusing this
 * one instance for every cell and colouring it by selection state.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer to enable the buttons for the Data Screening and Data Filling columns in the AdHocDataScreeningAndFillingDialog
 */
class ButtonRenderer extends JButton implements TableCellRenderer
{

	private boolean _isScreening;
	private AdHocDataScreeningAndFillingDialog _parent;

	public ButtonRenderer()
	{
		// Opaque so the background colour set while rendering is actually painted.
		setOpaque(true);
	}

	public ButtonRenderer(boolean isScreening, AdHocDataScreeningAndFillingDialog parent)
	{
		_isScreening = isScreening;
		_parent = parent;
		setText(ButtonEditor.getLabel(_isScreening));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		if (isSelected)
		{
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else
		{
			setForeground(table.getForeground());
			setBackground(UIManager.getColor("Button.background"));
		}

		// The label depends only on the screening flag, not on the cell value, so every cell in
		// the column shows the same text.
		setText(ButtonEditor.getLabel(_isScreening));

		return this;
	}
}
