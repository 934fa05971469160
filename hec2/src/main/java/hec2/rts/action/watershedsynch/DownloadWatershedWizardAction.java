/*
 * Configures the full watershed download wizard, which needs no open project. Unlike the default
 * download wizard, it starts at file server selection and adds a SelectSynchModels step between
 * local watershed selection and review.
 */
package hec2.rts.action.watershedsynch;

import client.RtsI18n;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines a Wizard action for downloading a watershed
 */
public class DownloadWatershedWizardAction extends SynchronizeWatershedWizardAction
{
	/**
	 * Creates a new DownloadWatershedWizardAction.
	 */
	public DownloadWatershedWizardAction()
	{
		super(RtsI18n.getI18n("Tools.Menu.DownloadWatershed"), null, "downloadWatershedAction");
		setNeedsProject(false);
		List<String> panelOrderList = new ArrayList<String>();
		panelOrderList.add("SelectFileServerPanel");
		panelOrderList.add("SelectRemoteWatershedPanel");
		panelOrderList.add("SelectLocalWatershedPanel");
		panelOrderList.add("SelectSynchModels");
		panelOrderList.add("ReviewSynchronizePanel");
		panelOrderList.add("SynchronizeProgressPanel");
		super.setPanelOrder(panelOrderList);
		
		// Opens at the first panel in the order, so the user walks through every selection step.
		super.setStartingPanel("SelectFileServerPanel");
	}
	
	@Override
    public boolean isDownload()
    {
		// Always true, marking this wizard as a download.
		return true;
    }
}
