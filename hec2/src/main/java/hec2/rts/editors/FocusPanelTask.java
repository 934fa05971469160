/*
 * Runnable that moves keyboard focus to the editor panel's name field when run.
 */
package hec2.rts.editors;

class FocusPanelTask implements Runnable
{
	final ForecastRunEditorPanel panel;

	FocusPanelTask(ForecastRunEditorPanel forecastruneditorpanel)
	{
		panel = forecastruneditorpanel;
	}
	public void run()
	{
		ForecastRunEditorPanel.getNameField(panel).requestFocusInWindow();
	}
}
