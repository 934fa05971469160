/*
 * Sets up an upload-direction synchronize action that needs no open project. The local watershed
 * comes before the server in its five-panel order, the start is ReviewSynchronizePanel, and
 * isDownload returns false.
 */
package hec2.rts.action.watershedsynch;

import client.RtsI18n;

import java.util.ArrayList;
import java.util.List;

public class DefaultUploadWatershedAction extends SynchronizeWatershedWizardAction
{
	public DefaultUploadWatershedAction()
	{
		super(RtsI18n.getI18n("Tools.Menu.DefaultUploadWatershed"),null,"defaultUploadWatershedAction");

		setNeedsProject(false);
		List<String> pOrder = new ArrayList<String>();

		pOrder.add("SelectLocalWatershedPanel");
		pOrder.add("SelectFileServerPanel");
		pOrder.add("SelectRemoteWatershedPanel");
		pOrder.add("ReviewSynchronizePanel");
		pOrder.add("SynchronizeProgressPanel");

		super.setPanelOrder(pOrder);
		super.setStartingPanel("ReviewSynchronizePanel");
	}

	@Override
	public boolean isDownload()
	{
		return false;
	}
}
