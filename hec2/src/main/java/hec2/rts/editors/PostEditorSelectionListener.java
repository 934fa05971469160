/*
 * Reacts to changes in the forecast selection. On deselection it only calls askToSave. On
 * selection it retitles the editor and fills the form from the newly selected forecast.
 */
package hec2.rts.editors;

import client.RtsI18n;

import hec2.rts.model.Forecast;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PostEditorSelectionListener implements ItemListener
{
	final PostEditor editor;

	PostEditorSelectionListener( PostEditor editor)
	{
		super();
		this.editor = editor;
	}

	public void itemStateChanged(ItemEvent evt) {
		if (ItemEvent.DESELECTED == evt.getStateChange())
		{
			editor.askToSave();
			return;
		}

		Forecast forecast = editor.getSelectedForecast();
		String titleName = forecast.getName();
		String suffix = RtsI18n.getI18n("PostEditor.Title").getText();
		// For a forecast named F1, the title is "F1 - " followed by the localized PostEditor.Title
		// text.
		String title = titleName + " - " + suffix;
		editor.setTitle(title);
		editor.fillForm(forecast);
   }
}
