/*
 * Configures a watershed upload wizard that needs no open project. The local watershed panel comes
 * first, then server and remote selection, review and progress, but the wizard opens at the review
 * panel.
 */
package hec2.rts.action.watershedsynch;

import client.RtsI18n;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines a Wizard action for uploading a watershed
 */
public class DefaultUploadWatershedWizardAction extends SynchronizeWatershedWizardAction
{	
	/**
	 * Creates a new DefaultUploadWatershedWizardAction.
	 */
	public DefaultUploadWatershedWizardAction()
	{
		super(RtsI18n.getI18n("Tools.Menu.DefaultUploadWatershed"), null, "defaultUploadWatershedAction");
		setNeedsProject(false);
		List<String> panelOrderList = new ArrayList<String>();
		panelOrderList.add("SelectLocalWatershedPanel");
		panelOrderList.add("SelectFileServerPanel");
		panelOrderList.add("SelectRemoteWatershedPanel");
		panelOrderList.add("ReviewSynchronizePanel");
		panelOrderList.add("SynchronizeProgressPanel");
		super.setPanelOrder(panelOrderList);
		
		// The wizard opens at the review step rather than at the local watershed selection panel.
		super.setStartingPanel("ReviewSynchronizePanel");
	}
	
	@Override
    public boolean isDownload()
    {
		// Fixed to false, marking this wizard's direction as upload.
		return false;
    }
}
