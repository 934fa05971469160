/*
 * Runnable that scrolls the forecast run table of the listener's panel until the cell at the
 * selected row and column is visible, reading that selection when it runs.
 */
package hec2.rts.editors;

class ScrollToSelectedCell implements Runnable
{
	final ForecastRunSelectionListener listener;

	ScrollToSelectedCell(ForecastRunSelectionListener forecastrunselectionlistener)
	{
		listener = forecastrunselectionlistener;
	}
	public void run()
	{
		ForecastRunEditorPanel
		.getForecastRunTable(listener.panel)
			.scrollRectToVisible(ForecastRunEditorPanel.getForecastRunTable(listener.panel).getCellRect(ForecastRunEditorPanel.getForecastRunTable(listener.panel).getSelectedRow(), ForecastRunEditorPanel.getForecastRunTable(listener.panel).getSelectedColumn(), true));
	}
}
