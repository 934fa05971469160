package hec2.rts.editors.modellinking.dataexchange.nodes;

import javax.swing.JComboBox;
import javax.swing.JTable;

import rma.swing.table.RmaCellEditor;

///////////////////////////
// ComBoBoxRenderer/Editor
///////////////////////////
class ComboBoxEditor extends RmaCellEditor
{
	JComboBox mComboBox;

	/**
	 * The one combo box is returned for every cell, and the selected item is set from the cell
	 * value before editing.
	 */
	public ComboBoxEditor(JComboBox comboBox)
	{
		super(comboBox);
		mComboBox = comboBox;
		setClickCountToStart(0);// start editing on single click
	}

	public java.awt.Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int modelRow,
		int modelColumn)
	{
		int viewRow = table.convertRowIndexToModel(modelRow);
		mComboBox.setSelectedItem(object);

		return mComboBox;
	}
}
