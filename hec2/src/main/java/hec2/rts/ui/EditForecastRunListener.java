/*
 * Hands an action event to the models panel's edit-forecast-run action; the event object itself is
 * never examined.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditForecastRunListener implements ActionListener
{
	EditForecastRunListener(ForecastModelsPanel modelsPanel)
	{
		super();
		this.panel = modelsPanel;
	}
	
	final ForecastModelsPanel  panel;

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.editForecastRunAction();
	}
}
