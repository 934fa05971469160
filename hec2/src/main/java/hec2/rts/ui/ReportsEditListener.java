/*
 * Routes a reports edit action to the models panel, choosing the model alternative editor when an
 * alternative was given and otherwise the forecast run editor.
 */
package hec2.rts.ui;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportsEditListener implements ActionListener
{
	ReportsEditListener(ForecastModelsPanel modelsPane, ModelAlternative alt, ForecastRun run)
	{
		super();
		this.panel = modelsPane;
		this.alternative = alt;
		this.run = run;
	}
	
	final ModelAlternative alternative;
	final ForecastRun run;
	final ForecastModelsPanel  panel;

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (alternative != null) {
			panel.editReportsAction();
		}
		else if (run != null) {
			panel.editForecastRunReportsAction();
		}
	}

}
