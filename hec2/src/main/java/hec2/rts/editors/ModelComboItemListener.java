/*
 * Forwards item selections from a combo box to the editor panel's modelComboSelectedAction,
 * passing the combo that fired the event as the source.
 */
package hec2.rts.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import rma.swing.RmaJComboBox;

class ModelComboItemListener implements ItemListener
{
	final ForecastRunEditorPanel panel;

	ModelComboItemListener(ForecastRunEditorPanel forecastruneditorpanel)
	{
		panel = forecastruneditorpanel;
	}
	public void itemStateChanged(ItemEvent e)
	{
		// ignore deselection events
		if(e.getStateChange() == ItemEvent.DESELECTED)
			return;
		else {
			panel.modelComboSelectedAction((RmaJComboBox)e.getSource());
			return;
		}
	}
}
