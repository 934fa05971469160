/*
 * Forwards every item-state change from the combo box to the editor panel's
 * programOrderComboAction, ignoring the event details.
 */
package hec2.rts.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ProgramOrderComboListener implements ItemListener
{
	final ForecastRunEditorPanel panel;

	ProgramOrderComboListener ( ForecastRunEditorPanel aPanel )
	{
		panel = aPanel;
	}

	public void itemStateChanged(ItemEvent e)
	{
		panel.programOrderComboAction();
	}
}
