/*
 * A wizard dialog that builds its panels from a list of names given by the caller and links each
 * panel to the ones before and after it in that list. All panels share one wizard-data map.
 * Earlier panels record choices in it under the key constants here, and the progress panel reads
 * them. Whenever a panel that implements FillFormSaveForm is entered, it receives the map through
 * fillForm.
 */
package hec2.rts.ui.synchronize;

import hec.gui.WizardDialog;
import hec.gui.WizardPanel;

import client.RtsI18n;

import java.awt.Frame;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Synchronize Watershed Wizard.
 *
 */
public class SynchronizeWatershedWizard 
	extends WizardDialog
{

    /**
     * Keys into the shared wizard-data map. Other panels read them, for example the progress panel
     * when it builds its action.
     */
    public final static String LOCAL_WATERSHED_NAME = "LOCAL_WATERSHED_NAME";
    public final static String LOCAL_WATERSHED_PATH = "LOCAL_WATERSHED_PATH";
    public final static String SELECTED_FILE_SERVER_INFO = "SELECTED_FILE_SERVER_INFO";
    public final static String REMOTE_WATERSHED_IDENTIFIER = "REMOTE_WATERSHED_IDENTIFIER";
    public final static String IS_DOWNLOAD = "IS_DOWNLOAD";
    public final static String REMOTE_WATERSHED_NAME = "REMOTE_WATERSHED_NAME";
    public final static String NEW_REMOTE_WATERSHED = "NEW_REMOTE_WATERSHED";
    public final static String NEW_LOCAL_WATERSHED = "NEW_LOCAL_WATERSHED";

    private SelectLocalWatershedPanel _selectLocalWatershedPanel;
	private SynchronizeProgressPanel _synchronizeProgressPanel;
	private SelectFileServerPanel _selectFileServerPanel;
	private SelectRemoteWatershedPanel _selectRemoteWatershedPanel;
	private SelectSynchModelsPanel _selectSynchModels;
    private ReviewSynchronizePanel _configureSynchronizePanel;
    /**
     * Raw map shared by reference with every FillFormSaveForm panel. Values are stored as Objects
     * and cast back by their readers.
     */
    private Map _wizardData = new HashMap();
	private List<String> _panelOrderList;

    /** Constructor for the Wizard object */
    public SynchronizeWatershedWizard(Frame parent, boolean modal, List<String> panelOrderList, boolean isDownload)
    {
    	// The order of steps matters here. The panel order list must be stored before buildPanels
    	// reads it. The direction is stored in the map before any panel can be filled.
    	super(parent, modal);
		setValidPanelControlsNextButton(true);
		_panelOrderList = panelOrderList;
		setSynchronizationDirection(isDownload);
        setShowStepCount(true);
        buildPanels();

        String title = RtsI18n.getI18n("SynchronizeWatershed.SynchronizeWatershed.Title").getText();
        super.setTitle(title);
    }

	/**
	 * Each panel's back and next names are its neighbours in the list, with null at either end.
	 * For ["SelectFileServerPanel", "SynchronizeProgressPanel"], the first gets back null and next
	 * "SynchronizeProgressPanel", and the second gets back "SelectFileServerPanel" and next null.
	 */
	protected void buildPanels() 
	{
		for (int ii = 0; ii < _panelOrderList.size(); ++ii)
		{
			String panelName = _panelOrderList.get(ii);

			String prevPanel = null;
			String nextPanel = null;

			if (_panelOrderList.size() > (ii+1))
			{
				nextPanel = _panelOrderList.get(ii+1);
			}
			if (ii > 0)
			{
				prevPanel = _panelOrderList.get(ii-1);
			}

    		// These are matched against literal names, except the progress panel, which uses its
    		// constant. A name that matches no branch gets no panel, but it still appears as a
    		// neighbour name for the entries next to it.
    		if (panelName.equals("SelectFileServerPanel"))
    		{
    			buildSelectFileServerPanel(prevPanel, nextPanel);
    		}
    		else if (panelName.equals("SelectRemoteWatershedPanel"))
    		{
    			buildSelectRemoteWatershedPanel(prevPanel, nextPanel);
    		}
    		else if (panelName.equals("SelectLocalWatershedPanel"))
    		{
    			buildSelectLocalWatershedPanel(prevPanel, nextPanel);
    		}
    		else if (panelName.equals("ReviewSynchronizePanel"))
    		{
    			buildConfigurationSynchronizationPanel(prevPanel, nextPanel);
    		}
    		else if (panelName.equals(SynchronizeProgressPanel.PANEL_NAME))
    		{
    			buildSynchronizeProgressPanel(prevPanel, nextPanel);
    		}
    		else if (panelName.equals("SelectSynchModels"))
    		{
    			buildSelectSynchModels(prevPanel, nextPanel);
    		}

		}

        setLocationRelativeTo(getParent());
	}

	private void buildSelectSynchModels(String prevPanel, String nextPanel) 
	{
		_selectSynchModels = new SelectSynchModelsPanel();
		_selectSynchModels.setBackPanelName(prevPanel);
		_selectSynchModels.setNextPanelName(nextPanel);
		addWizardPanel(_selectSynchModels);
	}

	private void buildSelectLocalWatershedPanel(String prevPanel, String nextPanel)
	{
		_selectLocalWatershedPanel = new SelectLocalWatershedPanel();
		_selectLocalWatershedPanel.setBackPanelName(prevPanel);
		_selectLocalWatershedPanel.setNextPanelName(nextPanel);
		addWizardPanel(_selectLocalWatershedPanel);
	}

	private void buildSelectFileServerPanel(String prevPanel, String nextPanel)
	{
		_selectFileServerPanel = new SelectFileServerPanel();
		_selectFileServerPanel.setBackPanelName(prevPanel);
		_selectFileServerPanel.setNextPanelName(nextPanel);
		addWizardPanel(_selectFileServerPanel);
	}

	private void buildSelectRemoteWatershedPanel(String prevPanel, String nextPanel)
	{
		_selectRemoteWatershedPanel = new SelectRemoteWatershedPanel();
		_selectRemoteWatershedPanel.setBackPanelName(prevPanel);
		_selectRemoteWatershedPanel.setNextPanelName(nextPanel);
		addWizardPanel(_selectRemoteWatershedPanel);
	}

	private void buildConfigurationSynchronizationPanel(String prevPanel, String nextPanel)
	{
		_configureSynchronizePanel = new ReviewSynchronizePanel();
		_configureSynchronizePanel.setBackPanelName(prevPanel);
		_configureSynchronizePanel.setNextPanelName(nextPanel);
        addWizardPanel(_configureSynchronizePanel);
	}

	private void buildSynchronizeProgressPanel(String prevPanel, String nextPanel)
	{
		_synchronizeProgressPanel = new SynchronizeProgressPanel();
		_synchronizeProgressPanel.setBackPanelName(prevPanel);
		_synchronizeProgressPanel.setNextPanelName(nextPanel);
		addWizardPanel(_synchronizeProgressPanel);
	}

	/** 
	 * Passes the wizard data to the panel being shown, if it can fill its form.
	 */
	 protected void changingPanels(String goingToPanelName)
	 {
	 	WizardPanel wp = getWizardPanel(goingToPanelName);
	 	if (wp instanceof FillFormSaveForm)
	 	{
	 		FillFormSaveForm fffsf = (FillFormSaveForm)wp;
	 		fffsf.fillForm(_wizardData);
	 	}
	 }

	 public void setStartingPanel(String startingPanel)
	 {
	 	super.setCurrentPanel(startingPanel);
	 }

	 /**
	  * Gives the current panel the shared map, the same way changingPanels does for a panel being
	  * entered.
	  */
	 public void fillForm()
	 {
	 	WizardPanel wp = getCurrentPanel();
	 	if (wp instanceof FillFormSaveForm)
	 	{
	 		FillFormSaveForm fffsf = (FillFormSaveForm)wp;
	 		fffsf.fillForm(_wizardData);
	 	}
	 }

	/**
	 * Stores the flag as a Boolean under IS_DOWNLOAD. The progress panel casts it back and unboxes
	 * it to choose the action and the destination.
	 */
	public void setSynchronizationDirection(boolean isDownload)
	{
		_wizardData.put(IS_DOWNLOAD, isDownload); 
	}



}
