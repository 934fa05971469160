/*
 * Forwards a button or menu action to the status button panel's archive action, ignoring the event
 * itself.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchiveForecastListener implements ActionListener
{
	ArchiveForecastListener(ForecastStatusButtonPanel panel)
	{
		super();
		this.panel = panel;
	}
	
	final ForecastStatusButtonPanel panel;

	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		panel.archiveForecastAction();
	}

}
