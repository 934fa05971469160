package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.editors.testing.CopyComputeResultsDialog;

import java.awt.event.ActionEvent;

/**
 * Copies the computed results of chosen forecasts to their reference files. Shown only while compute testing is on
 * (ComputeTestingPage.updateTestingMenus).
 */
public class ComputeTestingSaveResultsAction extends RtsBrowserAction
{
	public ComputeTestingSaveResultsAction() {
		super("Copy Results to Reference...", null, "computeTestingSaveResultsAction");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		CopyComputeResultsDialog dialog = new CopyComputeResultsDialog(Browser.getBrowserFrame(), true);
		dialog.fillForm();
		dialog.setVisible(true);
	}
}
