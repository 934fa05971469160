package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.editors.testing.ComputeCompareResultsDlg;

import java.awt.event.ActionEvent;

/**
 * Computes the forecasts of a test configuration and compares their results with the reference files. Shown only while compute testing is on
 * (ComputeTestingPage.updateTestingMenus).
 */
public class ComputeResultsCompareAction extends RtsBrowserAction
{
	public ComputeResultsCompareAction() {
		super("Compute and Compare Results...", null, "computeResultsCompareAction");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		new ComputeCompareResultsDlg(Browser.getBrowserFrame(), false).setVisible(true);
	}
}
