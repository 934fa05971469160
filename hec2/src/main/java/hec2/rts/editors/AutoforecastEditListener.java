/*
 * Forwards every action event to the dialog's editForecastAction. The event's source and command
 * are not inspected.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class AutoforecastEditListener implements ActionListener
{
	final AutoforecastTableDlg dlg;

	AutoforecastEditListener( AutoforecastTableDlg dlg)
	{
		super();
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent evt)
	{
		dlg.editForecastAction();
	}
}
