package hec2.rts.action;

import client.RtsI18n;

/**
 * Displays the model linking editor for a forecast.
 */
public class ForecastModelLinkingEditorAction extends AbstractModelLinkingEditorAction
{
	
	public ForecastModelLinkingEditorAction()
	{
    	super(RtsI18n.getI18n("RtsFrame.Editor.ModelLinking"), null, "forecastModelLinkingEditorAction");
		// Unlike ModelLinkingEditorAction, this requires a forecast and is not marked advanced.
		setNeedsForecast(true);
		setAdvanced(false);
	}

}
