/*
 * Sets up a download-direction synchronize action that needs no open project. The constructor
 * passes a localized menu label and action id to the superclass, then a five-entry panel order
 * that starts at ReviewSynchronizePanel, and isDownload returns true.
 */
package hec2.rts.action.watershedsynch;

import client.RtsI18n;

import java.util.ArrayList;
import java.util.List;

public class DefaultDownloadWatershedAction extends SynchronizeWatershedWizardAction
{
	public DefaultDownloadWatershedAction()
	{
		super(RtsI18n.getI18n("Tools.Menu.DefaultDownloadWatershed"),null,"defaultDownloadWatershedAction");

		setNeedsProject(false);
		List<String> pOrder = new ArrayList<String>();

		pOrder.add("SelectFileServerPanel");
		pOrder.add("SelectRemoteWatershedPanel");
		pOrder.add("SelectLocalWatershedPanel");
		pOrder.add("ReviewSynchronizePanel");
		pOrder.add("SynchronizeProgressPanel");

		super.setPanelOrder(pOrder);
		// Begins at the fourth panel, not the first.
		super.setStartingPanel("ReviewSynchronizePanel");
	}

	@Override
	public boolean isDownload()
	{
		return true;
	}
}
