package hec2.rts.action;

import client.RTS;

import java.awt.event.ActionEvent;

/**
 * Opens the compute selector for the runs of the open forecast.
 */
public class ComputeManagerAction extends RtsBrowserAction
{
	public ComputeManagerAction() {
		super("Compute Manager...", null, "computeManagerAction");
		setNeedsForecast(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		RTS.getBrowserFrame().computeManagerAction();
	}
}
