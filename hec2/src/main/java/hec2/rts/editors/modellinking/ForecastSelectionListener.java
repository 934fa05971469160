/*
 * Reacts to forecast selection changes in the model linking editor, offering to save on
 * deselection and refilling the form on selection.
 */
package hec2.rts.editors.modellinking;

import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ForecastSelectionListener implements ItemListener
{
	ModelLinkingEditor mle;

	ForecastSelectionListener(ModelLinkingEditor mle)
	{
		this.mle = mle;
	}

	public void itemStateChanged(ItemEvent e)
	{
		//Deselecting the current forecast asks whether to save its changes.
		if(ItemEvent.DESELECTED==e.getStateChange())
		{
			mle.askToSave();
		}

		else //ItemEvent.SELECTED
		{
			mle.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			Forecast f = mle.getSelectedForecast();

			mle.fillForm(f);
			// The cast picks the ForecastRun overload, clearing the run part of the form after the
			// forecast is loaded.
			mle.fillForm( (ForecastRun) null);

			mle.setCursor(Cursor.getDefaultCursor());
		}
	}
}
