/*
 * Forwards every action event to the dialog's deleteSelectedForecastsAction. The event's source
 * and command are not inspected.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class AutoforecastDeleteListener implements ActionListener
{
	final AutoforecastTableDlg dlg;

	AutoforecastDeleteListener( AutoforecastTableDlg dlg)
	{
		super();
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent evt)
	{
		dlg.deleteSelectedForecastsAction();
	}
}
