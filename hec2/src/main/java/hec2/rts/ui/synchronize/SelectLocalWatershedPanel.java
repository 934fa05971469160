/*
 * Lets the user pick the local watershed for a synchronize wizard, either from the recently opened
 * projects list or by browsing the file system. fillForm stores the shared wizard map, loads the
 * recent-project names and paths, resets the file chooser and restores any earlier choice.
 * isValidPanel rules the selection against the IS_DOWNLOAD direction: a download may target an
 * empty directory or a watershed that compares equal to the remote one, while an upload needs an
 * existing watershed file. saveForm, run again by goingToNextPanel, writes the chosen name and
 * path back into the map.
 */
package hec2.rts.ui.synchronize;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import hec.gui.WizardPanel;
import hec.io.Identifier;

import client.RtsI18n;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Wizard panel for selection of local watershed used in SyncronizeWorkspace
 * wizard.
 */
public class SelectLocalWatershedPanel extends WizardPanel
		implements FillFormSaveForm
{
	/**
	 * Wizard-map key recording whether the recent list was used; fillForm treats a missing value
	 * as true.
	 */
	private static final String LOCAL_WATERSHED_RECENT = "LOCAL_WATERSHED_RECENT";
	public static final String PANEL_NAME = "SelectLocalWatershedPanel";

	// gui components
	private ButtonGroup buttonGroup1;
	private JComboBox recentWatershedsCombo;
	private JRadioButton recentWatershedsRadio;
	private JRadioButton selectWatershedRadio;
	private JFileChooser watershedFileChooser;

	/**
	 * Wizard map shared with the other panels; it is null until fillForm runs, so isValidPanel
	 * returns false before then.
	 */
	private Map _wizardData;

	// combobox data
	private RmaListModel _comboboxModel;
	/**
	 * Parallel lists from the browser frame: the name at index i belongs to the path at index i.
	 */
	private java.util.List<String> _projectNameList;
	private List<String> _projectPathList;

	/** Creates new form SelectLocalWatershedPanel */
	public SelectLocalWatershedPanel()
	{
		initComponents();
		
		setWindowTitle(RtsI18n.getI18n("SynchronizeWatershed.SelectLocal.Title").getText());

		watershedFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// Any chooser property change, such as a new selection or directory, re-runs validation so
		// the wizard's navigation state follows the chooser.
		watershedFileChooser.addPropertyChangeListener(new PropertyChangeListener()
		{

			public void propertyChange(PropertyChangeEvent evt)
			{
				Logger logger = Logger.getLogger(SelectLocalWatershedPanel.class.getName());
				logger.fine("watershedFileChooser " + evt.getPropertyName() + " " + evt.getNewValue());
				fireValidPanelPropertyChangeEvent();				
			}
		});
	}

	//----------------------------------------------------------------------
	private void initComponents()
	{
		// JFormDesigner - Component initialization - DO NOT MODIFY
		// //GEN-BEGIN:initComponents
		buttonGroup1 = new ButtonGroup();
		recentWatershedsCombo = new JComboBox();
		watershedFileChooser = new JFileChooser();
		recentWatershedsRadio = new JRadioButton();
		selectWatershedRadio = new JRadioButton();

		// ======== this ========
		setBackground(UIManager.getDefaults().getColor("text"));
		setLayout(new GridBagLayout());

		// ---- recentWatershedsCombo ----
		recentWatershedsCombo.setModel(new DefaultComboBoxModel(new String[]
			{
				"baldeagle", " "
			}));
		// Grid layout: the radios sit in column 1 on rows 0 and 1, the combo sits beside the first
		// radio in column 2, and the chooser fills row 2 across both columns.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.ipadx = 5;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.1D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(recentWatershedsCombo, gridBagConstraints);

		// ---- watershedFileChooser ----
		watershedFileChooser.setBorder(BorderFactory.createEtchedBorder());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		// The chooser takes all the extra space; the radios fill only horizontally.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.1D;
		gridBagConstraints.weighty = 0.1D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(new JScrollPane(watershedFileChooser), gridBagConstraints);

		// ---- recentWatershedsRadio ----
		buttonGroup1.add(recentWatershedsRadio);
		String text = RtsI18n.getI18n("SynchronizeWatershed.RecentWatersheds.Label").getText();
		recentWatershedsRadio.setText(text);
		recentWatershedsRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				recentWatershedsRadioActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(recentWatershedsRadio, gridBagConstraints);

		// ---- selectWatershedRadio ----
		buttonGroup1.add(selectWatershedRadio);
		String text2 = RtsI18n.getI18n("SynchronizeWatershed.SelectWatershed.Label").getText();
		selectWatershedRadio.setText(text2);
		selectWatershedRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				selectWatershedRadioActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(selectWatershedRadio, gridBagConstraints);
		// JFormDesigner - End of component initialization
		// //GEN-END:initComponents
	}

	// ------------------------------------------------------------------------------
	private void selectWatershedRadioActionPerformed(ActionEvent evt)
	{
		// Disabling the chooser alone leaves its child components as they were, so each child is
		// toggled as well.
		watershedFileChooser.setEnabled(true);
		Component[] components = watershedFileChooser.getComponents();
		for (Component c : components)
		{
			c.setEnabled(true);
		}
		recentWatershedsCombo.setEnabled(false);

		// The active source has changed, so validity is re-evaluated.
		fireValidPanelPropertyChangeEvent();
	}

	// ------------------------------------------------------------------------------
	private void recentWatershedsRadioActionPerformed(ActionEvent evt)
	{
		recentWatershedsCombo.setEnabled(true);
		watershedFileChooser.setEnabled(false);
		Component[] components = watershedFileChooser.getComponents();
		for (Component c : components)
		{
			c.setEnabled(false);
		}

		fireValidPanelPropertyChangeEvent();
	}

	//----------------------------------------------------------------------
	public boolean isValidPanel()
	{
		// Returns false until fillForm has supplied a map containing IS_DOWNLOAD.
		Logger logger = Logger.getLogger(SelectLocalWatershedPanel.class.getName());
	
		Boolean isDownload = null;
		if (_wizardData != null)
		{
			isDownload = (Boolean) _wizardData.get("IS_DOWNLOAD");
		}

		if (isDownload == null)
		{
			return false;
		}

		File selectedFile = null;
		File localWatershedFile;
		
		if (recentWatershedsRadio.isSelected())
		{
			Object selectedItem = recentWatershedsCombo.getSelectedItem();
			if (selectedItem == null)
			{
				return false;
			}
			
			if (_projectNameList == null)
			{
				return false;
			}
			// The name is looked up by equality and its index selects the path. For example, names
			// [A, B] and paths [/p/a, /p/b] with B selected give index 1 and path /p/b.
			int idx = _projectNameList.indexOf(selectedItem);
			if (idx < 0 || idx >= _projectPathList.size())
			{
				return false;
			}

			String localWatershedPath = _projectPathList.get(idx);
			if (localWatershedPath == null)
			{
				return false;
			}
			localWatershedFile = new File(localWatershedPath);
			try
			{
				if (!WatershedFiles.isWatershedFile(localWatershedFile))
				{
					return false;
				}
			}
			catch (IOException e)
			{
				logger.log(Level.WARNING, "Error getting watershed file.", e);
				return false;
			}
		}
		else
		{
			// selectedFile is null if no selection or an empty directory selected.
			// assume an empty directory is selected and validate that it is
			selectedFile = watershedFileChooser.getSelectedFile();
			// With no file selected, the chooser's current directory is used, so an empty
			// directory can still be chosen.
			if (selectedFile == null)
			{
				// no default files selected. force selection of empty directory.
				File currentDirectory = watershedFileChooser.getCurrentDirectory();
				if (currentDirectory == null)
				{
					return false;
				}

				selectedFile = currentDirectory;
			}
			// A download may go into a new folder: it is made, empty, when the form is saved.
			if (isDownload && !selectedFile.exists())
			{
				return true;
			}

			if (selectedFile.isDirectory())
			{
				// selectedFile is a directory
				try
				{
					localWatershedFile = WatershedFiles.getWatershedFile(selectedFile);
				}
				catch (IOException e)
				{
					logger.log(Level.WARNING, "Error getting watershed file.", e);
					return false;
				}
		
				// A directory with no watershed file is only acceptable for a download, where it
				// can receive a new local copy.
				if (localWatershedFile == null && !isDownload)
				{									
					return false;
				}
			}
			else
			{
				// selectedFile is a file
				try
				{
					if (!WatershedFiles.isWatershedFile(selectedFile))
					{
						return false;
					}
				}
				catch (IOException e)
				{
					logger.log(Level.WARNING, "Error getting watershed file.", e);
					return false;
				}
				localWatershedFile = selectedFile;
			}
		}

		// Uploads need no further check here; downloads must either match the remote watershed or
		// land in an empty directory.
		if (isDownload)
		{
			if (localWatershedFile != null)
			{
				// the local watershed must match the remote watershed.
				Identifier remoteWatershedId = null;
				if (_wizardData != null)
				{
					remoteWatershedId = (Identifier) _wizardData.get("REMOTE_WATERSHED_IDENTIFIER");
				}
				
				if (remoteWatershedId == null)
				{
					return false;
				}
			
				// Starts as a mismatch, so any path that skips the comparison fails.
				int comparison = -1;
				try
				{
					comparison = WatershedFiles.compareWatershedFiles(localWatershedFile,
							remoteWatershedId);
				}
				catch (IOException e)
				{
					logger.log(Level.WARNING, "Error comparing watershed files.", e);
					return false;
				}

				if (comparison != 0)
				{	
					return false;
				}
				// compatible watershed already exists. 
			}
			else
			{				
				// Only the chooser branch can get here, because the recent branch always sets
				// localWatershedFile.
				if (selectedFile == null)
				{
					return false;
				}
				else
				{
					boolean emptyWatershedDir = WatershedFiles.isEmptyWatershedDir(selectedFile);
					if (!emptyWatershedDir)
					{
						return false;
					}
				}
			}
		}

		return true;
	}

	//----------------------------------------------------------------------
	public String getPanelName()
	{
		return PANEL_NAME;
	}

	//----------------------------------------------------------------------
	public void fillForm(Map wizardData)
	{
		// Must run before isValidPanel or saveForm, since both read this map and the lists loaded
		// below.
		_wizardData = wizardData;

		// The combo is loaded first because the restore below looks paths up in _projectPathList.
		configureWatershedsCombo();
		configureFileChooser();
		String watershedName = (String) _wizardData.get("LOCAL_WATERSHED_NAME");
		String watershedPath = (String) _wizardData.get("LOCAL_WATERSHED_PATH");
		Boolean recentUsed = (Boolean) _wizardData.get(LOCAL_WATERSHED_RECENT);
		if (watershedName != null && watershedPath != null)
		{
			// A missing recent flag counts as true, so an earlier choice is restored through the
			// combo by default.
			if (recentUsed == null || recentUsed == true)
			{
				// Matches on path rather than name. If the path is absent, the combo keeps the
				// first entry that configureWatershedsCombo selected.
				int idx = _projectPathList.indexOf(watershedPath);

				if (idx != -1)
				{
					recentWatershedsCombo.setSelectedIndex(idx);
				}
				// doClick runs the radio's action listener, which enables the combo, disables the
				// chooser and fires validation.
				recentWatershedsRadio.doClick();
			}
			else
			{
				File file = new File(watershedPath);
				// The parent directory is set first so the chooser shows the folder that holds the
				// restored file.
				watershedFileChooser.setCurrentDirectory(file.getParentFile());
				watershedFileChooser.setSelectedFile(file);

				selectWatershedRadio.doClick();
			}
		}
		else
		{
			recentWatershedsRadio.doClick();
		}
	}

	//----------------------------------------------------------------------
	private void configureFileChooser()
	{
		// Each fill starts from the browser's last directory with no selection, which drops any
		// earlier chooser state.
		String lastDirectory = Browser.getBrowserFrame().getLastDirectory();
		File dir = new File(lastDirectory);
		watershedFileChooser.setSelectedFile(null);
		watershedFileChooser.setCurrentDirectory(dir);

		// Only project-extension files are listed, and the all-files filter is turned off.
		watershedFileChooser.setFileFilter(new RMAFilenameFilter(Browser.getBrowser()
				.getProjectFileExtension(), Browser.getBrowser().getProjectFileExtensionDescription()));

		watershedFileChooser.setAcceptAllFileFilterUsed(false);
		watershedFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		// With no approve or cancel buttons, the selection is read directly from getSelectedFile.
		watershedFileChooser.setControlButtonsAreShown(false);
	}

	//----------------------------------------------------------------------
	private void configureWatershedsCombo()
	{
		BrowserFrame browserFrame = Browser.getBrowserFrame();
		java.util.List<java.util.List<String>> recentlyOpenedProjectsList = browserFrame
				.getRecentlyOpenedProjectsList();

		// Index 0 holds the names and index 1 the matching paths. The combo model is built over
		// the names, which replaces the placeholder model set in initComponents.
		_projectNameList = recentlyOpenedProjectsList.get(0);
		_projectPathList = recentlyOpenedProjectsList.get(1);

		_comboboxModel = new RmaListModel(false, _projectNameList);
		recentWatershedsCombo.setModel(_comboboxModel);

		if (!_projectNameList.isEmpty())
		{
			// The first recent project is preselected, so the recent branch has an item whenever
			// the list is non-empty.
			recentWatershedsCombo.setSelectedIndex(0);
		}
	}

	//----------------------------------------------------------------------
	public void saveForm()
	{
		// Works out the name and path from whichever source is active, and marks a new local
		// watershed when a download targets an empty directory.
		Logger logger = Logger.getLogger(SelectLocalWatershedPanel.class.getName());
		
		boolean newLocalWatershed = false;
		String path = null;
		String name = null;
		if (recentWatershedsRadio.isSelected())
		{
			Object selectedItem = recentWatershedsCombo.getSelectedItem();
			int idx = _projectNameList.indexOf(selectedItem);
			path = _projectPathList.get(idx);
			name = selectedItem.toString();
		}
		else
		{			
			boolean isDownload = false;
			if (_wizardData != null)
			{
				Boolean bool = (Boolean) _wizardData.get("IS_DOWNLOAD");
				if (bool != null)
				{					
					isDownload = bool;
				}
			}
			
			File selectedFile = watershedFileChooser.getSelectedFile();
			if (selectedFile == null)
			{
				selectedFile = watershedFileChooser.getCurrentDirectory();
			}
			if (selectedFile != null && !selectedFile.exists() && isDownload)
			{
				selectedFile.mkdirs();
			}
			// A selected directory is searched for its watershed file. If none is found and this
			// is a download, an empty directory becomes the target for a new watershed.
			if (selectedFile != null && selectedFile.isDirectory())
			{
				File directory = selectedFile;
				try
				{
					selectedFile = WatershedFiles.getWatershedFile(directory);
				}
				catch (IOException e)
				{
					logger.log(Level.WARNING, "Error geting watershed file from watershed directory.", e);
					selectedFile = null;
				}
				
				if (selectedFile != null)
				{
					path = selectedFile.getPath();
					try
					{
						name = WatershedFiles.getWatershedName(selectedFile);
					}
					catch (IOException e)
					{
						logger.log(Level.WARNING, "Error getting watershed name from selected file.", e);						
					}
				}
				else if (isDownload)
				{
					newLocalWatershed = WatershedFiles.isEmptyWatershedDir(directory);
					if (newLocalWatershed)
					{
						// selected a locaL empty watershed directory.
						name = (String)_wizardData.get("REMOTE_WATERSHED_NAME");			
						Identifier remoteWatershedId = (Identifier)_wizardData.get("REMOTE_WATERSHED_IDENTIFIER");
						String basePath = directory.getPath();
						String relPath = RMAIO.getFileFromPath(remoteWatershedId.getPath());
						path = RMAIO.makeAbsolutePath(basePath, relPath);
					}
				}
			}
			else if (selectedFile != null)
			{
				// a file was selected.
				path = selectedFile.getPath();
				try
				{
					name = WatershedFiles.getWatershedName(selectedFile);
				}
				catch (IOException e)
				{
					logger.log(Level.WARNING, "Error getting watershed name from selected file.", e);
				}
			}
		}	
		
		// finally, save watershed info 			
		if (path != null && name != null)
		{
			_wizardData.put("NEW_LOCAL_WATERSHED", newLocalWatershed);
			_wizardData.put("LOCAL_WATERSHED_NAME", name);
			_wizardData.put("LOCAL_WATERSHED_PATH", path);
			_wizardData.put(LOCAL_WATERSHED_RECENT, recentWatershedsRadio.isSelected());

			logger.fine("Selected watershed: " + _wizardData.get("LOCAL_WATERSHED_NAME") 
				+ ", " + _wizardData.get("LOCAL_WATERSHED_PATH"));
		}		
	}
	
	public void goingToNextPanel()
	{		
		// Advancing the wizard commits the selection so later panels can read it from the map.
		saveForm();
	}
}
