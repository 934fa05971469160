package hec2.rts.plugins.com.impl.ras;

import rma.swing.table.RmaTableModel;

/**
 * The TableModel that defines cell data and editability for the RestartFileTable
 * @see RestartFileTable
 */
class RestartFileTableModel extends RmaTableModel {

	/**
	 * The dialog which owns this model.
	 */
	private final SelectRasRestartFileDialog dialog;
	
	/**
	 * Create a table model.
	 * @param editor the dialog on which the table is displayed.
	 */
	public RestartFileTableModel(SelectRasRestartFileDialog editor) {
		super();
		dialog = editor;
	}

	/**
	 * Create a table model.
	 * @param editor the dialog on which the table is displayed.
	 * @param columns the column names.
	 * @param data the initial values for the table.
	 * @param editable an array of per column booleans flagging it as editable or not.
	 */
	public RestartFileTableModel(SelectRasRestartFileDialog editor, String[] columns, Object[][] data, 
					boolean[] editable) {
		super(columns, data, editable);
		dialog = editor;
	}

	/**
	 * set the cell. Selecting the check box of one row clears the others.
	 * @param value the new value.
	 * @param row the row index.
	 * @param col the column index.
	 */
	public void setValueAt(Object value, int row, int col) {
		super.setValueAt(value, row, col);
		// Checking one row clears all others, so at most one row is ever checked. Unchecking a row
		// leaves the others unchanged.
		if(col == 0 && value != null && Boolean.parseBoolean(value.toString())) {
			//selected cell
			for(int i=0; i<getRowCount(); ++i) {
				if(i != row && Boolean.parseBoolean(getValueAt(i, 0).toString())) {
					// This nested call passes false, which never enters the clearing loop, so the
					// recursion stops after one level.
					setValueAt(Boolean.FALSE, i, 0);
					// Sends an explicit update so the view repaints the row that was cleared.
					fireTableCellUpdated(i, 0);
				}
			}
		}
	}
}
