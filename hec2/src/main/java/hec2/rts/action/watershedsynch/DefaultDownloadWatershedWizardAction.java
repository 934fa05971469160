/*
 * Configures a watershed download wizard that needs no open project. It lists the server, remote
 * watershed, local watershed, review and progress panels in order but opens at the review panel.
 */
package hec2.rts.action.watershedsynch;

import client.RtsI18n;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines a Wizard action for downloading a watershed
 */
public class DefaultDownloadWatershedWizardAction extends SynchronizeWatershedWizardAction
{
	/**
	 * Creates a new DefaultDownloadWatershedWizardAction.
	 */
	public DefaultDownloadWatershedWizardAction()
	{
		super(RtsI18n.getI18n("Tools.Menu.DefaultDownloadWatershed"), null, "defaultDownloadWatershedAction");
		setNeedsProject(false);
		List<String> panelOrderList = new ArrayList<String>();
		panelOrderList.add("SelectFileServerPanel");
		panelOrderList.add("SelectRemoteWatershedPanel");
		panelOrderList.add("SelectLocalWatershedPanel");
		panelOrderList.add("ReviewSynchronizePanel");
		panelOrderList.add("SynchronizeProgressPanel");
		super.setPanelOrder(panelOrderList);
		
		// The wizard opens at the review step, not at the first panel in the order list.
		super.setStartingPanel("ReviewSynchronizePanel");
	}
	
	@Override
    public boolean isDownload()
    {
		// Fixed to true, which marks this wizard's sync direction as download.
		return true;
    }
}
