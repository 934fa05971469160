/*
 * Cell editor over a MyRmaJDescriptionField that is made non-editable, so no text can be typed. It
 * starts on one click and returns the field's value: a chosen Date, or otherwise the shown text.
 */
package hec2.rts.editors;

import java.awt.Component;

import javax.swing.JTable;

import rma.swing.table.RmaCellEditor;

class TextEditor extends RmaCellEditor {
    MyRmaJDescriptionField mTextField;
    public TextEditor(DataExchangeOperationsPanel panel, MyRmaJDescriptionField mTextField) {
    	super(mTextField);
    	this.panel = panel;
    	setClickCountToStart(1);
    	this.mTextField = mTextField;
    	this.mTextField.setEditable(false);
    }

	@Override
	public Object getCellEditorValue() {
		return mTextField.getValue(); 
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		mTextField.setText(value.toString()); 
		return mTextField;
	}
	
    private DataExchangeOperationsPanel panel;
}
