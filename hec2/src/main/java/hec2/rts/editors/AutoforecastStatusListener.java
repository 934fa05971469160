package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 /**
  * Forwards every action event to the dialog's forecastStatusAction. The event's source and
  * command are not inspected.
  */
 class AutoforecastStatusListener implements ActionListener
{
	final AutoforecastTableDlg dlg;

	AutoforecastStatusListener( AutoforecastTableDlg dlg)
	{
		super();
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent evt)
	{
		dlg.forecastStatusAction();
	}
}
