/*
 * Routes an action event to the name and description panel so that it can browse for the forecast
 * folder.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseFolderListener implements ActionListener
{
	BrowseFolderListener(ForecastNameDescPanel panel)
	{
		super();
		this.panel = panel;
	}
	final ForecastNameDescPanel panel;

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.browseForecastFolder();
	}
}
