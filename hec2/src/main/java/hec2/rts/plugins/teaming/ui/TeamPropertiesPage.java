/*
 * Builds and drives the Teaming tab of the watershed properties dialog: a check box that marks the
 * watershed as shared, a choice between a CWMS server folder and a local network master folder,
 * and an Upload Now button. fillPanel loads the stored SharedWatershedOptions into the controls,
 * and savePanel writes them back, storing the master path as the picked folder plus the project
 * directory name. An upload first validates the target, saves the project and asks for revision
 * comments. It then starts, on a SwingWorker thread, one copy action per team subfolder and one
 * per plugin folder. Those actions report to a SyncWatershedPluginParent that counts them and,
 * after the last one, copies the rest of the watershed folder; that final copy reports back to
 * this page, which unlocks the folder, shows the results and clears the waiting glass pane.
 */
package hec2.rts.plugins.teaming.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.ProjectLocations;
import com.rma.swing.RmaFileChooserField;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.action.watershedsynch.SyncDialog;
import hec2.rts.action.watershedsynch.SyncOptions;
import hec2.rts.action.watershedsynch.SyncParent;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import client.RTS;
import hec2.rts.editors.EnterTextDlg;
import hec2.rts.editors.sync.Revision;
import hec2.rts.io.LockType;
import hec2.rts.net.NetworkSettings;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.TeamingPlugin;
import hec2.rts.plugins.teaming.action.DisplaySyncResultsAction;
import hec2.rts.plugins.teaming.model.CaviFolder;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.server.LocalSharedWatershedFileServer;
import hec2.rts.server.RemoteSharedWatershedFileServer;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;
import rma.swing.tree.RmaJTree;
import rma.util.RMAIO;

/**
 * Contains all controls on the Teaming Tab on the Watershed Properties Dialog.
 */
@SuppressWarnings("serial")
public class TeamPropertiesPage extends PropertiesPage implements SyncParent, SyncDialog
{
	/**
	 * Directory chooser for the local network master folder. It holds the parent folder, and
	 * getRemoteWkspFolder adds the project directory name to it.
	 */
	private RmaFileChooserField _masterFolderFld;
	
	/**
	 * When unchecked, setPanelEnabled disables every control below it. Its state is saved as the
	 * shared flag of the options.
	 */
	private JCheckBox _isTeamWatershedChk;
	
	/**
	 * Container for every control below the check box, so a single setEnabled call governs the
	 * whole group.
	 */
	private JPanel _panel;

	private JRadioButton _cwmsServerRadio;

	private EnabledJPanel _cwmsServerPanel;

	/**
	 * Read-only display of the CWMS master watershed folder, filled by radioAction and fillPanel.
	 */
	private JTextField _cwmsServerFolderFld; 

	private JRadioButton _localNetworkRadio;

	private EnabledJPanel _localNetworkPanel; 
	
	/**
	 * Enabled by radioAction: always for the local option, and for the CWMS option only while
	 * connected to the server.
	 */
	private JButton _uploadNowButton;
	
	/**
	 * Created for each upload. It counts the folder copies and launches the final watershed copy,
	 * and it stays null until an upload runs with at least one plugin name.
	 */
	private SyncWatershedPluginParent _syncParent2;

	/**
	 * Covers the dialog during an upload. It is set just before the worker starts and reset in
	 * syncActionComplete.
	 */
	private WaitingGlassPane _waitingGlassPane;
	
	/**
	 * Collects every folder copy action started by uploads; the list is handed to
	 * DisplaySyncResultsAction when the final copy finishes.
	 */
	private List<SynchronizeWatershedAction> _actions = new ArrayList<SynchronizeWatershedAction>();

	public TeamPropertiesPage(CommandManager cmdManager)
	{
		super(new GridBagLayout());

		setCommandManager(cmdManager);
		
		// Controls must exist before listeners are attached, because addListeners dereferences
		// each of these fields.
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		_isTeamWatershedChk = TeamingI18n.getI18n("TeamingPage.CheckBox.Team").
				createJCheckBox();
		
		GridBagConstraints gbw = new GridBagConstraints();
		// RELATIVE gridx and gridy make each component follow the previous one, and REMAINDER
		// ends its row. The same constraints object is reused, so every field is reset before each
		// add.
		gbw.gridx = GridBagConstraints.RELATIVE;
		gbw.gridy = GridBagConstraints.RELATIVE;
		gbw.gridwidth = GridBagConstraints.REMAINDER;
		gbw.weightx = 0.0;
		gbw.weighty = 0.0;
		gbw.anchor = GridBagConstraints.NORTHWEST;
		gbw.fill = GridBagConstraints.NONE;
		gbw.insets = RmaInsets.INSETS5505;
		
		add(_isTeamWatershedChk, gbw);
		
		//panel for controls below checkbox
		_panel = new EnabledJPanel(new GridBagLayout());
		gbw.gridx = GridBagConstraints.RELATIVE;
		gbw.gridy = GridBagConstraints.RELATIVE;
		gbw.gridwidth = GridBagConstraints.REMAINDER;
		gbw.weightx = 1.0;
		gbw.weighty = 1.0;
		gbw.anchor = GridBagConstraints.NORTHWEST;
		gbw.fill = GridBagConstraints.BOTH;
		gbw.insets = RmaInsets.insets(5, 10, 0, 5);
		add(_panel, gbw);
		
		//do we show the cwms server options
		
		//cwms server option
		_cwmsServerRadio = TeamingI18n.getI18n("TeamingPage.Radio.Cwms").
				createJRadioButton();
		gbw.gridx = GridBagConstraints.RELATIVE;
		gbw.gridy = GridBagConstraints.RELATIVE;
		gbw.gridwidth = 1;
		gbw.weightx = 0.0;
		gbw.weighty = 0.0;
		gbw.anchor = GridBagConstraints.NORTHWEST;
		gbw.fill = GridBagConstraints.NONE;
		gbw.insets = RmaInsets.INSETS5505;
		// Boolean.getBoolean reads the JVM system property Teaming.CwmsServers. The CWMS radio and
		// panel are shown only when that property is true and the network check passes; otherwise
		// they are still built and grouped but never added.
		boolean shouldAdd = NetworkSettings.isNetworkable()
				&& Boolean.getBoolean("Teaming.CwmsServers");
		if (shouldAdd)
			_panel.add(_cwmsServerRadio, gbw);
		
		//panel for cwms server option
		_cwmsServerPanel = new EnabledJPanel(new GridBagLayout());
		gbw.gridx = GridBagConstraints.RELATIVE;
		gbw.gridy = GridBagConstraints.RELATIVE;
		gbw.gridwidth = GridBagConstraints.REMAINDER;
		gbw.weightx = 1.0;
		gbw.weighty = 0.0;
		gbw.anchor = GridBagConstraints.NORTHWEST;
		gbw.fill = GridBagConstraints.HORIZONTAL;
		gbw.insets = RmaInsets.INSETS5505;
		if (shouldAdd)
			_panel.add(_cwmsServerPanel, gbw);

		JLabel label = new JLabel("CWMS Folder:");
		gbw.gridx = GridBagConstraints.RELATIVE;
		gbw.gridy = GridBagConstraints.RELATIVE;
		gbw.gridwidth = 1;
		gbw.weightx = 0.0;
		gbw.weighty = 0.0;
		gbw.anchor = GridBagConstraints.NORTHWEST;
		gbw.fill = GridBagConstraints.NONE;
		gbw.insets = RmaInsets.INSETS5505;
		_cwmsServerPanel.add(label, gbw);
		
		// This subclass ignores setEditable(true). When an enclosing EnabledJPanel re-enables its
		// children, the field therefore stays read-only and keeps looking like a label.
		_cwmsServerFolderFld = new RmaJTextField()
		{
			@Override
			public void setEditable(boolean b) 
			{
				//filter out any attempts to set setEditable(true) after
				//we constructed the editable false text box
				if (!b)
					super.setEditable(b);
			}
		};
		_cwmsServerFolderFld.setEditable(false); //to make it look like label
		_cwmsServerFolderFld.setBorder(null);
		gbw.gridx = GridBagConstraints.RELATIVE;
		gbw.gridy = GridBagConstraints.RELATIVE;
		gbw.gridwidth = GridBagConstraints.REMAINDER;
		gbw.weightx = 1.0;
		gbw.weighty = 0.0;
		gbw.anchor = GridBagConstraints.NORTHWEST;
		gbw.fill = GridBagConstraints.HORIZONTAL;
		gbw.insets = RmaInsets.INSETS5505;
		_cwmsServerPanel.add(_cwmsServerFolderFld, gbw);		
		
		//local network option
		_localNetworkRadio = TeamingI18n.getI18n("TeamingPage.Radio.Local").
				createJRadioButton();
		// Local network is the default selection; fillPanel may switch it to CWMS.
		_localNetworkRadio.setSelected(true); //default
		gbw.gridx = GridBagConstraints.RELATIVE;
		gbw.gridy = GridBagConstraints.RELATIVE;
		gbw.gridwidth = GridBagConstraints.REMAINDER;
		gbw.weightx = 0.0;
		gbw.weighty = 0.0;
		gbw.anchor = GridBagConstraints.NORTHWEST;
		gbw.fill = GridBagConstraints.NONE;
		gbw.insets = RmaInsets.INSETS5505;
		
		_panel.add(_localNetworkRadio, gbw);
		
		
		//panel for local network
		_localNetworkPanel = new EnabledJPanel(new GridBagLayout());
		gbw.gridx = GridBagConstraints.RELATIVE;
		gbw.gridy = GridBagConstraints.RELATIVE;
		gbw.gridwidth = GridBagConstraints.REMAINDER;
		gbw.weightx = 1.0;
		gbw.weighty = 1.0;
		gbw.anchor = GridBagConstraints.NORTHWEST;
		gbw.fill = GridBagConstraints.BOTH;
		gbw.insets = RmaInsets.insets(5, 10, 0, 5);
		_panel.add(_localNetworkPanel, gbw);
		
		label = TeamingI18n.getI18n("TeamingPage.Label.MasterFolder").
				createJLabel();
		gbw.gridx = GridBagConstraints.RELATIVE;
		gbw.gridy = GridBagConstraints.RELATIVE;
		gbw.gridwidth = 1;
		gbw.weightx = 0.0;
		gbw.weighty = 0.0;
		gbw.anchor = GridBagConstraints.NORTHWEST;
		gbw.fill = GridBagConstraints.NONE;
		gbw.insets = RmaInsets.INSETS5505;
		_localNetworkPanel.add(label, gbw);
		
		_masterFolderFld = new RmaFileChooserField();
		_masterFolderFld.setOpenDirectory();
		label.setLabelFor(_masterFolderFld);
		gbw.gridx = GridBagConstraints.RELATIVE;
		gbw.gridy = GridBagConstraints.RELATIVE;
		gbw.gridwidth = GridBagConstraints.REMAINDER;
		gbw.weightx = 1.0;
		// As the only nonzero vertical weight in its panel, this row takes all spare height, while
		// the field itself fills only horizontally.
		gbw.weighty = 0.001;
		gbw.anchor = GridBagConstraints.NORTHWEST;
		gbw.fill = GridBagConstraints.HORIZONTAL;
		gbw.insets = RmaInsets.INSETS5505;
		_localNetworkPanel.add(_masterFolderFld, gbw);		

		_uploadNowButton = new JButton("Upload Now");
		gbw.gridx = GridBagConstraints.RELATIVE;
		gbw.gridy = GridBagConstraints.RELATIVE;
		gbw.gridwidth = GridBagConstraints.REMAINDER;
		gbw.weightx = 0.0;
		gbw.weighty = 0.0;
		gbw.anchor = GridBagConstraints.SOUTHEAST;
		gbw.fill = GridBagConstraints.NONE;
		gbw.insets = RmaInsets.INSETS5555;
		// The button is added to the outer panel, so it is disabled together with that panel when
		// the team box is cleared.
		_panel.add(_uploadNowButton, gbw);
		
		// The group keeps the two radios exclusive even when the CWMS radio is never added to the
		// panel.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_cwmsServerRadio);
		bg.add(_localNetworkRadio);
		
		// Applies the enabled rules once, so the controls start out consistent with the check box.
		setPanelEnabled(_isTeamWatershedChk.isSelected());
	}
	
	protected void addListeners()
	{
		// Toggling the team box re-evaluates every enabled state, including the CWMS login check.
		_isTeamWatershedChk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setPanelEnabled(_isTeamWatershedChk.isSelected());
			}		
		});
		
		_cwmsServerRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				radioAction();
			}		
		});

		_localNetworkRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				radioAction();				
			}		
		});
		
		_uploadNowButton.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					uploadNowAction();					
				}
			});
		
		// After a folder is picked, its path is rewritten through cleanMappedDrivePath.
		_masterFolderFld.addFileSelectedListener(new FileSelectedListener() 
		{		
			@Override
			public void fileSelected(FileSelectedEvent event) 
			{
				updateMasterFolder();
			}
		});
	}
	
	/**
	 * Replaces the chooser text with RMAIO.cleanMappedDrivePath applied to the selected path.
	 * Called from the file-selected listener.
	 */
	public void updateMasterFolder()
	{
		String path = _masterFolderFld.getPath();
		path = RMAIO.cleanMappedDrivePath(path);
		_masterFolderFld.setText(path);
	}
	
	/**
	 * Check and see if you are connected to the cwms server.
	 * If not, disable the cwms server option.
	 */
	protected void checkForLoggedIn()
	{
		// The CWMS radio also requires the outer panel to be enabled, so it stays disabled while
		// the team box is unchecked even when connected.
		boolean loggedIn = ServerSuiteUtil.isConnected() && _panel.isEnabled();
		_cwmsServerRadio.setEnabled(loggedIn);
	}
	
	/**
	 * Upload to the master folder of the selected option.
	 * For the local network option the folder is first checked for
	 * a watershed subfolder.  The user is asked for revision comments
	 * before the upload starts.
	 */
	protected void uploadNowAction()
	{
		Project proj = Project.getCurrentProject();
		// Pending edits are written to the project options before any of the checks below run.
		if(isModified())
		{
			savePanel(proj);
		}
		

		//check for logged to cwms server
		if (_cwmsServerRadio.isSelected() &&
			!ServerSuiteUtil.isConnected())
		{
			String msg = TeamingI18n.getI18n("TeamingPage.Msg.NoLoggedIn").getText();
			String title = TeamingI18n.getI18n("TeamingPage.Msg.NoLoggedIn.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
			return;
		}

		
		//get watershed folder
		String remoteWkspFolder = getRemoteWkspFolder();
		if (remoteWkspFolder == null
				|| remoteWkspFolder.isEmpty())
		{
			String msg = TeamingI18n.getI18n("Upload.Msg.EnterWksp").getText();
			String title = TeamingI18n.getI18n("Upload.Msg.EnterWksp.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);

			return;

		}
		
		// Only the local option checks for a watershed subfolder. After the user confirms, that
		// check may rewrite the chooser and save the panel.
		if (_localNetworkRadio.isSelected())
		{
			if (!isValidNetworkLocation(remoteWkspFolder, true))
				return;
			// The check may have pointed the chooser at the watershed subfolder.
			remoteWkspFolder = getRemoteWkspFolder();
		}
		// The parent of the watershed folder must exist on the chosen server before copying; for
		// example, //srv/team/MyShed needs //srv/team.
		String parentFolder = RMAIO.getDirectoryFromPath(remoteWkspFolder);

		
		// When the parent is missing, the path gets a trailing slash and is requested once through
		// getFile. Its existence is then tested again below.
		if (!getSyncFileServer().directoryExists(parentFolder))
		{
			if (!parentFolder.endsWith("/"))
				parentFolder = parentFolder.concat("/");

			getSyncFileServer().getFile(parentFolder);
		}

		if (!getSyncFileServer().directoryExists(parentFolder))
		{
			String msg = TeamingI18n.getI18n("TeamingPage.Msg.MasterDirMissing").format(remoteWkspFolder);
			String title = TeamingI18n.getI18n("TeamingPage.Msg.MasterDirMissing.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		//check and see if a upload area already exists for this place.
		Revision rev = RevisionUtilities.getLatestMasterRevision(remoteWkspFolder);
		if (rev != null)
		{
			String msg = TeamingI18n.getI18n("TeamingPage.Msg.WkspExists").format(new Object[] {proj.getName(), remoteWkspFolder});
			String title = TeamingI18n.getI18n("TeamingPage.Msg.WkspExists.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		//save the project before uploading it.
		Project.getCurrentProject().saveProject();
		String localWkspFolder = Project.getCurrentProject().getProjectDirectory();
		// Null means the comments dialog was cancelled, and the upload stops before the glass pane
		// or the worker is created.
		String comments = getUploadComments();
		if (comments == null)
			return;
		
		// The trailing slash marks the remote path as a folder. The final copy in
		// SyncWatershedPluginParent adds one again only if it is missing.
		remoteWkspFolder = remoteWkspFolder.concat("/");	

		// A final copy of the folder path so the anonymous SwingWorker can capture it.
		final String fRemoteWkspFolder = remoteWkspFolder;
		// The glass pane blocks the dialog until the final sync calls syncActionComplete on this
		// page, or until the upload setup fails.
		_waitingGlassPane = new WaitingGlassPane(this);
		String msg = TeamingI18n.getI18n("Upload.Msg.Uploading").getText();
		_waitingGlassPane.setGlassPane(msg);
		
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
		{
			@Override
			public Void doInBackground()
			{
				try
				{	
					// Together with the team subfolder count, the plugin names set how many
					// completions the parent waits for.
					Set<String> pluginsSyncd = TeamPropertiesPage.getPluginNames();
					List<String> excludeFolders = new ArrayList<String>();
					// The revision DSS path identifies this upload and is shared by every copy
					// action: the A part is the project name, the C part the current user, the D
					// part the current time set by RevisionUtilities, and the F part 1.
					DSSPathname pathname = new DSSPathname();
					pathname.setAPart(proj.getName());
					pathname.setCPart(RTS.getRTS().getUser());
					HecTime time = new HecTime();
					time.setCurrent();
					RevisionUtilities.setCurrentTimeInDPart(pathname);
					pathname.setFPart("1");
					String revisionDssPath = pathname.getPathname();
					
					// Groups of team subfolders, each copied by its own action and kept out of the
					// main watershed copy. Each group may list several folders.
					List<CaviFolder> caviInfo = new ArrayList<CaviFolder>();
					caviInfo.add(CaviFolder.CAVI);
					caviInfo.add(CaviFolder.MAPS);
					caviInfo.add(CaviFolder.WATERSHED_DATA);
					caviInfo.add(CaviFolder.SHARED);
					caviInfo.add(CaviFolder.SCRIPTS);
					caviInfo.add(CaviFolder.DASHBOARD);
					// Total number of subfolders across all groups. For example, six groups
					// listing 8 folders in all give 8, and with 3 plugin names the parent then
					// waits for 11 completions.
					int caviFolderCnt = 0;
					for (int i = 0; i < caviInfo.size(); i++)
					{
						caviFolderCnt += caviInfo.get(i).getFolders().length;
						//for each of the cavi folders, check to make sure the local directory exists
						String[] folders = caviInfo.get(i).getFolders();
						for (int j = 0; j < folders.length; j++)
						{
							String dir = getLocalFolder(folders[j]);
							// Missing local folders are created first so that each one can be
							// copied. A failed create is only logged.
							if (!FileManagerImpl.getFileManager().fileExists(dir))
							{
								boolean wasCreated = FileManagerImpl.getFileManager().createDirectory(dir);
								if (!wasCreated)
									System.out.println("uploadNowAction:failed to create missing local folder " + dir);
							}
						}
					}
					// caviInfo always holds six entries here, so the team folders are copied even
					// when no plugin names are configured.
					if (caviInfo.size() > 0)
					{
						//this object is the listener for the final watershed sync
						_syncParent2 = new SyncWatershedPluginParent(pluginsSyncd.size() + caviFolderCnt);
						// setWatershedSyncOptions must come before any addExcludeFolder call,
						// because exclude folders are stored relative to the local folder it sets.
						// This page is the parent of the final copy, which uses uploadAll true, no
						// forecast and no proxy.
						_syncParent2.setWatershedSyncOptions(localWkspFolder, fRemoteWkspFolder, 
							revisionDssPath, comments, 
							true, TeamPropertiesPage.this, false, null);
						for (int i = 0; i < caviInfo.size(); i++)
						{
							CaviFolder folderInfo = caviInfo.get(i);
							for (int f = 0; f < folderInfo.getFolders().length; f++)
							{
								String subFolder = folderInfo.getFolders()[f];
								String dir = getLocalFolder(subFolder);
								// Each subfolder is excluded from the final watershed copy,
								// because its own action copies it here.
								excludeFolders.add(dir);
								_syncParent2.addExcludeFolder(dir);
								// A folder that is still missing is skipped after being excluded,
								// so neither action copies it; it counts as done at once.
								if (!FileManagerImpl.getFileManager().fileExists(dir))
								{
									System.out.println("uploadNowAction:skipping missing local folder " + dir);
									_syncParent2.syncActionComplete(null);
									continue;
								}
								// The remote target is the subfolder path under the master
								// watershed subpath, with a trailing slash added if absent.
								String pluginWkspFolder = RMAIO.concatPath(
										getMasterWkspFolder(), subFolder);
								if (!pluginWkspFolder.endsWith("/"))
									pluginWkspFolder = pluginWkspFolder.concat("/");
								SyncOptions options = new SyncOptions(dir, pluginWkspFolder);
								options.setSyncParent(_syncParent2);
								// Shares the comments and revision DSS path used by every action
								// of this upload.
								options.setRevisionComments(comments);
								options.setRevisionDssPath(revisionDssPath);
								options.setCopyAllFiles(true);
								options.setIsForecast(false);
								options.setRecurseDirectories(true);
								SynchronizeWatershedAction action = 
									getSyncFileServer().copyLocalFolderToMaster(options);
								// A null action is not recorded in _actions and counts as done at once.
								if (action != null)
									_actions.add(action);
								else
									_syncParent2.syncActionComplete(null);
							}
						}
						
						Iterator<String> iter = pluginsSyncd.iterator();
						while (iter.hasNext())
						{
							String program = iter.next();
							// Names with no loaded plugin are skipped entirely: their folders are
							// neither created nor excluded, and they count as done at once.
							SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
							if (plugin == null)
							{
								_syncParent2.syncActionComplete(null);
								continue;
							}
							//create the local folder if it doesnt exist
							String dir = getPluginLocalFolder(program);
							if (!FileManagerImpl.getFileManager().fileExists(dir))
							{
								RmaFile file = FileManagerImpl.getFileManager().getFile(dir);
								boolean wasCreated = file.mkdirs();
								if (!wasCreated)
									System.out.println("uploadNowAction:failed to create folder " + dir);
							}
							
							excludeFolders.add(dir);
							_syncParent2.addExcludeFolder(dir);
							String pluginWkspFolder = getMasterPluginFolder(program);
							// A plugin with no master folder is excluded from the final copy but
							// gets no copy action of its own, so it counts as done at once.
							if (pluginWkspFolder == null)
							{
								_syncParent2.syncActionComplete(null);
								continue;
							}
							if (!pluginWkspFolder.endsWith("/"))
								pluginWkspFolder = pluginWkspFolder.concat("/");
							SyncOptions options = new SyncOptions(dir, pluginWkspFolder);
							options.setSyncParent(_syncParent2);
							options.setRevisionComments(comments);
							options.setRevisionDssPath(revisionDssPath);
							options.setCopyAllFiles(true);
							options.setIsForecast(false);
							options.setRecurseDirectories(true);
							SynchronizeWatershedAction action = 
								getSyncFileServer().copyLocalFolderToMaster(options);
							if (action != null)
								_actions.add(action);
							else
								_syncParent2.syncActionComplete(null);
						}						
					}
					
				}
				catch (Exception e)
				{
					// Exceptions are printed, the glass pane is removed and the upload is reported
					// as failed. done() does nothing, so completion is reported only through the
					// sync callbacks.
					System.out.println("uploadNowAction:exception during upload " + e);
					e.printStackTrace();
					SwingUtilities.invokeLater(() -> {
						_waitingGlassPane.resetGlassPane();
						JOptionPane.showMessageDialog(TeamPropertiesPage.this,
							TeamingI18n.getI18n("TeamingPage.Msg.UploadFailed").getText(),
							TeamingI18n.getI18n("TeamingPage.Msg.UploadFailed.Title").getText(), JOptionPane.WARNING_MESSAGE);
					});
				}
				
				return null;
			}	
			
			public void done()
			{
			}
		};
		// doInBackground runs on a worker thread, so this method returns at once while the glass
		// pane stays up.
		worker.execute();
		
	}

	/**
	 * Make sure there is a watershed subfolder.
	 * @param remoteWkspFolder
	 * @param showUploadFailedMsg
	 * @return true if this is a valid network location.  false if upload fails.
	 */
	private boolean isValidNetworkLocation(String remoteWkspFolder, boolean showUploadFailedMsg) 
	{
		//we gave it a name.  See if it is a location under an existing watershed folder.
		String oneFolderUp = RMAIO.getDirectoryFromPath(remoteWkspFolder);
		// Example: for //srv/team/MyShed, oneFolderUp is //srv/team and lastFolderPart is team. If
		// team is not the project subdirectory name, that subdirectory must exist under
		// //srv/team.
		String lastFolderPart = RMAIO.getFileFromPath(oneFolderUp);
		String watershedFldrName = ProjectLocations.getProjectSubdirectory(); 	
		// When the parent already carries the subdirectory name, the location is accepted as it
		// is.
		if (!lastFolderPart.equals(watershedFldrName))
		{
			String nextFolderToCheck = RMAIO.concatPath(oneFolderUp, watershedFldrName);
			File f = new File(nextFolderToCheck);
			// java.io.File is used directly, so this check reads the local or mapped file system
			// rather than the sync file server.
			if (!f.exists())
			{
				//give error message that the watershed subfolder does not exist.
				String msg = TeamingI18n.getI18n("TeamingPage.Msg.NoWatershedFolder").format(remoteWkspFolder);
				String title = TeamingI18n.getI18n("TeamingPage.Msg.NoWatershedFolder.Title").getText();
				JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
				return false;	
			}
				
			//a watershed folder exists under this name.  Ask the user if they wish to upload over it.
			String msg = TeamingI18n.getI18n("TeamingPage.Msg.FoundWatershedFolder").format(remoteWkspFolder);
			String title = TeamingI18n.getI18n("TeamingPage.Msg.FoundWatershedFolder.Title").getText();
			// Any answer but Yes, including closing the dialog, rejects the location.
			int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
			if (opt != JOptionPane.YES_OPTION)
			{
				if (showUploadFailedMsg)
				{
					msg = TeamingI18n.getI18n("TeamingPage.Msg.UploadFailed").getText();
					title = TeamingI18n.getI18n("TeamingPage.Msg.UploadFailed.Title").getText();
					JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
				}
				return false;
				
			}
			// Accepting points the chooser at the existing subdirectory, so later
			// getRemoteWkspFolder calls resolve to that subdirectory plus the project name.
			String folder = f.getAbsolutePath();
			_masterFolderFld.setText(folder);
			// Only the upload path saves the panel here. savePanel passes false, which keeps it
			// from calling itself again through this method.
			if (showUploadFailedMsg)
			{
				//we came from the upload button
				remoteWkspFolder = getRemoteWkspFolder();
				savePanel(Project.getCurrentProject());
			}
		}
		return true;
	}
	
	private static String getLocalFolder(String subFolder)
	{
		// Resolves a subfolder against the current project's directory through
		// Project.getAbsolutePath.
		return Project.getCurrentProject().getAbsolutePath(subFolder);
	}
	
	/**
	 * Subpath from the master folder that has been set up by the team 
	 * that points to the watershed plugin folder for the program passed in.  
	 * @param program
	 * @return
	 */
	private static String getMasterPluginFolder(String program)
	{
		return TeamUtils.getMasterPluginFolder(program);
	}
	
	/**
	 * Subpath from the master folder that has been set up by the team 
	 * that points to the watershed folder.  
	 * @return
	 */
	public String getMasterWkspFolder()
	{		
		return TeamUtils.getMasterWkspFolder();
	}

	/**
	 * Local folder that points to where the plugin writes to for the program passed in. 
	 * @param program
	 * @return
	 */
	public String getPluginLocalFolder(String program)
	{
		return TeamUtils.getPluginLocalFolder(program);	
	}
	
	private static Set<String> getPluginNames()
	{
		return TeamUtils.getPluginNames();
	}
	
	/**
	 * Gets the users comments so they can go in the comment for the revision.
	 * @return
	 */
	private String getUploadComments()
	{
		Project proj = Project.getCurrentProject();
		String title = TeamingI18n.getI18n("CommentsDlg.Title").format(proj.getTitleName());
		Window parent = SwingUtilities.windowForComponent(this);
		// The cast requires the page to sit inside a Dialog window. The modal dialog blocks here
		// until it is closed.
		EnterTextDlg dlg = new EnterTextDlg((Dialog)parent, title, true);
		dlg.setVisible(true);
		// Cancel yields null, which uploadNowAction treats as an abort; any entered text, even
		// empty, is returned as it is.
		if (dlg.isCanceled())
			return null;
		return dlg.getText();
	}
	
	/**
	 * Returns either the local file server or cwms remote file server,
	 * depending on which option was selected.
	 * @return
	 */
	private SharedWatershedFileServer getSyncFileServer()
	{
		// A new server object is made on every call and the radio is read at call time, so the
		// sync callbacks use whichever option is selected when they run.
		if (_localNetworkRadio.isSelected())
			return new LocalSharedWatershedFileServer();
		return new RemoteSharedWatershedFileServer();
	}
	
	/**
	 * Returns the selected option's subfolder that points to the project folder.
	 * @return
	 */
	private String getRemoteWkspFolder()
	{
		Project proj = Project.getCurrentProject();
		String prjDir = proj.getProjectDirectory(); //project directory
		// Only the last path element of the project directory is used; for example, C:/work/MyShed
		// gives MyShed.
		String prjDirName = RMAIO.getFileFromPath(prjDir);

		//a network folder was picked.  See if it is the watershed directory or parent.
		if (_localNetworkRadio.isSelected())
		{	
			// Example: picking //srv/team returns //srv/team/MyShed. Picking //srv/team/MyShed
			// returns it unchanged, because it already ends with the name.
			String path = _masterFolderFld.getPath();
			if (path == null || path.isEmpty())
				return null;

			//add the project directory name if they did not pick up to this point/
			if (!path.endsWith(prjDirName))
				return RMAIO.concatPath(path, prjDirName);
			
			//the project directory name is already part of the path.
			return path;
		}
		else
		{  //a cwms watershed directory was selected.  Find it based on the cwms home directory.
			//make sure we are connected to it so we can get the cwms home directory
			if (ServerSuiteUtil.isConnected())
			{
				try
				{
					// The server property CWMS_HOME locates the CWMS tree, so the result is
					// CWMS_HOME/watershed/ followed by the project folder name.
					String cwmsHome = ServerSuiteUtil.getFileManager().getServerProperty("CWMS_HOME");
					String path = RMAIO.concatPath(cwmsHome, "watershed");
					return RMAIO.concatPath(path, prjDirName);
				}
				catch (RemoteException re)
				{
					// A remote failure is logged and falls through to return null.
					System.out.println("getRemoteWkspFolder:exception getting CWMS_HOME from server " + re);
				}
			}					
		}
		return null;
	}
	
	/**
	 * The radio panel option has changed.  Update the enabled state
	 * of the controls.
	 */
	protected void radioAction()
	{
		// Each sub-panel is enabled only when its own radio is selected and the team box is
		// checked.
		boolean enabled = 
				_localNetworkRadio.isSelected() && _isTeamWatershedChk.isSelected();
		_localNetworkPanel.setEnabled(enabled);
		
		enabled =
				_cwmsServerRadio.isSelected() && _isTeamWatershedChk.isSelected();
		_cwmsServerPanel.setEnabled(enabled);
		
		
		if (_cwmsServerRadio.isSelected())
		{
			// The CWMS folder text is refreshed on every radio change, and upload is allowed only
			// while connected to the server.
			_cwmsServerFolderFld.setText(getCwmsMasterWkspFolder());
			_uploadNowButton.setEnabled(ServerSuiteUtil.isConnected());			
		}
		else
		{
			_uploadNowButton.setEnabled(true);
		}
	}
	
	
	private static String getCwmsMasterWkspFolder()
	{
		// Requires the current project to be a Watershed, because of the cast.
		return TeamUtils.getCwmsMasterWkspFolder((Watershed)Project.getCurrentProject());
	}

	/**
	 * @param enabled
	 */
	protected void setPanelEnabled(boolean enabled)
	{
		// Disabling the outer panel disables the radios and the upload button. radioAction then
		// sets the sub-panels from the radio and the check box.
		_panel.setEnabled(enabled);
		
		radioAction();
		
		//call this in case we were not connected, but just was.
		checkForLoggedIn();
	}
	
	public void fillPanel(Project project)
	{
		Watershed wksp = (Watershed)project;
		SharedWatershedOptions options = wksp.getSharedWatershedOptions();
		// Null options mean the watershed was never configured, so default values are shown
		// instead.
		if (options == null)
		{
			_isTeamWatershedChk.setSelected(false);
			//default to CWMS server if connected
			if (ServerSuiteUtil.isConnected())
			{
				// setSelected does not fire action listeners. The setPanelEnabled call at the end
				// runs radioAction to update the panels.
				_cwmsServerRadio.setSelected(true);
				_cwmsServerFolderFld.setText(getMasterWkspFolder());				
			}
			else
			{
				_localNetworkRadio.setSelected(true);
			}
			_masterFolderFld.setText("");
		}
		else
		{
			_isTeamWatershedChk.setSelected(options.isShared());
			if (options.getSharedLocation() == SharedLocation.CwmsServer)
			{
				// doClick(0) fires the radio's listener immediately, which runs radioAction with
				// the new selection.
				_cwmsServerRadio.doClick(0);
				_cwmsServerFolderFld.setText(getMasterWkspFolder());
			}
			else
			{
				_localNetworkRadio.doClick(0);				
			}
			// The stored path includes the project directory name, so only its parent is shown,
			// matching what the user picked; for example, //srv/team/MyShed shows //srv/team.
			String masterPath = options.getMasterWkspPath();
			if (masterPath != null)
				masterPath = RMAIO.getDirectoryFromPath(masterPath);
			_masterFolderFld.setText(masterPath);
		}
		setPanelEnabled(_isTeamWatershedChk.isSelected());
	}

	public boolean savePanel(Project project) 
	{
		Watershed wksp = (Watershed)project;
		
		boolean isTeam = _isTeamWatershedChk.isSelected();
		// A fresh SharedWatershedOptions is built on every save, so nothing is carried over from
		// the previous options.
		SharedWatershedOptions options = new SharedWatershedOptions();
		options.setShared(isTeam);
		SharedLocation loc = SharedLocation.CwmsServer;
		// For CWMS this is CWMS_HOME/watershed/ plus the project folder name, or null when
		// disconnected. For the local option it is the chooser folder plus the project folder
		// name.
		String path = getRemoteWkspFolder();
		if (_localNetworkRadio.isSelected())
		{
			// The folder is required and validated only when the team box is checked. An unchecked
			// box saves whatever path resolved, possibly null.
			if (isTeam)
			{
				//appends the project directory name to the picked folder.
				path = getRemoteWkspFolder();
				if (path == null
						|| path.isEmpty())
				{
					String msg = TeamingI18n.getI18n("Upload.Msg.EnterWksp").getText();
					String title = TeamingI18n.getI18n("Upload.Msg.EnterWksp.Title").getText();
					JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);

					return false;
				}
				//if a network folder was picked 
				if (!isValidNetworkLocation(path, false))
					return false;
				path = getRemoteWkspFolder();
			}

			// The location starts as CwmsServer and changes only here.
			loc = SharedLocation.LocalNetwork;
		}
		options.setSharedLocation(loc);
		
		options.setMasterWkspPath(path);
		
		
		wksp.setSharedWatershedOptions(options);
		// The teaming plugin is notified only after the watershed holds the new options.
		TeamingPlugin.getInstance().watershedTeamOptionsChanged(options);
		return true;
	}

	public String getTabName()
	{
		return TeamingI18n.getI18n("TeamingTab.Name").getText();
	}

	/**
	 * Callback from SynchronizeWatershedAction dialog.
	 */
	@Override
	public void syncActionComplete(SynchronizeWatershedAction parentAction)
	{		
		// Called last, as the parent of the final watershed copy started by
		// SyncWatershedPluginParent. It releases the lock on the remote watershed folder and then
		// shows the results.
		SharedWatershedFileServer server = getSyncFileServer();
		//set the lock to none.
		server.lockFolder(parentAction.getRemoteWatershedDir(), LockType.NotLocked);
		System.out.println("syncActionComplete:finished sync'ing " + 
				parentAction.getLocalWatershedDir());
		
		
		String title = 
			TeamingI18n.getI18n("Msg.UploadComplete.Title").getText();
		DisplaySyncResultsAction displayAction = new DisplaySyncResultsAction(parentAction, title);
		// The results cover the per-folder actions collected in _actions as well as the final
		// action.
		displayAction.setActions(_actions);
		displayAction.displaySyncResults(this);

		
		// Removes the glass pane put up in uploadNowAction.
		_waitingGlassPane.resetGlassPane();

	}
	
	/**
	 * For internal use only.  This is an internal class used to sync
	 * the watershed folder and subfolders.  syncActionComplete is
	 * synchronized so the separate actions are counted in a thread safe way.
	 */
	public class SyncWatershedPluginParent implements SyncParent
	{
		/**
		 * Number of completions received so far, compared with _numFoldersToSync to decide when
		 * the final copy starts.
		 */
		private int _numFoldersSyncd;
		private int _numFoldersToSync;
		private String _localWkspFolder;
		private String _remoteWkspFolder;
		private String _revisionDssPath; 
		private String _comments;
		private boolean _uploadAll;
		private SyncParent _parent;
		private boolean _isForecast;
		private ManagerProxy _proxy;
		/**
		 * Paths relative to _localWkspFolder that the final watershed copy skips.
		 */
		private List<String> _excludeFolders = new ArrayList<String>(); 
		/**
		 * Running sum of files copied across all folder actions.
		 */
		private int _numFilesSyncd;

		public SyncWatershedPluginParent(int numFoldersToSync)
		{
			_numFoldersToSync = numFoldersToSync;
		}
		
		public void addExcludeFolder(String excludeFolder)
		{
			// The path is stored relative to _localWkspFolder, so setWatershedSyncOptions must
			// have been called first.
			String folder = RMAIO.getRelativePath(_localWkspFolder, excludeFolder);
			_excludeFolders.add(folder);
		}
		
		public void setWatershedSyncOptions(String localWkspFolder, String remoteWkspFolder,
			String revisionDssPath, String comments, 
			boolean uploadAll, SyncParent parent, boolean isForecast, ManagerProxy proxy)
		{
			_localWkspFolder = localWkspFolder;
			_remoteWkspFolder = remoteWkspFolder;
			_revisionDssPath = revisionDssPath;
			_comments = comments;
			_uploadAll = uploadAll;
			_parent = parent;
			_isForecast = isForecast;
			_proxy = proxy;
		}
		


		/**
		 * Synchronized because folder actions may finish on different threads, and the counters
		 * and the final-copy decision must not interleave.
		 */
		@Override
		public synchronized void syncActionComplete(SynchronizeWatershedAction action) 
		{	
			//count the finished folders and the files copied; once all folders
			//are done, sync the rest of the watershed folder.
			_numFoldersSyncd++;
			// A null action stands for a folder that got no copy of its own.
			List<String> filesCopied = action == null ? null : action.getFilesCopied();
			int cnt = 0;
			if (filesCopied != null)
				cnt = filesCopied.size();
			_numFilesSyncd += cnt;
			System.out.println("syncActionComplete:synced " + _numFoldersSyncd +
				" of " + _numFoldersToSync);
			// Each folder's remote copy is unlocked as soon as that folder completes.
			SharedWatershedFileServer server = getSyncFileServer();
			//set the lock to none.
			if (action != null)
				server.lockFolder(action.getRemoteWatershedDir(), LockType.NotLocked);		
			// When the count reaches the total, for example the 11th of 11, the whole local
			// watershed folder is copied to the remote folder. The excluded subfolders are
			// skipped, and the outer page is the parent of this copy.
			if (_numFoldersSyncd >= _numFoldersToSync)
			{
				if (!_remoteWkspFolder.endsWith("/"))
					_remoteWkspFolder = _remoteWkspFolder.concat("/");
				SyncOptions options = new SyncOptions(_localWkspFolder, _remoteWkspFolder);
				options.setSyncParent(_parent);
				options.setRevisionComments(_comments);
				options.setRevisionDssPath(_revisionDssPath);
				options.setCopyAllFiles(_uploadAll);
				options.setIsForecast(_isForecast);
				options.setManagerProxy(_proxy);
				options.setExcludeFolders(_excludeFolders);
				getSyncFileServer().copyLocalFolderToMaster(options);
			}
		}
		
		public int getNumberOfFilesSyncd()
		{
			return _numFilesSyncd;
		}
	}

	@Override
	public void setSyncInProgress(boolean aSyncInProgress) 
	{

	}

	/**
	 * The glass pane can be reached only when the page sits in a JDialog; otherwise this returns
	 * null and setGlassPane does nothing.
	 */
	@Override
	public Component getGlassPane() 
	{
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof JDialog)
			return ((JDialog)w).getGlassPane();
		return null;
	}

	@Override
	public void setGlassPane(Component glassPane) 
	{
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof JDialog)
			((JDialog)w).setGlassPane(glassPane);
		
	}

	/**
	 * This page has no logical block tree or forecast node, so both methods return null.
	 */
	@Override
	public RmaJTree getLogicalBlockTree()
	{
		return null;
	}

	@Override
	public DefaultMutableTreeNode getForecastNode()
	{
		return null;
	}
}
