/*
 * Module action that switches the browser frame to the forecast module by calling its
 * forecastModuleAction, and reports ForecastTab as its module class.
 */
package hec2.rts.action;

import client.RTS;
import client.RtsI18n;

import hec2.rts.ui.ForecastTab;

import java.awt.event.ActionEvent;

public class ForecastModuleAction extends ModuleAction
{
	public ForecastModuleAction()
	{
		super(RtsI18n.getI18n("RtsFrame.Module.Forecast"), null, "forecastModuleAction");
	}

	public void actionPerformed(ActionEvent e)
	{
		RTS.getBrowserFrame().forecastModuleAction();
	}

	/**
	 * ForecastTab is returned as the class that identifies this action's module.
	 */
	protected Class getModuleClass()
	{
		return ForecastTab.class;
	}
}
