/*
 * Date field that, each time its date is set, stops any edit in progress in the panel's available
 * table, so the new value is stored at once.
 */
package hec2.rts.editors;

import java.util.Calendar;

import javax.swing.table.TableCellEditor;

import rma.swing.MilitaryDateTimeField;

class MyDateField extends MilitaryDateTimeField {
	MyDateField(DataExchangeOperationsPanel panel) {
		this.panel = panel;
	}

	@Override
    protected void setDate(Calendar date) {
    	TableCellEditor cellEditor = panel.getMappedDataTable().getCellEditor();
		super.setDate(date);

		cellEditor = panel.getMappedDataTable().getCellEditor();
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
		}
	}
    
    private DataExchangeOperationsPanel panel;
}
