package hec2.rts.plugins.com.impl.ras;

import java.awt.Component;
import java.awt.Dimension;

import rma.swing.RmaJTable;

/**
 * The check box table used to select a restart file.
 */
class RestartFileTable extends RmaJTable {

	/**
	 * The dialog which owns this table.
	 */
	private final SelectRasRestartFileDialog dialog;

	/**
	 * @param selectRasRestartFileDialog the dialog which owns this table.
	 * @param component the component parent.
	 * @param columns the column names.
	 */
	RestartFileTable(SelectRasRestartFileDialog selectRasRestartFileDialog, Component component, Object[] columns) {
		super(component, columns);
		this.dialog = selectRasRestartFileDialog;
	}
	
	/**
	 * Checkboxes are editable.
	 * All other columns are not editable
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		// Only the check box column is editable, whatever the model's per-column flags say.
		return column == 0;
	}
	
	/**
	 * Make the jtable big enough to show 5 rows.
	 */
	public Dimension getPreferredScrollableViewportSize() {
		Dimension d = super.getPreferredScrollableViewportSize();
		// The height is fixed at five rows. The width comes from the superclass.
		d.height = 5 * getRowHeight();
		return d;
	}
}
