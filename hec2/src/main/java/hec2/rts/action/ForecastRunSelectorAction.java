/*
 * Lets the user pick forecast runs of a forecast in a PanelEditor that holds a
 * ForecastRunSelectorPanel. The editor is built and filled with the forecast only on the first
 * invocation, so setForecast must be called before then to take effect. When setVisible returns,
 * the editor's cancel state is copied into _canceled. Callers then read isCanceled and
 * getSelectedForecastRuns.
 */
package hec2.rts.action;

import client.RtsI18n;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.editors.PanelEditor;

import hec2.rts.editors.ForecastRunSelectorPanel;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class ForecastRunSelectorAction extends BrowserAction
{
	public ForecastRunSelectorAction()
	{
		super(RtsI18n.getI18n("RtsFrame.Editor.ForecastRunSelector"), null, "forecastRunSelectorAction");
		setNeedsProject(true);
	}

	public ForecastRunSelectorAction(Forecast f)
	{
		this();
		setForecast(f);
	}

	public void setForecast(Forecast f)
	{
		_forecast = f;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (_forecastRunSelector == null)
		{
			_forecastRunSelector = new PanelEditor(Browser.getBrowserFrame(), true)
			{
				protected int getButtonCmdPanelButtons()
				{
					return 12;
				}
			};

			_panel = new ForecastRunSelectorPanel(_forecastRunSelector);

			_forecastRunSelector.addPanel(_panel);
			_forecastRunSelector.pack();
			_forecastRunSelector.setSize(500,400);
			_forecastRunSelector.setTitle(RtsI18n.getI18n("ForecastRunSelector.Title").getText());
			// fillForm runs only when the editor is first built, so a forecast set later is not
			// loaded into the existing editor.
			_forecastRunSelector.fillForm(_forecast);
		}

		_forecastRunSelector.setVisible(true);

		// This records the cancel state as it stands when setVisible returns, and each invocation
		// overwrites it.
		_canceled = _forecastRunSelector.isCanceled();
	}

	public List<ForecastRun> getSelectedForecastRuns()
	{
		// Before the first invocation there is no panel, so an empty list is returned instead of
		// null.
		if (_panel == null)
			return new ArrayList<ForecastRun>(0);

		return _panel.getSelectedForecastRuns();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	private Forecast _forecast;
	private PanelEditor _forecastRunSelector;
	private ForecastRunSelectorPanel _panel;
	/**
	 * false until the first invocation has run.
	 */
	private boolean _canceled;
}
