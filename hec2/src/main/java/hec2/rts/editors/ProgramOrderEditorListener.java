/*
 * Forwards every action event to the editor panel's programOrderEditorAction, ignoring the event
 * details, so the panel does the handling itself.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgramOrderEditorListener implements ActionListener
{
	final ForecastRunEditorPanel panel;

	ProgramOrderEditorListener ( ForecastRunEditorPanel aPanel )
	{
		panel = aPanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.programOrderEditorAction();
	}
}
