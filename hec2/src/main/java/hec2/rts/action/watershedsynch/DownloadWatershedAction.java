/*
 * Sets up a download-direction synchronize action needing no open project, with six panels in this
 * order: server, remote watershed, local watershed, SelectSynchModels, review and progress. It
 * starts at the first panel and isDownload returns true.
 */
package hec2.rts.action.watershedsynch;

import client.RtsI18n;

import java.util.ArrayList;
import java.util.List;

public class DownloadWatershedAction extends SynchronizeWatershedWizardAction
{
	public DownloadWatershedAction()
	{
		super(RtsI18n.getI18n("Tools.Menu.DownloadWatershed"),null,"downloadWatershedAction");

		setNeedsProject(false);
		List<String> pOrder = new ArrayList<String>();

		pOrder.add("SelectFileServerPanel");
		pOrder.add("SelectRemoteWatershedPanel");
		pOrder.add("SelectLocalWatershedPanel");
		pOrder.add("SelectSynchModels");
		pOrder.add("ReviewSynchronizePanel");
		pOrder.add("SynchronizeProgressPanel");

		super.setPanelOrder(pOrder);
		super.setStartingPanel("SelectFileServerPanel");
	}

	@Override
	public boolean isDownload()
	{
		return true;
	}
}
