/*
 * Builds a check-box tree of the watershed's folder blocks and forecasts, and synchronizes the
 * checked ones with the file server in the chosen direction. fillForm builds the tree on first
 * show; it also finds the server file manager and the watershed's server folder, and without them
 * the dialog is not shown. saveForm turns each folder of each checked node into its own action,
 * records them all in _runningActions and starts them. syncActionComplete removes each finished
 * action, and when the list empties it re-enables the controls, refreshes revision information and
 * opens a forecast just downloaded.
 */
package hec2.rts.editors.sync;

import com.rma.client.Browser;
import com.rma.event.ProjectListener;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.tree.DefaultCheckBoxNode;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.serversuite.CwmsConnection;

import hec2.rts.action.watershedsynch.SyncDialog;
import hec2.rts.action.watershedsynch.SyncParent;
import hec2.rts.action.watershedsynch.SynchronizeForecastAction;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.model.Forecast;
import hec2.rts.model.SynchronizationType;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;
import hec2.rts.rmi.files.RmiLoginSession;
import hec2.rts.util.sync.RevisionUtilities;
import hec2.ui.ProgressMessageListener;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.tree.CheckBoxNode;
import rma.swing.tree.RmaJTree;

import rma.util.RMAIO;

/**
 * Uploads the open watershed's folders (its logical blocks: watershed data, maps, scripts, each
 * plug-in's folder) and forecasts to the file server, or downloads them from it into a chosen
 * folder. Each checked block is synchronized by its own action; the dialog's controls are off
 * until all of them have finished.
 */
@SuppressWarnings("serial")
public class WatershedSyncDialog extends RmaJDialog implements SyncParent, SyncDialog
{
	/**
	 * Fixed per dialog; it picks the title, whether the download folder row shows, which forecasts
	 * are listed and the revision info each action gets.
	 */
	private final SynchronizationType _syncType;
	/**
	 * Changing it through setShowForecastsOnly clears _formFilled, so the tree is rebuilt on the
	 * next show.
	 */
	private boolean _showForecastsOnly;
	private final WatershedSyncTree _syncTree;
	/**
	 * Null until fillForm runs; until then getSelectedNodes returns an empty list.
	 */
	private RootCheckBoxNode _root;
	private DefaultCheckBoxNode _forecastNode;
	private final JTextField _downloadLocationField = new JTextField(30);
	private final JButton _browseButton = new JButton("...");
	private final JButton _files2SyncButton = new JButton("Files...");
	private final JButton _revisionHistoryButton = new JButton("Revision History...");
	private final JButton _cancelSyncButton = new JButton("Cancel Synchronization");
	private final ButtonCmdPanel _buttonPanel = new ButtonCmdPanel(
			ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.APPLY_BUTTON | ButtonCmdPanel.CLOSE_BUTTON);
	private final ProjectListener _projectListener = new ProjectOpenedListener(this);
	/**
	 * Actions started by saveForm that have not yet completed; an empty list means no
	 * synchronization is running. Every access is synchronized on the list itself.
	 */
	private final List<SynchronizeWatershedAction> _runningActions = new ArrayList<>();
	/**
	 * Taken when the form is filled; server listings, existence checks and every action use it.
	 */
	private FileManager _fileManager;
	private String _remoteWkspFolder;
	/**
	 * Name of the forecast to open after a download, set when a forecast download completes.
	 */
	private String _pendingForecast;
	/**
	 * True once fillForm has succeeded; setVisible fills the form only while this is false.
	 */
	private boolean _formFilled;

	public WatershedSyncDialog(Frame parent, SynchronizationType syncType)
	{
		this(parent, syncType, false);
	}

	/**
	 * @param showForecastsOnly list only the forecasts, not the watershed's folders
	 */
	public WatershedSyncDialog(Frame parent, SynchronizationType syncType, boolean showForecastsOnly)
	{
		super(parent, false);
		_syncType = syncType;
		_showForecastsOnly = showForecastsOnly;
		_syncTree = new WatershedSyncTree(this);
		buildControls();
		pack();
		setLocationRelativeTo(parent);
	}

	private void buildControls()
	{
		setTitle((_syncType == SynchronizationType.Upload ? "Upload" : "Download") + " Watershed");
		// Swing does not hide the window on its own; closing goes through the window listener
		// added below.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WatershedSyncWindowListener(this));
		// A non-null tool tip text registers the tree with Swing's tool tip manager, so tips can
		// appear for each node.
		_syncTree.setToolTipText("");
		_syncTree.setCellRenderer(new TreeCellRenderer(this));
		_syncTree.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A single click toggles the node under the pointer.
				toggleNode(e);
			}
		});

		JPanel locationPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		locationPanel.add(new JLabel("Download to:"), gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		locationPanel.add(_downloadLocationField, gbc);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		locationPanel.add(_browseButton, gbc);
		// The folder row is shown only for downloads; uploads always use the project directory.
		locationPanel.setVisible(_syncType == SynchronizationType.Download);
		_browseButton.addActionListener(new DownloadLocationListener(this));
		_downloadLocationField.getDocument().addDocumentListener(new FormDocumentListener(this));

		JPanel actionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		actionsPanel.add(_files2SyncButton);
		actionsPanel.add(_revisionHistoryButton);
		actionsPanel.add(_cancelSyncButton);
		_files2SyncButton.addActionListener(new Files2SyncActionListener(this));
		_revisionHistoryButton.addActionListener(new RevisionHistoryActionListener(this));
		_cancelSyncButton.addActionListener(new CancelSyncListener(this));
		// Enabled only while a synchronization runs, through setSyncInProgress.
		_cancelSyncButton.setEnabled(false);

		JPanel south = new JPanel(new BorderLayout());
		south.add(actionsPanel, BorderLayout.NORTH);
		south.add(_buttonPanel, BorderLayout.SOUTH);
		_buttonPanel.addCmdPanelListener(new WatershedSyncButtonListener(this));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(locationPanel, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(_syncTree);
		scroll.setPreferredSize(new java.awt.Dimension(420, 360));
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
	}

	private void toggleNode(MouseEvent e)
	{
		TreePath path = _syncTree.getPathForLocation(e.getX(), e.getY());
		// Clicks outside a node, or while a run has disabled the tree, change nothing.
		if (path == null || !_syncTree.isEnabled())
		{
			return;
		}
		Object node = path.getLastPathComponent();
		if (node instanceof CheckBoxNode)
		{
			CheckBoxNode cbn = (CheckBoxNode) node;
			// Only the clicked node flips, and Apply is recomputed silently from the new
			// selection.
			cbn.setSelected(!cbn.isSelected());
			((DefaultTreeModel) _syncTree.getModel()).nodeChanged((DefaultMutableTreeNode) node);
			_syncTree.repaint();
			_buttonPanel.getButton(ButtonCmdPanel.APPLY_BUTTON).setEnabled(isValidForm(false));
		}
	}

	public void setShowForecastsOnly(boolean showForecastsOnly)
	{
		_showForecastsOnly = showForecastsOnly;
		_formFilled = false;
	}

	@Override
	public void setVisible(boolean visible)
	{
		// The first show fills the form; if that fails, for example with no watershed open or no
		// server login, the dialog stays hidden and the next show tries again.
		if (visible && !_formFilled && !fillForm())
		{
			return;
		}
		super.setVisible(visible);
	}

	/**
	 * The watershed's folder on the file server, the server home's watershed/ and its folder's
	 * name, for a team copy too (its master on the local network is no folder of the server); null
	 * when not logged in.
	 */
	public static String getRemoteWorkspaceFolder(Watershed watershed)
	{
		// The watershed folder's name is the last part of its project directory.
		return getRemoteWorkspaceFolder(RMAIO.getFileFromPath(watershed.getProjectDirectory()));
	}

	/**
	 * The folder on the file server of the watershed whose folder is named so:
	 * CWMS_HOME/watershed/name; null when not logged in.
	 */
	public static String getRemoteWorkspaceFolder(String watershedFolderName)
	{
		RmiFileManager fm = CwmsConnection.getFileManager();
		if (fm == null || watershedFolderName == null)
		{
			return null;
		}
		try
		{
			// With a CWMS_HOME of H and a folder name W the result is H/watershed/W; a remote
			// failure gives null, as when not logged in.
			String dir = RMAIO.concatPath(fm.getServerProperty("CWMS_HOME"), "watershed");
			return RMAIO.concatPath(dir, watershedFolderName);
		}
		catch (java.rmi.RemoteException e)
		{
			return null;
		}
	}

	/** The file server's file manager, or null when not logged in. */
	private static FileManager getServerFileManager()
	{
		// The connection's RMI file manager is preferred; failing that, an RMI login session with
		// server info supplies one; otherwise there is none.
		RmiFileManager rmi = CwmsConnection.getFileManager();
		if (rmi != null)
		{
			return new RemoteFileManagerAdapter(rmi);
		}
		if (Browser.getBrowser() instanceof RmiLoginSession)
		{
			RmiLoginSession session = (RmiLoginSession) Browser.getBrowser();
			if (session.getRmiServerInfo() != null)
			{
				return session.getFileManager(session.getRmiServerInfo());
			}
		}
		return null;
	}

	private boolean fillForm()
	{
		Project project = Project.getCurrentProject();
		if (!(project instanceof Watershed))
		{
			JOptionPane.showMessageDialog(getParent(), "Open a watershed first.", getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		Watershed wksp = (Watershed) project;
		_fileManager = getServerFileManager();
		// No file manager means no server folder, which stops the fill with the login message.
		_remoteWkspFolder = _fileManager == null ? null : getRemoteWorkspaceFolder(wksp);
		if (_remoteWkspFolder == null)
		{
			JOptionPane.showMessageDialog(getParent(), "Log in to a file server first.", getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		String prjDir = wksp.getProjectDirectory();
		// The folder field defaults to the project directory only when it is empty, so an earlier
		// choice survives a refill.
		if (_downloadLocationField.getText().isEmpty())
		{
			_downloadLocationField.setText(prjDir);
		}

		_root = new RootCheckBoxNode(this, wksp.getName());
		_root.setServerWatershedFolder(_remoteWkspFolder);
		DefaultTreeModel model = new DefaultTreeModel(_root);
		_syncTree.setModel(model);
		_syncTree.setRootVisible(true);
		if (!_showForecastsOnly)
		{
			// Watershed Data covers three folders and does not recurse, while Maps, Shared and
			// Scripts do; these four pass true for updateWkspFile and the plug-in blocks pass
			// false.
			addBlock("Watershed Data", false, true, RMAIO.concatPath(prjDir, "study"), RMAIO.concatPath(prjDir, "reports"),
					RMAIO.concatPath(prjDir, "layouts"));
			addBlock("Maps", true, true, RMAIO.concatPath(prjDir, "maps"));
			addBlock("Shared", true, true, RMAIO.concatPath(prjDir, "shared"));
			addBlock("Scripts", true, true, RMAIO.concatPath(prjDir, "scripts"));
			for (SimpleRtsPlugin plugin : RtsPluginManager.getPlugins())
			{
				// A plug-in without a directory uses its name, and a relative result is placed
				// under the project directory, so plug-in X with no directory becomes <project>/X.
				String pluginDir = plugin.getDirectory() == null ? plugin.getName() : plugin.getDirectory();
				if (!RMAIO.isFullPath(pluginDir))
				{
					pluginDir = RMAIO.concatPath(prjDir, pluginDir);
				}
				addBlock(plugin.getName(), true, false, pluginDir);
			}
		}
		else
		{
			// With forecasts only, the watershed root is hidden and the Forecasts node is the only
			// branch shown.
			_syncTree.setRootVisible(false);
		}
		// The Forecasts node is added in both modes, even when no forecast goes under it.
		_forecastNode = new DefaultCheckBoxNode("Forecasts", _syncTree);
		_root.add(_forecastNode);
		addForecasts(wksp);
		model.reload();
		_syncTree.expandAll(true);
		if (_syncType == SynchronizationType.Download)
		{
			EventQueue.invokeLater(new NoForecastsRunnable(this, wksp));
		}
		// Apply stays off until a node is checked.
		_buttonPanel.getButton(ButtonCmdPanel.APPLY_BUTTON).setEnabled(false);
		_formFilled = true;
		return true;
	}

	private void addBlock(String name, boolean recurse, boolean updateWkspFile, String... folders)
	{
		LogicalBlockNode node = new LogicalBlockNode(name, recurse, _syncTree, folders);
		node.setServerWatershedFolder(_remoteWkspFolder);
		node.setUpdateWkspFile(updateWkspFile);
		_root.add(node);
	}

	/** The forecasts here (upload) or on the server (download). */
	private void addForecasts(Watershed wksp)
	{
		// The server keeps the forecasts as a watershed location does: forecast/<forecast>/<watershed>
		// beside watershed/<watershed>; a forecast only on the server comes to the same place here
		String basin = RMAIO.getFileFromPath(_remoteWkspFolder);
		// Each path goes two levels up from a watershed folder and then into forecast: a server
		// folder H/watershed/W gives H/forecast and basin W, and the local project folder is
		// treated the same way.
		String remoteForecasts = RMAIO.concatPath(RMAIO.getDirectoryFromPath(RMAIO.getDirectoryFromPath(_remoteWkspFolder)), "forecast");
		String localForecasts = RMAIO.concatPath(RMAIO.getDirectoryFromPath(RMAIO.getDirectoryFromPath(wksp.getProjectDirectory())), "forecast");
		if (_syncType == SynchronizationType.Upload)
		{
			for (ManagerProxy proxy : wksp.getManagerProxyListForType(Forecast.class))
			{
				// Forecasts that cannot be loaded, or whose folder does not exist locally, are not
				// listed for upload.
				String localFolder = forecastDirectory(proxy);
				if (localFolder == null || !FileManagerImpl.getFileManager().fileExists(localFolder))
				{
					continue;
				}
				ForecastNode node = new ForecastNode(proxy, true, _syncTree, localFolder);
				// The server folder is the forecast's name in file-name form under forecast/, and
				// the files go to its basin subfolder.
				String serverFolder = RMAIO.concatPath(remoteForecasts, RMAIO.userNameToFileName(proxy.getName()));
				node.setDestFolders(RMAIO.concatPath(serverFolder, basin));
				// a block's records are kept in its server folder under its local folder's name
				node.setServerWatershedFolder(serverFolder);
				_forecastNode.add(node);
			}
			return;
		}
		List<String> names = new ArrayList<>();
		// For a download, each server forecast folder that holds a folder for this basin is
		// listed; a null listing lists nothing.
		List<Identifier> entries = _fileManager.getFileList(remoteForecasts, null, false);
		if (entries != null)
		{
			for (Identifier id : entries)
			{
				if (id != null && id.isDirectory() && _fileManager.fileExists(RMAIO.concatPath(id.getPath(), basin)))
				{
					names.add(RMAIO.getFileFromPath(id.getPath()));
				}
			}
		}
		for (String name : names)
		{
			String serverFolder = RMAIO.concatPath(remoteForecasts, name);
			// A listed folder that matches a local forecast's file-name form reuses that forecast
			// and its folder; otherwise the node targets forecast/<name>/<basin> beside the local
			// watershed.
			ManagerProxy local = forecastProxy(wksp, name);
			// a forecast of the watershed is replaced as that forecast; one it lacks is added to it
			ForecastNode node = local != null ? new ForecastNode(local, true, _syncTree, forecastDirectory(local))
					: new ForecastNode(RMAIO.userNameToFileName(wksp.getName()), name, true, _syncTree, RMAIO.concatPath(RMAIO.concatPath(localForecasts, name), basin));
			node.setDestFolders(RMAIO.concatPath(serverFolder, basin));
			node.setServerWatershedFolder(serverFolder);
			_forecastNode.add(node);
		}
	}

	/** The watershed's forecast that is kept in the server folder of that name, or null. */
	private static ManagerProxy forecastProxy(Project wksp, String folderName)
	{
		ManagerProxy local = null;
		for (ManagerProxy proxy : wksp.getManagerProxyListForType(Forecast.class))
		{
			// Each forecast name in file-name form is compared to the folder name; with several
			// matches, the last one is kept.
			local = folderName.equals(RMAIO.userNameToFileName(proxy.getName())) ? proxy : local;
		}
		return local;
	}

	/** The folder of the forecast's files. */
	private static String forecastDirectory(ManagerProxy proxy)
	{
		// Loads the forecast manager when it is not loaded yet, so listing forecasts can load each
		// of them.
		Forecast forecast = (Forecast) (proxy.isLoaded() ? proxy.getManager() : proxy.loadManager());
		return forecast == null ? null : forecast.getForecastDirectory();
	}

	/** The checked blocks and forecasts. */
	private List<LogicalBlockNode> getSelectedNodes()
	{
		List<LogicalBlockNode> nodes = new ArrayList<>();
		if (_root == null)
		{
			return nodes;
		}
		// Walks the whole tree depth-first with the root excluded, so checked nodes at any depth,
		// forecasts included, are collected.
		Enumeration<?> e = _root.depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			Object node = e.nextElement();
			if (node != _root && node instanceof LogicalBlockNode && ((LogicalBlockNode) node).isSelected())
			{
				nodes.add((LogicalBlockNode) node);
			}
		}
		return nodes;
	}

	public boolean isValidForm(boolean showMessage)
	{
		String msg = null;
		// The first failing check sets the message: nothing checked, then, for downloads, an empty
		// folder field.
		if (getSelectedNodes().isEmpty())
		{
			msg = "Check the folders or forecasts to synchronize.";
		}
		else if (_syncType == SynchronizationType.Download && _downloadLocationField.getText().trim().isEmpty())
		{
			msg = "Enter the folder to download to.";
		}
		if (msg != null && showMessage)
		{
			JOptionPane.showMessageDialog(this, msg, getTitle(), JOptionPane.WARNING_MESSAGE);
		}
		return msg == null;
	}

	/** Starts the synchronization of every checked block and forecast. */
	public void saveForm()
	{
		boolean upload = _syncType == SynchronizationType.Upload;
		String prjDir = Project.getCurrentProject().getProjectDirectory();
		// Uploads read from the project directory, and downloads write under the chosen folder.
		String localBase = upload ? prjDir : _downloadLocationField.getText().trim();
		List<SynchronizeWatershedAction> actions = new ArrayList<>();
		for (LogicalBlockNode node : getSelectedNodes())
		{
			String[] folders = node.getFolders();
			// Each folder of a node gets its own action, so Watershed Data can start up to three.
			for (int i = 0; i < folders.length; i++)
			{
				// an upload sends only the folders the watershed has
				if (upload && !FileManagerImpl.getFileManager().fileExists(folders[i]))
				{
					continue;
				}
				SynchronizeWatershedAction action;
				String localDir;
				String remoteDir;
				if (node instanceof ForecastNode)
				{
					ForecastNode fnode = (ForecastNode) node;
					SynchronizeForecastAction faction = new ForecastSyncAction(this, _fileManager);
					// a forecast that an earlier download in this window added is the watershed's now
					faction.setForecastProxy(fnode.getManagerProxy() != null ? fnode.getManagerProxy()
							: forecastProxy(Project.getCurrentProject(), fnode.getName()));
					// The server watershed's forecast list (cavi/forecast.wtrshd, beside the forecast files);
					// the synchronizer adds this one to it.
					String forecastList = RMAIO.concatPath(RMAIO.concatPath(_remoteWkspFolder, "cavi"), "forecast.wtrshd");
					faction.setForecastWkspFile(new Identifier(forecastList, _fileManager.getFile(forecastList)));
					action = faction;
					// a forecast comes into its own folder in the watershed's location, as Replace from Server brings it
					localDir = folders[i];
					// Uses the forecast node's destination folder at the same index, or its server
					// folder when it has fewer destinations than folders.
					remoteDir = fnode.getDestFolders() != null && fnode.getDestFolders().length > i
							? fnode.getDestFolders()[i] : node.getServerWatershedFolder();
				}
				else
				{
					// Folders are mapped by their path relative to the project: <project>/maps
					// goes to <server folder>/maps and, on download, to <download folder>/maps.
					String relative = RMAIO.getRelativePath(prjDir, folders[i]);
					remoteDir = RMAIO.concatPath(_remoteWkspFolder, relative);
					// and a download brings only the folders the server's watershed has
					if (!upload && !_fileManager.fileExists(remoteDir))
					{
						continue;
					}
					action = new WatershedSyncAction(this, upload, _fileManager);
					localDir = RMAIO.concatPath(localBase, relative);
				}
				configure(action, node, localDir, remoteDir, upload);
				actions.add(action);
			}
		}
		// With nothing to synchronize, the controls stay as they are.
		if (actions.isEmpty())
		{
			return;
		}
		// All actions are registered before any starts, so one that completes at once cannot empty
		// the list while others are still waiting to start.
		synchronized (_runningActions)
		{
			_runningActions.addAll(actions);
		}
		// Controls are disabled before the first action runs.
		setSyncInProgress(true);
		for (SynchronizeWatershedAction action : actions)
		{
			action.actionPerformed(null);
		}
	}

	private void configure(SynchronizeWatershedAction action, LogicalBlockNode node, String localDir, String remoteDir,
			boolean upload)
	{
		String title = upload ? "Upload" : "Download";
		Browser.getBrowserFrame().getMessagesView().getMessageView(title, true);
		ProgressMessageListener listener = new ProgressMessageListener(title);
		action.setType(node.getName());
		action.setIsDownload(!upload);
		action.setFileManager(_fileManager);
		action.setLocalWatershedDetails(node.getName(), localDir);
		Identifier remote = new Identifier(remoteDir);
		remote.setIsDirectory(true);
		action.setRemoteWatershedDetails(node.getName(), remote);
		action.setRecurseFolders(node.shouldRecurse());
		action.setProgressListener(listener);
		action.setParent(this);
		if (upload)
		{
			// An upload records a revision path built from the block name and its remote revision,
			// with a note naming the current user.
			action.setRevisionInfo(RevisionUtilities.getUploadRevisionDssPath(node.getName(), node.getRemoteRevision()),
					"Uploaded by " + Browser.getBrowser().getUser());
		}
		else
		{
			// a download takes the latest revision on the server, which it records locally
			action.setRevisionInfo(node.getLatestRemoteRevisionDssPath(), null);
		}
	}

	@Override
	public void syncActionComplete(SynchronizeWatershedAction syncAction)
	{
		boolean allDone;
		// isDownload may return null; only a true value counts as a download.
		if (syncAction instanceof SynchronizeForecastAction && Boolean.TRUE.equals(syncAction.isDownload()))
		{
			// the forecast is opened by its own name, a forecast only on the server was listed by its folder's
			ManagerProxy proxy = forecastProxy(Project.getCurrentProject(), RMAIO.userNameToFileName(syncAction.getType()));
			// The local forecast whose file-name form matches the action's type supplies its own
			// name; otherwise the type itself is kept.
			_pendingForecast = proxy != null ? proxy.getName() : syncAction.getType();
		}
		synchronized (_runningActions)
		{
			// Removing and testing under the lock means only the completion that removes the last
			// action sees the list empty.
			_runningActions.remove(syncAction);
			allDone = _runningActions.isEmpty();
		}
		if (allDone)
		{
			// Controls, revision info and the forecast opening are updated on the event thread.
			EventQueue.invokeLater(() -> {
				setSyncInProgress(false);
				if (_root != null)
				{
					Enumeration<?> e = _root.depthFirstEnumeration();
					while (e.hasMoreElements())
					{
						Object node = e.nextElement();
						if (node instanceof LogicalBlockNode)
						{
							((LogicalBlockNode) node).updateRevisionInfo();
						}
					}
					_syncTree.repaint();
				}
				if (_pendingForecast != null && Project.getCurrentProject() instanceof Watershed)
				{
					openForecast();
				}
			});
		}
	}

	/** Opens the forecast just downloaded. */
	public void openForecast()
	{
		if (_pendingForecast != null)
		{
			// The forecast opens in a later event, after the current one finishes.
			EventQueue.invokeLater(new OpenForecastRunnable(this));
		}
	}

	public void cancelSyncronization()
	{
		List<SynchronizeWatershedAction> running;
		synchronized (_runningActions)
		{
			// Cancels run on a copy, so the list can change while actions are being cancelled.
			running = new ArrayList<>(_runningActions);
		}
		for (SynchronizeWatershedAction action : running)
		{
			action.cancel();
		}
	}

	public void closeWindow()
	{
		boolean running;
		synchronized (_runningActions)
		{
			running = !_runningActions.isEmpty();
		}
		if (running)
		{
			int answer = JOptionPane.showConfirmDialog(this, "Cancel the synchronization in progress?", getTitle(),
					JOptionPane.YES_NO_OPTION);
			// Any answer but Yes keeps the dialog open and the run going.
			if (answer != JOptionPane.YES_OPTION)
			{
				return;
			}
			cancelSyncronization();
		}
		// The project listener is removed before the dialog is disposed.
		Project.removeStaticProjectListener(_projectListener);
		setVisible(false);
		dispose();
	}

	/** Lets the user pick the folder to download to. */
	public void downloadLocationChanged()
	{
		JFileChooser chooser = new JFileChooser(_downloadLocationField.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Only an approved choice replaces the field text.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			_downloadLocationField.setText(chooser.getSelectedFile().getPath());
		}
	}

	public void files2SyncAction()
	{
		new Files2SyncDialog(this).setVisible(true);
	}

	public void revisionHistoryAction()
	{
		List<LogicalBlockNode> nodes = getSelectedNodes();
		// History is shown only for checked nodes.
		if (nodes.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Check the folders to show the history of.", getTitle(),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		RevisionHistoryDialog dlg = new RevisionHistoryDialog(this);
		dlg.setDssManager(new DssFileManagerProxy(true));
		dlg.fillForm(nodes);
		dlg.setVisible(true);
	}

	protected String getToolTipFromNode(MouseEvent e)
	{
		TreePath path = _syncTree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
		{
			return null;
		}
		Object obj = path.getLastPathComponent();
		return obj instanceof LogicalBlockNode ? ((LogicalBlockNode) obj).getToolTipText() : null;
	}

	@Override
	public RmaJTree getLogicalBlockTree()
	{
		return _syncTree;
	}

	@Override
	public DefaultMutableTreeNode getForecastNode()
	{
		return _forecastNode;
	}

	@Override
	public void setSyncInProgress(boolean inProgress)
	{
		_syncTree.setEnabled(!inProgress);
		_cancelSyncButton.setEnabled(inProgress);
		_buttonPanel.getButton(ButtonCmdPanel.OK_BUTTON).setEnabled(!inProgress);
		// Apply returns only when the form is also valid; OK, the tree, the field and Cancel
		// follow the run state.
		_buttonPanel.getButton(ButtonCmdPanel.APPLY_BUTTON).setEnabled(!inProgress && isValidForm(false));
		_downloadLocationField.setEnabled(!inProgress);
		_syncTree.repaint();
	}

	/**
	 * Package-level static accessors expose the dialog's private state without public getters.
	 */
	static ButtonCmdPanel getButtonPanel(WatershedSyncDialog dialog)
	{
		return dialog._buttonPanel;
	}

	static JTextField getDownloadLocationField(WatershedSyncDialog dialog)
	{
		return dialog._downloadLocationField;
	}

	static String getForecastName(WatershedSyncDialog dialog)
	{
		return dialog._pendingForecast;
	}

	static void setPendingForecast(WatershedSyncDialog dialog, String forecastName)
	{
		dialog._pendingForecast = forecastName;
	}

	static ProjectListener getProjectListener(WatershedSyncDialog dialog)
	{
		return dialog._projectListener;
	}

	/** The root of the forecasts, which the watershed root's check box leaves alone. */
	static DefaultMutableTreeNode getRootNode(WatershedSyncDialog dialog)
	{
		return dialog._forecastNode;
	}

	static WatershedSyncTree getSyncTree(WatershedSyncDialog dialog)
	{
		return dialog._syncTree;
	}

	static SynchronizationType getSyncType(WatershedSyncDialog dialog)
	{
		return dialog._syncType;
	}

	static boolean hasNoForecasts(WatershedSyncDialog dialog)
	{
		// True before the form is filled, or when no forecast is listed.
		return dialog._forecastNode == null || dialog._forecastNode.getChildCount() == 0;
	}
}
