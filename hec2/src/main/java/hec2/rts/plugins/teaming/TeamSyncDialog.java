/*
 * Builds a modal dialog that shows the current watershed's folder blocks and its forecasts as a
 * check-box tree, above a ForecastTeamingTab that carries out upload, download, diff and protect
 * against a shared master folder. The constructors run buildControls, addListeners, sizing and
 * then fillForm. fillForm reads the project's shared-watershed options, picks a file manager and
 * master folder, and fills the tree; if sharing is not configured it leaves _formFilled false, so
 * setVisible will not show the dialog. Selecting a row passes that node's local and master folder
 * pair to the teaming tab. Closing is refused while setSyncInProgress(true) is in effect, and
 * hiding removes the file watchers that fillForm added.
 */
package hec2.rts.plugins.teaming;

import com.rma.client.Browser;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.tree.DefaultCheckBoxNode;
import com.rma.ui.IconNode;

import hec.csinterface.RmiFileDialog;
import hec.serversuite.ServerSuiteUtil;

import hec2.model.ProgramOrderItem;
import hec2.rts.action.watershedsynch.SyncDialog;
import client.RtsPreferences;
import hec2.rts.editors.sync.ForecastNode;
import hec2.rts.editors.sync.LogicalBlockNode;
import hec2.rts.model.Forecast;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugins.teaming.action.DownloadFolderAction;
import hec2.rts.plugins.teaming.action.FolderDiffAction;
import hec2.rts.plugins.teaming.action.UploadFolderAction;
import hec2.rts.plugins.teaming.action.UploadProtectAction;
import hec2.rts.plugins.teaming.action.WatershedDownloadFolderAction;
import hec2.rts.plugins.teaming.action.WatershedFolderDiffAction;
import hec2.rts.plugins.teaming.action.WatershedUploadFolderAction;
import hec2.rts.plugins.teaming.action.WatershedUploadProtectAction;
import hec2.rts.plugins.teaming.model.MasterFolderListener;
import hec2.rts.plugins.teaming.model.PluginFolderInfo;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.plugins.teaming.ui.SyncLegendPanel;
import hec2.rts.plugins.teaming.ui.UserNotifier;
import hec2.rts.ui.synchronize.RootCheckBoxNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.tree.CheckBoxEditorRenderer;
import rma.swing.tree.RmaJTree;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * Implements SyncDialog and hands itself to the watershed-specific download, upload and diff
 * actions it creates, so those actions can reach this tree, the forecast node and the in-progress
 * flag.
 */
public class TeamSyncDialog extends RmaJDialog implements SyncDialog
{
	/**
	 * Shared with the teaming tab, and read by the MasterFolderListener created in buildControls,
	 * which takes its selection path from here.
	 */
	private RmaJTree _logicalBlockTree;
	     
	private ForecastTeamingTab _teamPanel;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Set from the fillForm argument; when true only forecasts are offered, and a watershed
	 * missing from the master location blocks forecast upload.
	 */
	private boolean _showForecastsOnly;
	private Watershed _wksp;
	private RootCheckBoxNode _root;
	/**
	 * Built in fillForm and exposed through getForecastNode; addForecastProxies adds one
	 * ForecastNode child per usable forecast.
	 */
	DefaultCheckBoxNode _forecastNode;
	/**
	 * Null when the watershed is not shared; otherwise the local or remote manager chosen by
	 * getFileManager.
	 */
	private FileManager _fm;
	private SyncLegendPanel _legendPanel;
	private JSplitPane _splitter;
	private JPanel _topPanel;
	private String _revisionComments;
	
	/**
	 * Stays false when fillForm bails out on an unconfigured watershed, and setVisible(true) then
	 * does nothing.
	 */
	private boolean _formFilled;
	/**
	 * While true, closeDialog ignores both the Close button and the window close box.
	 */
	private boolean _syncInProgress;
	/**
	 * Shows the master folder path; a right-click opens a Browse popup, which is suppressed when
	 * the text is empty.
	 */
	private JLabel _masterFolderLoc;
	
	/**
	 * The order matters: fillForm must run after buildControls because it writes into the label,
	 * tree and teaming tab created there. setSize after pack replaces the packed size with a fixed
	 * 550 by 650.
	 */
	public TeamSyncDialog(Frame parent, boolean showForecastOnly)
	{
		super(parent, true);		// modal

		buildControls();
		addListeners();

		pack();
		setSize(550, 650);
		
		fillForm(showForecastOnly);
		setLocationRelativeTo(getParent());
	}
	/**
	 * Same construction sequence as the Frame constructor, for dialogs owned by another dialog.
	 */
	public TeamSyncDialog(Dialog parent, boolean showForecastOnly)
	{
		super(parent, true);		// modal

		buildControls();
		addListeners();

		pack();
		setSize(550, 650);

		fillForm(showForecastOnly);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Lays out the master folder row, tree and legend in a top panel, splits that vertically above
	 * the teaming tab, and puts a command button panel at the bottom.
	 */
	private void buildControls()
	{
		// The close box does nothing by itself; windowClosing routes through closeDialog, so an
		// in-progress sync can veto closing.
		setSystemClosable(false);
		setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );

		String title = TeamingI18n.getI18n("SyncDlg.Title").getText();
		setTitle(title);
		getContentPane().setLayout(new GridBagLayout());
		
		_topPanel = new JPanel( new GridBagLayout() );
		
		JLabel label = TeamingI18n.getI18n("TeamingPage.Label.MasterFolder").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(label, gbc);
		_masterFolderLoc = new JLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(_masterFolderLoc, gbc);
		
		// Tooltips come from getToolTipFromNode, so each row can show its own node's text.
		_logicalBlockTree = new RmaJTree()
		{
			@Override
			public String getToolTipText(MouseEvent e)
			{
				return getToolTipFromNode(e);
			}

		};
		_logicalBlockTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		_logicalBlockTree.setToolTipText(""); // registers the tree with the tooltip manager so our override is used

		_logicalBlockTree.setRowHeight(_logicalBlockTree.getRowHeight() + 4);
		// This renderer, not TreeCellRenderer, is the one the tree uses; it colors block rows by
		// upload status.
		_logicalBlockTree.setCellRenderer(new IconTreeCellRenderer());
		_logicalBlockTree.setShowsRootHandles(true);

		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(new JScrollPane(_logicalBlockTree), gbc);

		// add legend...
		_legendPanel = new SyncLegendPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		_topPanel.add(_legendPanel, gbc);

		// The tab is subclassed so that every action factory returns its watershed variant; the
		// download, upload and diff actions also receive this dialog.
		_teamPanel = new ForecastTeamingTab(_logicalBlockTree, false)
											{
												@Override
												protected UploadProtectAction createUploadProtectAction()
												{
													return new WatershedUploadProtectAction(this);
												}
												@Override
												protected DownloadFolderAction createDownloadFolderAction()
												{
													return new WatershedDownloadFolderAction(this, TeamSyncDialog.this);
												}
												@Override
												protected UploadFolderAction createUploadFolderAction()
												{
													return new WatershedUploadFolderAction(this, TeamSyncDialog.this);
												}
												@Override
												protected FolderDiffAction createDiffAction()
												{
													return new WatershedFolderDiffAction(this, TeamSyncDialog.this);
												}
												@Override
												protected MasterFolderListener createMasterFolderListener(Set<PluginFolderInfo> infos, UserNotifier notifier, ForecastTeamingTab forecastTeamingTab)
												{
													// The listener reads the selection from this
													// dialog's block tree instead of using its own
													// default.
													MasterFolderListener listener = new MasterFolderListener(infos, getFileServer(), notifier, this)
													{
														@Override
														protected TreePath getSelectionPath()
														{
															return _logicalBlockTree.getSelectionPath();
														}
														
													};
													return listener;
												}

											};
		_splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _topPanel, _teamPanel);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_splitter, gbc);
		

		// addListeners treats an action id of 256 as the close request, so this argument and that
		// case label must change together.
		_cmdPanel = new ButtonCmdPanel(256);
		
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add( _cmdPanel, gbc);
		// A proportional divider location has no effect until the split pane is realized and has a
		// size, so it is deferred to the event queue: 0.6 gives the tree area 60 percent of the
		// height.
		EventQueue.invokeLater( new Runnable()
								{
									@Override
									public void run()
									{
										_splitter.setDividerLocation(.6);
									}
								} );
	}

	/**
	 * Wires the close button and the window close box to closeDialog, tree selection changes to
	 * treeRowSelected, and right-clicks on the master folder label to the browse popup.
	 */
	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
								{
									@Override
									public void buttonCmdActionPerformed(ActionEvent e)
									{
										switch(e.getID())
										{
											case 256:
												closeDialog(); 
												break;
										}
									}
									
								});
		_logicalBlockTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
								{
									@Override
									public void valueChanged(TreeSelectionEvent e)
									{
										treeRowSelected();
									}
									
								});
		this.addWindowListener( new WindowAdapter()
								{
									@Override
									public void windowClosing( WindowEvent e )
									{
										closeDialog(); 
									}
								} );
		
		_masterFolderLoc.addMouseListener( new MouseAdapter()
			{
				@Override
				public void mouseReleased( MouseEvent e )
				{
					// Checks both tests on release because some platforms report the popup trigger
					// on press instead, and a right button release still opens the menu there.
					if( e.isPopupTrigger() || SwingUtilities.isRightMouseButton( e ) )
						displayPopupForMasterFolder(e.getPoint());
				}
			} );

	}

	/**
	 * The point is in the label's own coordinates, so the popup appears where the user clicked;
	 * nothing shows when no master folder is known.
	 */
	protected void displayPopupForMasterFolder(Point p)
	{
		String text = _masterFolderLoc.getText();
		if( text == null || text.isEmpty() )
			return;
		
		JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Browse...");
		popup.add(menuItem);
		menuItem.addActionListener( new ActionListener()
									{
										@Override
										public void actionPerformed(ActionEvent e)
										{
											displayMasterBrowser();
										}
									} );
		
		popup.show(_masterFolderLoc, p.x, p.y);
	}
	/**
	 * For a CwmsServer location the folder is browsed with a remote file dialog that starts at the
	 * master path; otherwise the folder is handed to explorer.exe, and a launch failure is only
	 * printed to the console.
	 */
	protected void displayMasterBrowser()
	{
		String folder = _masterFolderLoc.getText();
		
		if( TeamUtils.getSharedWatershedLocation() == SharedLocation.CwmsServer )
		{
			RmiFileDialog dlg = new RmiFileDialog(this, false, true);
			dlg.setFileOpener(ServerSuiteUtil.getRemoteFileOpener());
			dlg.setTitle("Browse");
			dlg.setStartDir(folder);
			dlg.setVisible(true);
		}
		else
		{
			RmaFile file = FileManagerImpl.getFileManager().getFile(folder);
			try
			{
				// on Windows, this brings up an Explorer window
				Runtime.getRuntime().exec(new String[] { "explorer.exe", folder });
			}
			catch(IOException e)
			{
				System.out.println("exportProjectDirAction:Exception "+e);
			}
		}
	}
	
	/**
	 * Hides rather than disposes, so setVisible(false) also removes the watershed file watchers.
	 */
	protected void closeDialog()
	{
		if( _syncInProgress )
			return;
		setVisible(false);
	}

	/**
	 * Part of SyncDialog: raising the flag makes closeDialog refuse to hide the dialog until it is
	 * cleared.
	 */
	@Override
	public void setSyncInProgress(boolean inProgress)
	{
		_syncInProgress = inProgress;
	}
	
	/**
	 * Called when an item is selected in the tree
	 */
	public void treeRowSelected()
	{
		// record last path info...
		TreePath path = _logicalBlockTree.getSelectionPath();
		// The tab is told about every selection change, including a cleared one where the path is
		// null.
		_teamPanel.modelTreeSelected(path);
		 
		// Revision info is refreshed before the info panel is filled, so the panel and the status
		// colors use current data.
		if( path != null )
		{
			Object comp = path.getLastPathComponent();
			if( comp instanceof LogicalBlockNode )
			{
				LogicalBlockNode lbn = (LogicalBlockNode)comp;
				lbn.updateRevisionInfo();
			}
			
		}
		
		if( path == null )
		{
			// The cast picks the single-argument overload, which clears the info panel when
			// nothing is selected.
			_teamPanel.fillInfoPanel((Object)null);
		}
		else
		{
			Object comp = path.getLastPathComponent();
			if( comp instanceof LogicalBlockNode )
			{
				LogicalBlockNode lbn = (LogicalBlockNode)comp;
				String watershedFolder = lbn.getServerWatershedFolder();
				// Only the block's first folder is used, so the Watershed Data block, which has
				// three folders, reports just its study folder.
				String localFolder = lbn.getFolders()[0];
				String masterFolder = watershedFolder;
				// Example: with master /srv/wksp and local folder /prj/maps, a sub-block maps to
				// /srv/wksp/maps, while the root maps to /srv/wksp itself; any other node kind
				// leaves the panel as it was.
				if( !lbn.isRoot() )		// if its other than root, its a sub-folder
					masterFolder = RMAIO.concatPath(watershedFolder, RMAIO.getFileFromPath(localFolder));
				
				_teamPanel.fillInfoPanel(localFolder, masterFolder);
			}
		}
	}

	/**
	 * Populates the tree from the current project; it expects buildControls to have run and sets
	 * _formFilled only when it reaches the end.
	 */
	private void fillForm(boolean showForecastsOnly)
	{
		_wksp = (Watershed)Project.getCurrentProject();

		SharedWatershedOptions opts = _wksp.getSharedWatershedOptions();
		// On an unconfigured watershed the user is told and the tree stays empty; since
		// _formFilled is false, the later setVisible(true) is ignored.
		if( !opts.canShareWatershed() )
		{
			String msg = TeamingI18n.getI18n("WkspOpts.Msg.NotConfigured").getText();
			String title = TeamingI18n.getI18n("WkspOpts.Msg.NotConfigured.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
			_formFilled = false;
			return;
		}

		_fm = getFileManager(_wksp);
		_showForecastsOnly = showForecastsOnly;
		String remoteWkspDir = getRemoteWorkspaceFolder();

		_masterFolderLoc.setText(remoteWkspDir);


		// The root carries the master watershed folder, which treeRowSelected uses as the base for
		// every sub-block's master path.
		_root = new RootCheckBoxNode(this, _wksp);
		_root.setServerWatershedFolder(remoteWkspDir);
		DefaultTreeModel model = new DefaultTreeModel(_root);
		Icon caviIcon = RmaImage.getImageIcon("Images/rts18.gif");
		
		// Full mode adds six fixed blocks under the project directory, then one block per plugin;
		// forecast-only mode hides the root instead.
		if( !showForecastsOnly )
		{
			List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
			
			String prjDir = _wksp.getProjectDirectory();

			LogicalBlockNode lbnode = new LogicalBlockNode("CAVI", true, _logicalBlockTree, RMAIO.concatPath(prjDir, "cavi"));
			lbnode.setServerWatershedFolder(remoteWkspDir);
			lbnode.setUpdateWkspFile(true);
			lbnode.setIcon(caviIcon);
			_root.add(lbnode);
			
			lbnode = new LogicalBlockNode("DashBoard", true, _logicalBlockTree, RMAIO.concatPath(prjDir, "dashboard"));
			lbnode.setServerWatershedFolder(remoteWkspDir);
			lbnode.setUpdateWkspFile(true);
			lbnode.setIcon(caviIcon);
			_root.add(lbnode);
			
			lbnode = new LogicalBlockNode("Maps", true, _logicalBlockTree, RMAIO.concatPath(prjDir, "maps"));
			lbnode.setServerWatershedFolder(remoteWkspDir);
			lbnode.setUpdateWkspFile(true);
			lbnode.setIcon(caviIcon);
			_root.add(lbnode);
			
			lbnode = new LogicalBlockNode("Watershed Data", false, _logicalBlockTree, RMAIO.concatPath(prjDir, "study"), 
																						RMAIO.concatPath(prjDir, "reports"),
																						RMAIO.concatPath(prjDir, "layouts"));
			lbnode.setServerWatershedFolder(remoteWkspDir);
			lbnode.setIcon(caviIcon);
			lbnode.setUpdateWkspFile(true);
			_root.add(lbnode);
			
			lbnode = new LogicalBlockNode("Shared", true, _logicalBlockTree, RMAIO.concatPath(prjDir, "shared"));
			lbnode.setServerWatershedFolder(remoteWkspDir);
			lbnode.setIcon(caviIcon);
			lbnode.setUpdateWkspFile(true);
			_root.add(lbnode);
			
			lbnode = new LogicalBlockNode("Scripts", true, _logicalBlockTree, RMAIO.concatPath(prjDir, "scripts"));
			lbnode.setServerWatershedFolder(remoteWkspDir);
			lbnode.setIcon(caviIcon);
			lbnode.setUpdateWkspFile(true);
			_root.add(lbnode);

			// Example: a plugin named Foo with no directory resolves to <project>/Foo; a relative
			// directory is resolved against the project directory, and a full path is kept. A
			// missing folder is created, and a plugin whose folder cannot be made is left out with
			// a console message.
			for(int i=0; i<plugins.size(); ++i)
			{
				SimpleRtsPlugin plugin = plugins.get(i);
				String pluginDir = plugin.getDirectory();
				if( pluginDir == null )
					pluginDir = plugin.getName();
				if( !RMAIO.isFullPath(pluginDir) )
					pluginDir = RMAIO.concatPath(prjDir, pluginDir);
				RmaFile pluginDirFile;
				if( FileManagerImpl.getFileManager().fileExists(pluginDir) || (pluginDirFile = FileManagerImpl.getFileManager().getFile(pluginDir)).mkdirs() )
				{
					lbnode = new LogicalBlockNode(plugin.getName(), true, _logicalBlockTree, pluginDir);
					lbnode.setServerWatershedFolder(remoteWkspDir);
					// Only an RtsPlugin whose program order item has an icon gets a custom icon;
					// others show the tree's default.
					if( plugin instanceof RtsPlugin )
					{
						RtsPlugin rplugin = (RtsPlugin)plugin;
						ProgramOrderItem poi = rplugin.getProgramOrderItem();
						
						if( poi != null )
						{
							Icon icon = poi.getIcon();
							if( icon != null )
							{
								lbnode.setIcon(icon);
							}
						}
					}
					_root.add(lbnode);
				}
				else
					System.out.println("fillForm:failed to create folder "+pluginDir);
			}
		}
		else
		{
			_logicalBlockTree.setRootVisible(false);
		}
		
		_forecastNode = new DefaultCheckBoxNode("Forecasts", _logicalBlockTree);
		_root.add(_forecastNode);
		_logicalBlockTree.setModel(model);
		if( !showForecastsOnly )
			_logicalBlockTree.collapseRow(0);

		
		// Null when the watershed is not shared, and then no forecast nodes are added.
		String wkspFolder = getRemoteWorkspaceFolder();
		if( wkspFolder != null )
		{
			String prjFileName = Project.getCurrentProject().getProjectFile().getName();
			String remoteWkspFile = RMAIO.concatPath(wkspFolder, prjFileName);	
			FileManager fm = getFileManager(_wksp);
			if( fm != null )
			{
				try
				{
					// In forecast-only mode, a watershed whose project file is not yet at the
					// master location gets a warning and no forecasts. Any exception here is
					// printed and the dialog still opens with the blocks it has.
					if (!_fm.fileExists(remoteWkspFile) && _showForecastsOnly)
					{
						JOptionPane.showMessageDialog(this, "Watershed has not been uploaded yet\n"
															+ "so uploading forecasts for this watershed is not allowed.",
													"No Watershed on Server", JOptionPane.WARNING_MESSAGE);
					}
					else
					{
						lockRemoteFile(remoteWkspFile);

						List<ManagerProxy> forecastProxies = _wksp.getManagerProxyListForType(Forecast.class);
						addForecastProxies(forecastProxies);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// These watchers are removed when setVisible(false) hides the dialog.
		_teamPanel.addWatershedFileWatchers();
		_logicalBlockTree.expandAll(true);
		_formFilled = true;
	}

	/**
	 * Holding Ctrl, Alt and Shift shows the node's class name; otherwise only LogicalBlockNode
	 * rows have tooltips, and empty space under the mouse has none.
	 */
	protected String getToolTipFromNode(MouseEvent e)
	{
		TreePath path = _logicalBlockTree.getPathForLocation(e.getX(), e.getY());
		if( path == null )
			return null;
		
		Object obj = path.getLastPathComponent();
		if( e.isAltDown() && e.isControlDown() && e.isShiftDown() )
			return "Node is a"+(obj != null ? obj.getClass().getName() : "null");
		
		if( obj instanceof LogicalBlockNode )
		{
			LogicalBlockNode node = (LogicalBlockNode)obj;
			return node.getToolTipText();
		}
		return null;
	}
	private void lockRemoteFile( String remoteWkspFile )
	{
		System.out.println("lockRemoteFile TODO implement me");
	}

	/**
	 * Proxies are sorted first so the forecast nodes appear in sorted order; a forecast is skipped
	 * when its local folder is absent or its remote folder cannot be computed.
	 */
	private void addForecastProxies(List<ManagerProxy> forecastProxies)
	{
		RMASort.quickSort(forecastProxies);
		for(int i=0; i<forecastProxies.size(); ++i)
		{
			ManagerProxy proxy = forecastProxies.get(i);
			String localFolder = getLocalForecastFolder(proxy.getName());
			if( !getFileManager(_wksp).fileExists(localFolder) )
				continue;
			
			String folder = getRemoteForecastFolder(proxy.getName());
			// folder is null when the project directory name can't be determined
			if( folder != null )
			{
				ForecastNode lbnode = new ForecastNode(proxy, true, _logicalBlockTree, localFolder);
				lbnode.setDestFolders(folder);
				// The node's server watershed folder is its own remote forecast folder, looked up
				// by the node's name.
				String remoteForecastDir = getRemoteForecastFolder(lbnode.getName());
				lbnode.setServerWatershedFolder(remoteForecastDir);
				_forecastNode.add(lbnode);
			}
		}

	}


	/**
	 * Calculates the remote folder for a forecast, relative to the folder two levels
	 * above the master watershed folder:
	 * 		forecasts/<Forecast Name>
	 * or, when the forecast location is not in the watershed,
	 * 		forecast/<Forecast Name>/<Project Dir Name>
	 */
	private String getRemoteForecastFolder(String forecastName)
	{
		String wkspFolder = getRemoteWorkspaceFolder();
		// Two parent steps: master /srv/cwms/watersheds/Ohio gives /srv/cwms, so forecast Run1
		// maps to /srv/cwms/forecasts/Run1/ in the first layout.
		wkspFolder = RMAIO.getDirectoryFromPath(wkspFolder);
		String cwmsHome = RMAIO.getDirectoryFromPath(wkspFolder);
		String forecastDirName = RMAIO.userNameToFileName(forecastName);

		String forecast;
		if( RtsPreferences.useForecastLocationInWatershed() )
		{
			String dir = RMAIO.concatPath(cwmsHome, "forecasts");
			forecast = RMAIO.concatPath(dir, forecastDirName);
		}
		else
		{
			forecast = RMAIO.concatPath(cwmsHome, "forecast");
			forecast = RMAIO.concatPath(forecast, forecastDirName);
			String prjDir = getProjectDirName();
			// Without an open project the per-project layout cannot be formed, so the whole result
			// is null.
			if( prjDir == null )
				return null;
			forecast = RMAIO.concatPath(forecast, prjDir);
		}
		// The result always ends in a slash, whichever layout was used.
		forecast = forecast.concat("/");
		return forecast;
	}
	
	private String getLocalForecastFolder(String forecastName)
	{
		System.out.println("getLocalForecastFolder TODO implement me");
		return null;
	}

	
	/**
	 * Matches against the root and its direct children only, comparing with each node's first
	 * folder; deeper nodes are not searched. It needs fillForm to have built _root.
	 */
	public LogicalBlockNode getNodeForLocalDir(String localDir)
	{
		if( localDir == null )
			return null;
		if( RMAIO.pathsEqual(localDir, _root.getFolders()[0]) )
			return _root;
		Enumeration kids = _root.children();
		while( kids.hasMoreElements() )
		{
			Object kid = kids.nextElement();
			if( kid instanceof LogicalBlockNode )
			{
				LogicalBlockNode lbn = (LogicalBlockNode)kid;
				if( RMAIO.pathsEqual(localDir, lbn.getFolders()[0]) )
				{
					return lbn;
				}
			}
		}
		return null;
	}
	
	/**
	 * Case-insensitive match on the text of each direct child's user object; the root itself is
	 * never returned.
	 */
	public LogicalBlockNode getNode(String nodeName)
	{
		if( nodeName == null )
			return null;
		Enumeration kids = _root.children();
		while( kids.hasMoreElements() )
		{
			Object kid = kids.nextElement();
			if( kid instanceof LogicalBlockNode )
			{
				LogicalBlockNode lbn = (LogicalBlockNode)kid;
				if( nodeName.equalsIgnoreCase(lbn.getUserObject().toString()) )
				{
					return lbn;
				}
			}
		}
		return null;
	}

	/**
	 * A LocalNetwork location uses the local file manager, and any other shared location wraps the
	 * server suite's manager for remote sync; an unshared watershed gets null.
	 */
	private FileManager getFileManager(Watershed wksp)
	{
		SharedWatershedOptions opts = _wksp.getSharedWatershedOptions();
		if( opts != null && opts.isShared() )
		{
			if( opts.getSharedLocation() == SharedLocation.LocalNetwork )
			{
				return FileManagerImpl.getFileManager();
			}

			return new RemoteSyncFileManagerImpl(ServerSuiteUtil.getFileManager());
		}
		return null;
	}
	
	/**
	 * Follows the same branches as getFileManager: the configured path for LocalNetwork, the
	 * teaming master folder otherwise, and null when not shared.
	 */
	private String getRemoteWorkspaceFolder()
	{
		SharedWatershedOptions opts = _wksp.getSharedWatershedOptions();
		if( opts != null && opts.isShared() )
		{
			if( opts.getSharedLocation() == SharedLocation.LocalNetwork )
			{
				return opts.getMasterWkspPath();
			}

			return TeamUtils.getMasterWkspFolder();
		}
		return null;
	}

	/**
	 * Returns only the last element of the project directory, so /data/Ohio gives Ohio; null when
	 * there is no real project.
	 */
	protected static String getProjectDirName()
	{
		Project proj = Project.getCurrentProject();
		if( proj != null && !proj.isNoProject() )
		{
			String prjPath = proj.getProjectDirectory();
			File f = new File(prjPath);
			String prjDir = f.getName();
			return prjDir;
		}
		return null;
	}
	/**
	 * Showing is refused when fillForm bailed out or the server is required but not connected;
	 * hiding always proceeds and then drops the file watchers.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if(visible && !_formFilled)
			return;

		if(visible && !masterLocationCheck())
		{
			return;
		}
		super.setVisible(visible);	
		if(!visible)
		{
			_teamPanel.removeWatershedFileWatchers();
		}
	}
	/**
	 * Only a CwmsServer location needs a live connection; the message is parented to the browser
	 * frame because this dialog is not yet visible.
	 */
	private boolean masterLocationCheck()
	{
		if( TeamUtils.getSharedWatershedLocation() == SharedLocation.CwmsServer && !ServerSuiteUtil.isConnected() )
		{
			String msg = TeamingI18n.getI18n("SyncDlg.Msg.NotLoggedIn").getText();
			String title = TeamingI18n.getI18n("SyncDlg.Msg.NotLoggedIn.Title").getText();
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Check-box variant of the status renderer. The background precedence is never uploaded, then
	 * out of date, then up to date; an incomplete node or a disabled tree shows a red, disabled
	 * check box.
	 */
	public class TreeCellRenderer extends CheckBoxEditorRenderer
	{
		@Override
		public Component getTreeCellRendererComponent( JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus )
		{ 
			Component comp = super.getTreeCellRendererComponent( tree, value, isSelected, expanded, leaf, row, hasFocus );

			if( value instanceof LogicalBlockNode )
			{
				LogicalBlockNode lbn = (LogicalBlockNode)value;
				if( isSelected )
				{
					comp.setBackground(getBackgroundSelectionColor());
					_checkBox.setForeground(getTextSelectionColor());
				}
				else
				{
					comp.setBackground(getBackgroundNonSelectionColor());
					_checkBox.setForeground(getTextNonSelectionColor());
				}
					

				if( lbn.hasNeverBeenUploaded() )
				{
					comp.setBackground(_legendPanel.getNeverUploadedColor());
				}
				else if( !lbn.isCurrentOrNewerRevision() )
				{
					comp.setBackground(_legendPanel.getOutOfDateColor());
				}
				else if( lbn.isCurrentOrNewerRevision() )
					comp.setBackground(_legendPanel.getUptoDateColor());


				if( lbn.isIncomplete(false) || !tree.isEnabled() )
				{
					_checkBox.setForeground(Color.red);
					_checkBox.setEnabled(false);
				}
				else
					_checkBox.setEnabled(true);
			}
			else
			{
				if( isSelected )
				{
					comp.setBackground(getBackgroundSelectionColor());
					_checkBox.setForeground(getTextSelectionColor());
				}
				else
				{
					comp.setBackground(getBackgroundNonSelectionColor());
					_checkBox.setForeground(getTextNonSelectionColor());
				}
			}
			return comp;
		}
	}

	

	/**
	 * The renderer installed on the block tree: it applies IconNode icons and colors
	 * LogicalBlockNode rows with the legend's status colors.
	 */
	public class IconTreeCellRenderer extends DefaultTreeCellRenderer
	{
		 
		@Override
		public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
		{
			Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			
			if( value instanceof IconNode )
			{
				((JLabel)comp).setIcon(((IconNode)value).getIcon());
			}
			
			if( value instanceof LogicalBlockNode )
			{
				if( sel )
					comp.setBackground(getBackgroundSelectionColor());
				else
					comp.setBackground(getBackgroundNonSelectionColor());

				LogicalBlockNode lbn = (LogicalBlockNode)value;
				Color bg = null;
				if( lbn.hasNeverBeenUploaded() )
				{
					bg = _legendPanel.getNeverUploadedColor(); 
				}
				else if( !lbn.isCurrentOrNewerRevision() )
				{
					bg = _legendPanel.getOutOfDateColor();
				}
				else if( lbn.isCurrentOrNewerRevision() )
					bg = _legendPanel.getUptoDateColor();

				// The status color replaces the background only when the row is not selected, so
				// the selection highlight still shows. The label is made opaque because a
				// non-opaque JLabel does not paint its background.
				if( bg != null && !sel )
				{
					comp.setBackground(bg);
					if( comp instanceof JLabel )
						((JLabel)comp).setOpaque(true);
				}
				else
				{
					if( comp instanceof JLabel )
						((JLabel)comp).setOpaque(false);
				}
					
				// Incomplete nodes, or any node while the tree is disabled, get red text on top of
				// their status background.
				if( lbn.isIncomplete(false) || !tree.isEnabled() )
				{
					comp.setForeground(Color.red);
				}
			}
			else
			{
				((JLabel)comp).setOpaque(true);
				// Rows that are not blocks are made opaque with the standard selection colors, so
				// they do not keep the opacity left over from a status-colored row.
				if( sel )
				{
					comp.setBackground(getBackgroundSelectionColor());
					comp.setForeground(getTextSelectionColor());
				}
				else
				{
					comp.setBackground(getBackgroundNonSelectionColor());
					comp.setForeground(getTextNonSelectionColor());
				}
			}
			return comp;
		}

	}

	/**
	 * Keeps the comments and forwards them to the teaming tab.
	 */
	public void setRevisionComments(String revisionComments)
	{
		_revisionComments = revisionComments;
		_teamPanel.setRevisionComments(_revisionComments);
	}

	/**
	 * Only the first name is used; a matching top-level block is selected, which fires
	 * treeRowSelected through the selection listener, and then its check box is set.
	 */
	public void setSelectedModels(List<String> selectedModels)
	{
		if( selectedModels == null || selectedModels.size() == 0 )
			return;
		String name = selectedModels.get(0); 
		if( name == null )
			return;
		LogicalBlockNode node = getNode(name);
		if( node != null )
		{
			_logicalBlockTree.setSelectionPath(new TreePath(node.getPath()));
			node.setSelected(true);
		}
	}

	@Override
	public RmaJTree getLogicalBlockTree()
	{
		return _logicalBlockTree;
	}

	@Override
	public DefaultCheckBoxNode getForecastNode()
	{
		return _forecastNode;
	}

}
