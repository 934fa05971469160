/*
 * Text field for time window cells whose chooser opens a calendar filled from the time window
 * panel's start or end. A date picked there is kept and returned by getValue instead of the text,
 * and the table's edit is stopped so that date is stored.
 */
package hec2.rts.editors;

import hec2.rts.editors.modellinking.DataExchangeTimeWindowPanel;

import java.util.Date;

import javax.swing.table.TableCellEditor;

import rma.swing.MilitaryDateTimeField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTable;

class MyRmaJDescriptionField extends RmaJDescriptionField {
	private int _col;
	private Date _date = null;
	private MultiEditor _editor;
	private MilitaryDateTimeField _dateField = new MilitaryDateTimeField();

	public MyRmaJDescriptionField(DataExchangeOperationsPanel panel, MultiEditor editor, int col) {
		super();
		this.panel = panel;
		this._col = col;
		this._editor = editor;
	}
	public Object getValue() {
		// Until a date has been chosen, the field's text is the value, so a cell that is left
		// alone keeps its text.
		if (_date != null) {
			return _date;
		}
		return getText();
	}
	// This is used to popup a calendar for the start/end times. 
	@Override
	public void displayChooserDialog() {
		if (_dateField == null)
			return;
		// column 11 is treated as the end time column
		if (_col == 11) {
			_dateField.setDate(getTimeWindowPanel().getEnd());
		} else {
			_dateField.setDate(getTimeWindowPanel().getStart());
		}

        // Clearing the modified flag before the dialog lets isModified show whether the date was
        // changed there; if it was not, _date and the edit are left as they were.
        _dateField.setModified(false);
		_dateField.displayChooserDialog();
		if (_dateField.isModified()) {
			_date = _dateField.getDate();
			if (_date != null) {
				TableCellEditor cellEditor = getMappedDataTable().getCellEditor();
				if (cellEditor != null) {
					cellEditor.stopCellEditing();
				}
			}
		}
	}
	
    private DataExchangeTimeWindowPanel getTimeWindowPanel() {
		return panel.getTimeWindowPanel();
	}
    private RmaJTable getMappedDataTable() {
		return panel.getMappedDataTable();
	}

	private DataExchangeOperationsPanel panel;
}
