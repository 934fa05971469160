/*
 * Renders a table cell as a combo box built from the given items. A null value shows the combo box
 * uneditable, and any other value makes it editable and writes the value's string into its text
 * field. The one instance is reused for every cell, so each call resets the editable state.
 */
package hec2.rts.editors.extract;

import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

class ExtractTreePanel$MyComboBoxRenderer extends JComboBox
	implements TableCellRenderer
{
	final ExtractTreePanel panel;

	public ExtractTreePanel$MyComboBoxRenderer(ExtractTreePanel panel, String items[])
	{
		super(items);
		this.panel = panel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, 
			int column)
	{
		if (value == null)
		{
			setEditable(false);
			return this;
		}
		setEditable(true);
		ComboBoxEditor editor = getEditor();
		if (editor != null)
		{
			Component editorComponent = editor.getEditorComponent();
			if (editorComponent != null && (editorComponent instanceof JTextField) && value != null)
				((JTextField)editorComponent).setText(value.toString());
		}
		return this;
	}
}
