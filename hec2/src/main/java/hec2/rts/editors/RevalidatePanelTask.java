/*
 * Runnable that revalidates the panel's models sub-panel first, then the editor panel itself.
 */
package hec2.rts.editors;

class RevalidatePanelTask implements Runnable
{
	final ForecastRunEditorPanel panel;

	RevalidatePanelTask(ForecastRunEditorPanel forecastruneditorpanel)
	{
		panel = forecastruneditorpanel;
	}
	public void run()
	{
		ForecastRunEditorPanel.getModelsPanel(panel).revalidate();
		panel.revalidate();
	}
}
