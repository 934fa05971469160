/*
 * Cell editor that edits a Date through the MilitaryDateTimeField it wraps, starting on a single
 * click and returning that field's date as the cell value.
 */
package hec2.rts.editors;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;

import rma.swing.MilitaryDateTimeField;
import rma.swing.table.RmaCellEditor;

class DateEditor extends RmaCellEditor {
    MilitaryDateTimeField mDateField;
    public DateEditor(DataExchangeOperationsPanel panel, MilitaryDateTimeField mDateField) {
    	super(mDateField);
    	this.panel = panel;
    	setClickCountToStart(1);
    	this.mDateField = mDateField;
    }

	@Override
	public Object getCellEditorValue() {
		return mDateField.getDate();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// A value that is not a Date leaves the field showing whatever date it held before.
		if (value instanceof Date) {
			mDateField.setDate((Date) value);
		}
		return mDateField;
	}

    private DataExchangeOperationsPanel panel;
}
