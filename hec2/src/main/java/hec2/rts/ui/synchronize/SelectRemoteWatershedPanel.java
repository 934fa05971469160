/*
 * Lets the user pick a watershed on a remote file server for a synchronize wizard, using an
 * embedded RMI file dialog. fillForm gets a file opener for the server named in the wizard map and
 * restores any earlier remote choice. Selection events from the dialog record the identifier and
 * re-run isValidPanel. For an upload, the target must match the local watershed or be an empty
 * directory; for a download, it must hold a watershed file. saveForm, also called by
 * goingToNextPanel, resolves directories to files, creating a new remote file when needed, and
 * writes the result to the map.
 */
package hec2.rts.ui.synchronize;

import com.rma.client.Browser;

import hec.appInterface.FileOpener;
import hec.csinterface.RmiFileDialog;
import hec.gui.WizardDialog;
import hec.gui.WizardPanel;
import hec.io.Identifier;

import client.RtsI18n;
import hec2.rts.rmi.files.RmiLoginSession;
import hec2.rts.rmi.data.RmiServerInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import rma.util.RMAIO;

/**
 * Wizard panel for selecting the remote watershed used in SyncronizeWorkspace
 * wizard.
 */
public class SelectRemoteWatershedPanel extends WizardPanel
		implements FillFormSaveForm
{
	public static final String PANEL_NAME = "SelectRemoteWatershedPanel";

	// wizard data
	private Map _wizardData;

	// gui components.
	private RmiFileDialog _rmiFileDialog;

	/**
	 * Set only by the dialog's selection listener and by saveForm, so saveForm needs a selection
	 * event to have happened first.
	 */
	protected Identifier _selectedWatershedId;

	protected String _selectedWatershedName;
	
	/**
	 * Obtained in fillForm from the server info in the wizard map; it is used for every remote
	 * lookup.
	 */
	private FileOpener _fileOpener;

	// -----------------------------------------------------------------------
	/** Creates new form SelectRemoteWatershedPanel */
	public SelectRemoteWatershedPanel()
	{
		initComponents();
		
		setWindowTitle(RtsI18n.getI18n("SynchronizeWatershed.SelectRemote.Title").getText());

		WizardDialog owner = (WizardDialog) SwingUtilities.windowForComponent(this);
		_rmiFileDialog = new RmiFileDialog(owner, false);

		_rmiFileDialog.setAlwaysOnTop(false);
		_rmiFileDialog.setCancelInvisible();
		_rmiFileDialog.setVisibleActionsEnabled(false);
		_rmiFileDialog.setOpenDirectoryOrFiles();
		_rmiFileDialog.setOpenTitle();

		// add file extension mask.
		List<String> fileMask = new ArrayList<String>();
		// Limits the listing to project-extension files.
		fileMask.add("*." + Browser.getBrowser().getProjectFileExtension());
		_rmiFileDialog.setFileMask(fileMask);

		Container contentPane = _rmiFileDialog.getContentPane();
		// Only the dialog's content pane is shown, embedded inside this panel.
		add(contentPane, BorderLayout.CENTER);

		_rmiFileDialog.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Any of the three selection properties refreshes the stored identifier and
				// triggers validation.
				if (evt.getPropertyName().equals("FILE_SELECTED_PROPERTY")
						|| evt.getPropertyName().equals("DIRECTORY_SELECTED_PROPERTY")
						|| evt.getPropertyName().equals("PATHS_SELECTED_PROPERTY"))
				{
					_selectedWatershedId = _rmiFileDialog.getIdentifier();
					fireValidPanelPropertyChangeEvent();
				}
			}
		});
	}

	//----------------------------------------------------------------------
	private void initComponents()
	{
		// JFormDesigner - Component initialization - DO NOT MODIFY
		// //GEN-BEGIN:initComponents

		// JFormDesigner - End of component initialization
		// //GEN-END:initComponents
		setLayout(new BorderLayout());
	}

	// ---------------------------------------------------------------------------------
	public boolean isValidPanel()
	{
		Logger logger = Logger.getLogger(SelectRemoteWatershedPanel.class.getName());
	
		Boolean isDownload = null;
		if (_wizardData != null)
		{
			isDownload = (Boolean) _wizardData.get("IS_DOWNLOAD");
		}
		if (isDownload == null)
		{
			return false;
		}

		// Reads the dialog's current identifier directly instead of the stored field.
		Identifier identifier = _rmiFileDialog.getIdentifier();
		if (identifier == null)
		{
			return false;
		}

		Identifier wkspId;
		if (identifier.isDirectory())
		{
			// selected a directory.
			try
			{
				wkspId = WatershedFiles.getWatershedFile(identifier, _fileOpener);
			}
			catch (IOException e)
			{
				logger.log(Level.WARNING, "Error getting watershed file.", e);
				return false;
			}

			// A download needs an existing watershed file inside the chosen directory.
			if (wkspId == null && isDownload)
			{
				return false;
			}
		}
		else
		{
			// Selected a file. 
			try
			{
				if (!WatershedFiles.isWatershedFile(identifier))
				{
					return false;
				}
			}
			catch (IOException e)
			{
				logger.log(Level.WARNING, "Error getting watershed file.", e);
				return false;
			}
			
			wkspId = identifier;
		}

		// An upload either matches an existing remote watershed against LOCAL_WATERSHED_PATH or
		// needs an empty directory to create one in.
		if (!isDownload)
		{
			if (wkspId != null)
			{
				// uploading to an existing watershed file.
				File localWatershedFile = null;
				WatershedFiles.isEmptyWatershedDir(identifier, _fileOpener);
				if (_wizardData != null)
				{
					String localWatershedPath = (String) _wizardData
							.get("LOCAL_WATERSHED_PATH");

					if (localWatershedPath == null)
					{
						return false;
					}

					localWatershedFile = new File(localWatershedPath);
				}
				
				if (localWatershedFile == null)
				{
					return false;
				}

				
				// Starts as a mismatch, so a failed comparison rejects the selection.
				int comparison = -1;
				try
				{
					comparison = WatershedFiles.compareWatershedFiles(
							localWatershedFile, wkspId);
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
				// uploading to a new watershed file.
				// selected directory must be empty.
				if (identifier == null)
				{
					return false;
				}
				else
				{
					boolean emptyWatershedDir = WatershedFiles.isEmptyWatershedDir(identifier, _fileOpener);
					if (!emptyWatershedDir)
					{
						return false;
					}
				}
			}
		}

		return true;
	}

	public String getPanelName()
	{
		return PANEL_NAME;
	}

	public void fillForm(Map data)
	{
		_wizardData = data;
		// A null opener only posts a warning; the dialog is still given the null opener.
		RmiServerInfo rmiServerInfo = (RmiServerInfo) _wizardData
				.get("SELECTED_FILE_SERVER_INFO");
		
		RmiLoginSession browser = (RmiLoginSession) RmiLoginSession.getBrowser();
		_fileOpener = browser.getFileOpener(rmiServerInfo);
		if (_fileOpener == null)
		{
			String str = RtsI18n.getI18n("SynchronizeWatershed.LoginToFileServerError.Text").getText();
			StringBuilder sb = new StringBuilder(str);
			RMAIO.postWarning(this, sb.toString());
		}
		_rmiFileDialog.setFileOpener(_fileOpener);

		Identifier selectedWatershed = (Identifier) _wizardData
				.get("REMOTE_WATERSHED_IDENTIFIER");

		// An earlier remote choice is split into its directory and file name so the dialog reopens
		// at that place.
		if (selectedWatershed != null)
		{
			_rmiFileDialog.setStartDir(RMAIO.getDirectoryFromPath(selectedWatershed.getPath()));
			_rmiFileDialog.setDefaultFilename(RMAIO.getFileFromPath(selectedWatershed.getPath()));
		}

		_rmiFileDialog.fillForm();
	}

	public void saveForm()
	{
		boolean newRemoteWatershed = false;
		// A chosen directory is resolved to its watershed file; a file identifier is kept as it
		// is.
		if (_selectedWatershedId.isDirectory())
		{
			try
			{
				Identifier dirWatershedId = _selectedWatershedId;
				_selectedWatershedId = WatershedFiles.getWatershedFile(dirWatershedId, _fileOpener);
				
				Boolean isDownload = null;
				boolean isUpload = false;
				if (_wizardData != null)
				{
					isDownload = (Boolean) _wizardData.get("IS_DOWNLOAD");
				}
				if (isDownload != null)
				{
					isUpload = !isDownload;
				}	
						
				// A new remote watershed is created only for an upload into an empty directory
				// that holds no watershed file.
				if (_selectedWatershedId == null && isUpload)
				{
					newRemoteWatershed = WatershedFiles.isEmptyWatershedDir(dirWatershedId, _fileOpener);		
				}
				
				if (!newRemoteWatershed)
				{
					_selectedWatershedName = WatershedFiles
							.getWatershedName(_selectedWatershedId);
				}
				else
				{
					// create a new remote watershed file in an empty directory.
					if (isUpload)
					{										
						String localWatershedName = (String) _wizardData
								.get("LOCAL_WATERSHED_NAME");
						String localWatershedPath = (String) _wizardData
								.get("LOCAL_WATERSHED_PATH");

						
						// The new remote file takes the local file's name, placed inside the
						// chosen remote directory.
						String basePath = dirWatershedId.getPath();
						String relPath = RMAIO.getFileFromPath(localWatershedPath);
						String remoteWatershedFilePath = RMAIO.makeAbsolutePath(basePath, relPath);

						Identifier createFileId = new Identifier(remoteWatershedFilePath);						
						_selectedWatershedId = _fileOpener.createFile(createFileId);
						_selectedWatershedName = localWatershedName;
					}
				}
			}
			catch (IOException e)
			{
				Logger logger = Logger.getLogger(SelectRemoteWatershedPanel.class.getName());
				logger.log(Level.WARNING, "Error getting watershed file from watershed directory",
						e);
				// On an I/O failure, null identifier and name are stored in the map.
				_selectedWatershedId = null;
				_selectedWatershedName = null;
			}
		}
		else
		{
			// A chosen watershed file names its watershed.
			try
			{
				_selectedWatershedName = WatershedFiles.getWatershedName(_selectedWatershedId);
			}
			catch (IOException e)
			{
				Logger logger = Logger.getLogger(SelectRemoteWatershedPanel.class.getName());
				logger.log(Level.WARNING, "Error getting watershed name from watershed file", e);
				_selectedWatershedName = null;
			}
		}
		// These entries are written every time, even when they are null.
		_wizardData.put("NEW_REMOTE_WATERSHED", 
				newRemoteWatershed);
		
		_wizardData.put("REMOTE_WATERSHED_IDENTIFIER",
				_selectedWatershedId);
		
		_wizardData.put("REMOTE_WATERSHED_NAME",
				_selectedWatershedName);		
	}
	
	public void goingToNextPanel()
	{		
		// Advancing the wizard commits the remote choice, which can create a remote file.
		saveForm();
	}
}
