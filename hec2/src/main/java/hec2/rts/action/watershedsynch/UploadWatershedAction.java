/*
 * Sets up an upload-direction synchronize action that needs no open project. The local watershed
 * is picked first, then the server, remote watershed, SelectSynchModels, review and progress
 * panels. The flow starts at SelectLocalWatershedPanel and isDownload returns false.
 */
package hec2.rts.action.watershedsynch;

import client.RtsI18n;

import java.util.ArrayList;
import java.util.List;

public class UploadWatershedAction extends SynchronizeWatershedWizardAction
{
	public UploadWatershedAction()
	{
		super(RtsI18n.getI18n("Tools.Menu.UploadWatershed"),null,"uploadWatershedAction");

		setNeedsProject(false);
		List<String> pOrder = new ArrayList<String>();

		pOrder.add("SelectLocalWatershedPanel");
		pOrder.add("SelectFileServerPanel");
		pOrder.add("SelectRemoteWatershedPanel");
		pOrder.add("SelectSynchModels");
		pOrder.add("ReviewSynchronizePanel");
		pOrder.add("SynchronizeProgressPanel");

		super.setPanelOrder(pOrder);
		super.setStartingPanel("SelectLocalWatershedPanel");
	}

	@Override
	public boolean isDownload()
	{
		return false;
	}
}
