/*
 * Combo-box cell editor that locks an empty cell to its first item and lets a cell holding a value
 * be edited as free text.
 */
package hec2.rts.editors.extract;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

class ExtractTreePanel$MyComboBoxEditor extends DefaultCellEditor
{
	final ExtractTreePanel panel;

	public ExtractTreePanel$MyComboBoxEditor(ExtractTreePanel panel, JComboBox comboBox)
	{
		super(comboBox);
		this.panel = panel;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		JComboBox comboBox = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		comboBox.getSelectedIndex();
		if (value == null)
		{
			// Editing a null cell shows item 0 and allows only picks from the list, while a cell
			// holding any value gets an editable field.
			comboBox.setSelectedIndex(0);
			comboBox.setEditable(false);
		} else
		{
			comboBox.setEditable(true);
		}
		return comboBox;
	}
}
