package hec2.rts.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes every mouse click on the table to the dialog's tableClickAction, along with the
 * MouseEvent and its click count and position.
 */
class AutoforecastTableMouseListener extends MouseAdapter
{
	final AutoforecastTableDlg dialog;

	AutoforecastTableMouseListener( AutoforecastTableDlg dialog )
	{
		super();
		this.dialog = dialog;
	}

	public void mouseClicked(MouseEvent evt)
	{
		dialog.tableClickAction(evt);
	}
}
