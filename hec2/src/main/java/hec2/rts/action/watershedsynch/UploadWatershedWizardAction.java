/*
 * Configures the synchronize wizard for uploading a local watershed. It needs no open project,
 * runs five panels from local watershed selection through file server and remote watershed
 * selection to review and progress, and starts on the first of them.
 */
package hec2.rts.action.watershedsynch;

import client.RtsI18n;

import java.util.ArrayList;
import java.util.List;

/**
 * Action class for running the Watershed synchronize wizard.
 */
public class UploadWatershedWizardAction extends SynchronizeWatershedWizardAction
{
    /* ********************************************************************* */
    /* Constructors                                                          */
    /* ********************************************************************* */

    /**
     * Constructor.
     * 
     */
    public UploadWatershedWizardAction()
    {
        // With no method container, the named method is not looked up on a separate object; the
        // wizard is opened by the inherited actionPerformed.
        super(RtsI18n.getI18n("Tools.Menu.UploadWatershed"), null, "uploadWatershedAction");

        setNeedsProject(false);
        
        // The order here is the order the wizard steps through, so inserting or reordering a panel
        // changes the upload flow.
        List<String> panelOrderList = new ArrayList<String>();
        panelOrderList.add("SelectLocalWatershedPanel");
        panelOrderList.add("SelectFileServerPanel");
        panelOrderList.add("SelectRemoteWatershedPanel");
        panelOrderList.add("ReviewSynchronizePanel");
        panelOrderList.add("SynchronizeProgressPanel");
        super.setPanelOrder(panelOrderList);
        super.setStartingPanel("SelectLocalWatershedPanel");
    }

    @Override
    public boolean isDownload()
    {
        // False selects the upload direction in the shared wizard.
        return false;
    }

}
