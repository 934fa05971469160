/*
 * Forwards an action event to the status button panel's lock action; nothing from the event is
 * used.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LockForecastListener implements ActionListener
{
	LockForecastListener(ForecastStatusButtonPanel panel)
	{
		super();
		this.panel = panel;
	}
	final ForecastStatusButtonPanel panel;

	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		panel.lockForecastAction();
	}

}
