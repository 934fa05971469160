/*
 * Forwards every action event to the dialog's tableRowSelected. The event itself is not inspected.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyModelAltDataRowListener implements ActionListener
{
	final CopyModelAltDataDialog dialog;

	CopyModelAltDataRowListener( CopyModelAltDataDialog dialog )
	{
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt) {
		dialog.tableRowSelected();
	}
}
