/*
 * Defines the base action that opens the watershed synchronize wizard. A subclass picks the
 * direction through isDownload() and supplies the panel sequence and first panel through
 * setPanelOrder and setStartingPanel, normally in its constructor. When the action fires,
 * actionPerformed builds a new wizard from those stored values, positions it on the starting
 * panel, fills it, sizes it and shows it over the browser frame. Both setters must run before the
 * action is triggered, because each invocation reads the fields as they are at that moment.
 */
package hec2.rts.action.watershedsynch;

import com.rma.client.Browser;
import com.rma.util.I18n;

import hec2.rts.action.RtsBrowserAction;
import hec2.rts.rmi.files.RmiLoginSession;
import hec2.rts.ui.synchronize.SynchronizeWatershedWizard;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Action class for running the Watershed synchronize wizard.
 */
public abstract class SynchronizeWatershedWizardAction extends RtsBrowserAction
{
    private static final long serialVersionUID = -4614563281487358932L;
    
    /* ********************************************************************* */
    /* Private Fields                                                        */
    /* ********************************************************************* */
    private List<String> _panelOrderList;
    /**
     * Panel name order and first panel for the wizard; both are null until the setters are called
     * and are passed to every wizard this action opens.
     */
    private String _startingPanel;

    /* ********************************************************************* */
    /* Constructors                                                          */
    /* ********************************************************************* */

    /**
     * Constructor.
     * 
     * @param i18n
     *            i18n text object.
     * @param methodContainer
     *            the object which contains the method to run when the action is performed.
     * @param methodName
     *            The name of the method to run when the action is performed; e.g. "importAction".
     */
    public SynchronizeWatershedWizardAction(I18n i18n, Object methodContainer, String methodName)
    {
        super(i18n, methodContainer, methodName);
    }

    /* ********************************************************************* */
    /* Semi-Private Methods                                                  */
    /* ********************************************************************* */

    /**
     * Allows the subclass to set whether this is for uploading a watershed or downloading one.
     * 
     * @return true if downloading, false if uploading.
     */
    public abstract boolean isDownload();

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        final Logger logger = Logger.getLogger(SynchronizeWatershedWizardAction.class.getName());
        logger.entering(this.getClass().getName(), "actionPerformed");
        
        RmiLoginSession browser = (RmiLoginSession) RmiLoginSession.getBrowser();
        JFrame browserFrame = Browser.getBrowserFrame();
        // A fresh wizard is built on every invocation, so no state carries over between runs; the
        // direction comes from the subclass on each call.
        SynchronizeWatershedWizard synchronizeWatershedWizard = new SynchronizeWatershedWizard(browserFrame, true, _panelOrderList, isDownload());
        // The starting panel is set before fillForm so the form is filled with that panel already
        // selected.
        synchronizeWatershedWizard.setStartingPanel(_startingPanel);
        synchronizeWatershedWizard.fillForm();
        synchronizeWatershedWizard.setSize(600, 480);
        synchronizeWatershedWizard.setVisible(true);
    }        // end actionPerformed method
    
    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * reach wizards opened afterwards.
     */
    public void setPanelOrder(List<String> panelOrderList)
    {
        this._panelOrderList = panelOrderList;
    }
    
    /**
     * The name should match an entry in the panel order list, as the upload subclass does with its
     * first entry.
     */
    public void setStartingPanel(String panelName)
    {
        this._startingPanel = panelName;
    }
}
