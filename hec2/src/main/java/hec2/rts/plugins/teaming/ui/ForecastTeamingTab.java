/*
 * Shows team-sharing status for whatever is selected in the forecast tree of a shared watershed,
 * and runs the upload and download steps behind the team actions. It compares each folder's local
 * ".block.revision" file with the latest master revision and fills labels, a comment area and a
 * set of action buttons. Project and forecast events and tree selections all lead to
 * modelTreeSelected, which rebuilds the buttons and the info panel. Sync calls first close the
 * open forecast, keeping it in _closedForecast so path lookups still resolve, and close plugin
 * projects. A forecast upload copies each plugin folder first; SyncForecastPluginParent counts the
 * completions and then uploads the forecast folder without those folders, while WatcherThread
 * polls revisions and colours out-of-date tree nodes orange.
 */
package hec2.rts.plugins.teaming.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.factories.BrowserActionFactory;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.NotificationWindow;
import com.rma.util.I18n;

import hec.heclib.dss.DSSPathname;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.util.AnimatedWaitGlassPane;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.watershedsynch.SyncOptions;
import hec2.rts.action.watershedsynch.SyncParent;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import client.RTS;
import hec2.rts.editors.EnterTextDlg;
import hec2.rts.editors.sync.LogicalBlockNode;
import hec2.rts.editors.sync.Revision;
import hec2.rts.editors.sync.RevisionHistoryDialog;
import hec2.rts.event.ForecastEvent;
import hec2.rts.event.ForecastListener;
import hec2.rts.lang.VetoableCloseException;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastEventType;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.SynchronizationType;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.plugins.teaming.OutOfDateDialog;
import hec2.rts.plugins.teaming.TeamingFileServer;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.TeamingPlugin;
import hec2.rts.plugins.teaming.action.DownloadFolderAction;
import hec2.rts.plugins.teaming.action.FolderDiffAction;
import hec2.rts.plugins.teaming.action.UploadFolderAction;
import hec2.rts.plugins.teaming.action.UploadProtectAction;
import hec2.rts.plugins.teaming.model.MasterFolderListener;
import hec2.rts.plugins.teaming.model.PluginFolderInfo;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.plugins.teaming.model.UploadCommentsOptions;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.ForecastTree;
import hec2.rts.ui.RtsModelingTab;
import hec2.rts.ui.tree.ForecastRunTreeNode;
import hec2.rts.ui.tree.ModelAlternativeTreeNode;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextArea;
import rma.swing.TextEditDlg;
import rma.util.RMAIO;

/**
 * Implements RtsModelingTab so the forecast tab can enable or disable it and pass it tree
 * selections; the file server, the master-folder listener and the last built tab are static and
 * shared by all instances.
 */
public class ForecastTeamingTab extends EnabledJPanel implements RtsModelingTab
{
	/**
	 * Created on first use by getFileServer and set back to null by projectOpened, so the next
	 * call fetches a fresh server from TeamingFileServer for the new project.
	 */
	private static SharedWatershedFileServer _fileServer;
	/**
	 * Master-folder listener shared by every instance; addWatershedFileWatchers creates it,
	 * addForecastFileWatchers can take it from TeamingPlugin instead, and projectOpened drops it.
	 */
	private static MasterFolderListener _listener;
	/**
	 * Set to the newest constructed tab and returned by getTab.
	 */
	private static ForecastTeamingTab _theTab;
	/**
	 * When non-empty, getComments returns this text instead of showing the comments dialog.
	 */
	private String _revisionComments;
	private JPanel _actionsPanel;
	private TitledBorder _border;
	private JPanel _infoPanel;
	private JButton _lockButton;
	private JButton _uploadButton;
	private JButton _downloadButton;
	private JButton _unlockButton;
	private JButton _uploadProtectButton;
	private JButton _diffButton;
	private JLabel _localRevFld;
	private JLabel _masterRevFld;
	private JLabel _lastUpdateFld;
	private JLabel _lastUpdateByFld;
	private JLabel _statusFld;
	private RmaJTextArea _commentsFld;
	private JSplitPane _splitPane;
	private JButton _historyButton;
	private TextEditDlg _chooserDialog;
	private DssFileManager _dssFileManager;
	private String _masterWkspFolder;
	private UploadFolderAction _uploadAction;
	private DownloadFolderAction _downloadAction;
	/**
	 * Non-null only while a model alternative node is selected; getRevisionNumber compares against
	 * it by identity to decide whether the revision labels describe the object asked about.
	 */
	private ModelAlternative _selectedModelAlt;
	private UploadProtectAction _uploadProtectAction;
	private FolderDiffAction _diffAction;
	/**
	 * Set by the latest syncLocalToRemote or syncRemoteToLocal call; showNotification uses its
	 * name as the message tab.
	 */
	private SynchronizationType _syncType;
	private String _defTitle;
	private String _tabname;
	private PropertyChangeListener _propListener;
	/**
	 * Forecast closed by closeForecast before a sync. getForecast, getPluginLocalFolder and
	 * getMasterForecastPluginFolder fall back to it while no forecast is open, so folder paths
	 * still resolve during the sync. It stays set until clearClosedForecast is called.
	 */
	private Forecast _closedForecast;
	/**
	 * Plugins whose projects were closed for a download; each close method clears the list first,
	 * and reopenPluginProjects reopens what it holds.
	 */
	private List<SimpleRtsPlugin> _pluginsWithClosedProjects = new ArrayList<SimpleRtsPlugin>();
	private boolean reopeningForecast;
	/**
	 * Last tree node passed to modelTreeSelected with a non-null path; revisionHistoryAction uses
	 * it first when it is a LogicalBlockNode.
	 */
	private Object _selectedNode;
	private JTree _tree;
	private UserNotifier _notifier;
	private OutOfDateDialog _dlg;
	/**
	 * _agp is the animated wait pane installed by setGlassPane, and _glassPane is the frame's
	 * earlier glass pane, which resetGlassPane restores.
	 */
	private AnimatedWaitGlassPane _agp;
	private Component _glassPane;
	private Icon _outOfDateIcon;
	private WatcherThread _watcherThread;
	/**
	 * Stops addForecastFileWatchers from registering the open forecast's folders a second time;
	 * removeForecastFileWatchers clears it so the next Opened event registers them again.
	 */
	private boolean _forecastListenersAdded;

	/**
	 * buildControls has to run before addListeners, which attaches listeners to _commentsFld and
	 * _historyButton. _tree is assigned afterwards; the listeners that read it run later, either
	 * from a later event or through EventQueue.invokeLater.
	 */
	public ForecastTeamingTab(JTree tree, boolean createNotifier)
	{
		_theTab = this;
		setLayout(new GridBagLayout());
		buildControls();
		addListeners();
		_tree = tree;
		if(createNotifier) {
			_notifier = new UserNotifier(getTabName());
		}
		// Caps the number of notification windows open at once using the system property
		// WatershedSync.MaxNotificationWindows, 1 when the property is unset.
		int maxWindows = Integer.getInteger("WatershedSync.MaxNotificationWindows", 1);
		NotificationWindow.setMaxOpenWindows(maxWindows);
		_outOfDateIcon = RmaImage.getImageIcon("Images/needToSync.gif");
	}

	/**
	 * Builds two stacked sections, an actions panel and an info panel, with no buttons in the
	 * actions panel yet; modelTreeSelected adds the buttons to suit each selection.
	 */
	private void buildControls()
	{
		_tabname = TeamingI18n.getI18n("TeamingTab.Name").getText();
		_defTitle = TeamingI18n.getI18n("TeamingTab.Title").getText();
		_border = BorderFactory.createTitledBorder(_defTitle);
		// Uses a bold copy of the look-and-feel's titled-border font when one is defined,
		// otherwise the border's default font; modelTreeSelected repeats this each time it
		// replaces the border.
		Font f = UIManager.getFont("TitledBorder.font");
		if(f != null) {
			f = new Font(f.getName(), Font.BOLD, f.getSize());
			_border.setTitleFont(f);
		}
		setBorder(_border);
		//
		//this first panel contains any actions the user can do for
		//the selected model alternative
		//
		_actionsPanel = new EnabledJPanel(new GridBagLayout());
		// REMAINDER gridwidth puts each section on its own row. The actions panel has weighty 0
		// and the info panel gets 1.0 further down, so the info panel takes all spare height.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		String title = TeamingI18n.getI18n("TeamingTab.Actions.Title").getText();
		_actionsPanel.setBorder(BorderFactory.createTitledBorder(title));
		add(_actionsPanel, gbc);
		// Each action is created once, kept in a field, and told about every tree selection in
		// modelTreeSelected.
		_uploadAction = createUploadFolderAction();
		// Set before createDownloadFolderAction runs. That method keeps the action returned by
		// BrowserAction.getAction only when it is a DownloadFolderAction and otherwise builds a
		// new one.
		BrowserActionFactory.setBrowserActionClass(DownloadFolderAction.class);
		_downloadAction = createDownloadFolderAction();
		_uploadProtectAction = createUploadProtectAction();
		_diffAction = createDiffAction();
		_uploadButton = new JButton(_uploadAction) {
			@Override
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
			}
		};
		// The upload and diff actions are given their buttons as parents; the download and protect
		// actions are not.
		_uploadAction.setButtonParent(_uploadButton);
		_downloadButton = new JButton(_downloadAction);
		_uploadProtectButton = new JButton(_uploadProtectAction);
		_diffButton = new JButton(_diffAction);
		_diffAction.setButtonParent(_diffButton);
		//
		//this 2nd panel contains information about the selected model
		//such as its local and master revision number, last update, etc
		//
		_infoPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		add(_infoPanel, gbc);
		buildInfoPanel();
		// Any non-null tool tip text registers the panel with Swing's tool tip manager, which then
		// asks getToolTipText(MouseEvent) for the text each time.
		setToolTipText(""); //necessary for tool tips to display
	}

	/**
	 * The create methods are protected hooks called once each from buildControls; a subclass can
	 * override them to supply different actions.
	 */
	protected FolderDiffAction createDiffAction()
	{
		return new FolderDiffAction(this);
	}

	protected UploadProtectAction createUploadProtectAction()
	{
		return new UploadProtectAction(this);
	}

	/**
	 * Looks up the shared action under the key "teamingDownloadAction" and reuses it only when it
	 * has the right type, so other parts of the browser can share one download action with this
	 * tab.
	 */
	protected DownloadFolderAction createDownloadFolderAction()
	{
		I18n teamingI18 = TeamingI18n.getI18n("Action.DownloadFolder");
		BrowserAction action = BrowserAction.getAction(teamingI18, this, "teamingDownloadAction");
		if(action instanceof DownloadFolderAction) {
			return (DownloadFolderAction)action;
		}
		return new DownloadFolderAction(this);
	}

	protected UploadFolderAction createUploadFolderAction()
	{
		return new UploadFolderAction(this);
	}

	/**
	 * Lays out rows of the form "Revision: local of master", "Updated on: time by user", "Status:
	 * text", then a column with the comments label and history button beside a scrolling comments
	 * area. Each REMAINDER gridwidth ends a row.
	 */
	private void buildInfoPanel()
	{
		JLabel label = TeamingI18n.getI18n("InfoPanel.Label.Revision").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_infoPanel.add(label, gbc);
		//
		//revision info
		//
		JPanel revPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		// The revision sub-panel spans the rest of the row with weightx 1.0 but fill NONE, so its
		// labels stay packed at the left.
		_infoPanel.add(revPanel, gbc);
		//
		//the local revision
		//
		_localRevFld = TeamingI18n.getI18n("InfoPanel.Label.LocalRevision").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		revPanel.add(_localRevFld, gbc);
		//
		//the "of" label
		//
		label = TeamingI18n.getI18n("InfoPanel.Label.Of").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		revPanel.add(label, gbc);
		//
		//the master revision
		//
		_masterRevFld = TeamingI18n.getI18n("InfoPanel.Label.MasterRevision").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// A tiny non-zero weight on the last label of a row gives that column all the spare width,
		// because the other columns have weight 0. Together with NORTHWEST anchoring this keeps
		// the earlier labels side by side on the left.
		gbc.weightx = 0.001;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		revPanel.add(_masterRevFld, gbc);
		//
		//"Updated on"
		//
		label = TeamingI18n.getI18n("InfoPanel.Label.UpdatedOn").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_infoPanel.add(label, gbc);
		//
		//Update time/by info
		//
		JPanel updatePanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		// This sub-panel fills horizontally, unlike the revision sub-panel, so its extra width
		// also goes to the trailing weighted label.
		_infoPanel.add(updatePanel, gbc);
		//
		//_lastUpdateFld
		//
		_lastUpdateFld = new JLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		updatePanel.add(_lastUpdateFld, gbc);
		//
		//the "by" label
		//
		label = TeamingI18n.getI18n("InfoPanel.Label.By").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		updatePanel.add(label, gbc);
		//
		//_lastUpdateByFld
		//
		_lastUpdateByFld = new JLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.001;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		updatePanel.add(_lastUpdateByFld, gbc);
		//
		//"Status"
		//
		label = TeamingI18n.getI18n("InfoPanel.Label.Status").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_infoPanel.add(label, gbc);
		//
		//_statusFld
		//
		_statusFld = new JLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_infoPanel.add(_statusFld, gbc);
		//
		//Comments panel contains the comments label and history button
		//
		JPanel panel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		// The comments column takes vertical weight, so the label and history button sit on the
		// left of the comments area as it grows.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = RmaInsets.INSETS0000;
		_infoPanel.add(panel, gbc);
		//
		//comments label
		//
		label = TeamingI18n.getI18n("InfoPanel.Label.Comments").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		//
		//"Revision History" button
		//
		_historyButton = TeamingI18n.getI18n("InfoPanel.Button.RevisionHistory").createJButton();
		_historyButton.setEnabled(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.01;
		// SOUTHWEST anchoring with a small weighty puts the history button under the comments
		// label, lower in the column.
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_historyButton, gbc);
		//
		//comments field
		//
		_commentsFld = new RmaJTextArea();
		// Read-only and borderless; a double click opens the whole text in a dialog through
		// displayChooserDialog.
		_commentsFld.setBorder(null);
		_commentsFld.setEditable(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		// Added in a scroll pane so long revision descriptions scroll inside the info panel
		// instead of stretching it.
		_infoPanel.add(new JScrollPane(_commentsFld), gbc);
	}

	/**
	 * Returns the class name only while Alt, Ctrl and Shift are all held down; returning null
	 * shows no tool tip at all other times.
	 */
	@Override
	public String getToolTipText(MouseEvent e)
	{
		if(e.isAltDown() && e.isControlDown() && e.isShiftDown()) {
			return "Class is:" + getClass().getName();
		}
		return null;
	}

	/**
	 * Wires the project, forecast and mouse events that keep the panel in step with the
	 * application.
	 */
	private void addListeners()
	{
		// Re-runs projectOpened whenever the "SharedWatershedOptions" property changes; it is
		// registered on each project as that project opens.
		_propListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				projectOpened();
			}
		};
		_commentsFld.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2) {
					displayChooserDialog();
				}
			}
		});
		// Registered statically, so it hears every project open and close without depending on
		// which project is current.
		Project.addStaticProjectListener(new ProjectAdapter() {

			@Override
			public void projectOpened(ProjectEvent e)
			{
				// The open work is queued on the event thread so it runs after the open event has
				// finished; the property listener is added only after projectOpened has reset the
				// cached state.
				EventQueue.invokeLater(new Runnable() {

					@Override
					public void run()
					{
						ForecastTeamingTab.this.projectOpened();
						Project.getCurrentProject().addPropertyChangeListener(
							"SharedWatershedOptions", _propListener);
					}
				});
			}

			@Override
			public void projectClosed(ProjectEvent e)
			{
				// Only blanks the panels; the cached file server and folders are reset on the next
				// open instead.
				clearPanels();
			}
		});
		// Keeps the folder watchers, the watcher thread and the display in step with forecast
		// opens and closes.
		getForecastTab().addForecastListener(new ForecastListener() {

			@Override
			public void forecastChanged(ForecastEvent event)
			{
				ForecastEventType type = event.getEventType();
				switch(type) {
					case Closed:
						// On close, the watchers and the selection go first, the panels are
						// cleared and the watcher thread is stopped.
						removeForecastFileWatchers();
						_selectedModelAlt = null;
						// Queued with invokeLater, so the refresh runs after this handler has
						// cleared the panels and stopped the thread, using whatever tree path is
						// selected by then.
						EventQueue.invokeLater(new Runnable() {

							@Override
							public void run()
							{
								modelTreeSelected(_tree.getSelectionPath());
							}
						});
						clearPanels();
						stopWatchThread();
						break;
					case Opened:
						// Runs only when watchers were actually registered, that is, in a shared
						// watershed whose master forecast folder exists and had no watchers yet.
						if(addForecastFileWatchers()) {
							// The out-of-date dialog is skipped while _closedForecast is set,
							// which is the case when the forecast is reopened after a sync.
							if(_closedForecast == null) {
								checkOutOfDate();
							}
							startWatcherThread();
						}
						break;
				}
			}
		});
		_historyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				revisionHistoryAction();
			}
		});
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Checks both the platform popup trigger and the right button on release, so the
				// menu shows on platforms where the trigger comes on press as well.
				if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
					displayPopupMenu(e.getPoint());
				}
			}
		});
	}

	/**
	 * Offers "browse master folder" and "files to download" only while a forecast, open or closed
	 * for a sync, exists in a team watershed; otherwise no menu appears.
	 */
	protected void displayPopupMenu(Point point)
	{
		if(getForecast() == null || !TeamUtils.isTeamWatershed()) {
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItem = TeamingI18n.getI18n("TeamingTab.Action.BrowserFolder").createMenuItem();
		popup.add(menuItem);
		menuItem.addActionListener(e -> browseMasterFolder());
		menuItem = TeamingI18n.getI18n("TeamingTab.Action.FilesToDownLoad").createMenuItem();
		popup.add(menuItem);
		menuItem.addActionListener(e -> displayFilesToDownload());
		popup.show(this, point.x, point.y);
	}

	/**
	 * Asks the download action which files are outdated relative to the forecast's master folder.
	 * A null or empty list shows an information message; otherwise the names are listed in a
	 * FileListPanel inside a plain dialog.
	 */
	private void displayFilesToDownload()
	{
		Forecast f = getForecast();
		if(f == null) {
			return;
		}
		String masterFolder = TeamUtils.getCwmsMasterForecastFolder(f.getForecastDirectory());
		List<String> files = _downloadAction.getListOfOutdatedFiles(f, masterFolder);
		if(files == null || files.size() == 0) {
			String msg = TeamingI18n.getI18n("TeamingTab.Msg.NoFilesFoundToDownload").getText();
			String title = TeamingI18n.getI18n("TeamingTab.Msg.NoFilesFoundToDownload.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		FileListPanel panel = new FileListPanel(files, masterFolder);
		String title = TeamingI18n.getI18n("TeamingTab.Msg.FilesFoundToDownload.Title").getText();
		JOptionPane.showMessageDialog(this, panel, title, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Starts explorer.exe on the absolute path of the forecast's master folder. It does nothing
	 * when there is no forecast or no master folder, and a launch failure is only printed to the
	 * console.
	 */
	private void browseMasterFolder()
	{
		Forecast f = getForecast();
		if(f == null) {
			return;
		}
		String masterFolder = TeamUtils.getCwmsMasterForecastFolder(f.getForecastDirectory());
		if(masterFolder != null) {
			File dir = new File(masterFolder);
			try {
				Runtime.getRuntime().exec(new String[] {"explorer.exe", dir.getAbsolutePath()});
			} catch(IOException e) {
				System.out.println("browseMasterFolder:IOException browsing to master folder " + e);
			}
		}
	}

	/**
	 * Outside a team watershed no thread is started. Otherwise any earlier watcher is told to stop
	 * before a new one is started.
	 */
	protected void startWatcherThread()
	{
		if(TeamUtils.isTeamWatershed()) {
			stopWatchThread();
			_watcherThread = new WatcherThread();
			_watcherThread.start();
		}
	}

	/**
	 * Only signals the thread through shutdown and does not wait for it to finish; the field keeps
	 * the old reference until startWatcherThread replaces it.
	 */
	protected void stopWatchThread()
	{
		if(_watcherThread != null) {
			_watcherThread.shutdown();
		}
	}

	/**
	 * Keeps a dialog that is still showing and refills it; a hidden or missing dialog is replaced
	 * by a new one. The dialog is filled from the forecast tab's open forecast, not from
	 * _closedForecast.
	 */
	protected void checkOutOfDate()
	{
		if(_dlg == null || !_dlg.isVisible()) {
			_dlg = new OutOfDateDialog(Browser.getBrowserFrame());
		}
		_dlg.fillFormForForecast(getForecastTab().getForecast());
		_dlg.setVisible(true);
	}

	/**
	 * Drops every value cached for the previous project so the getters rebuild them for the new
	 * one. checkForSharedWatershed then enables or disables the tab, and only a shared watershed
	 * refreshes the current selection.
	 */
	private void projectOpened()
	{
		_masterWkspFolder = null;
		_fileServer = null;
		_dssFileManager = null;
		_listener = null;
		if(checkForSharedWatershed()) {
			modelTreeSelected(_tree.getSelectionPath());
		}
	}

	/**
	 * Chooses what to show history for, in this order: a selected logical block node, then the
	 * selected model alternative, then the forecast. A leaf block maps to the server watershed
	 * folder plus the last name of its first local folder; for example "C:/w/rss" under server
	 * folder "/m/w" becomes "/m/w/rss". A parent block uses the watershed folder itself and lists
	 * one such sub-folder per child block. A forecast lists the master folder of each plugin it
	 * uses, skipping plugins with no folder. No dialog opens when no master folder is found.
	 */
	protected void revisionHistoryAction()
	{
		String masterFolder = null;
		int localRev = -1;
		String program = null;
		List<String> subMasterFolders = null;
		if(_selectedNode instanceof LogicalBlockNode) {
			LogicalBlockNode lbn = (LogicalBlockNode)_selectedNode;
			String localFolder = lbn.getFolders()[0];
			String watershedFolder = lbn.getServerWatershedFolder();
			program = lbn.getUserObject().toString();
			if(lbn.isLeaf()) {
				masterFolder = RMAIO.concatPath(watershedFolder, RMAIO.getFileFromPath(localFolder));
			} else {
				masterFolder = watershedFolder;
				//master folders (the sub folders)
				subMasterFolders = new ArrayList<String>();
				int cnt = lbn.getChildCount();
				for(int i = 0; i < cnt; i++) {
					Object kidObj = lbn.getChildAt(i);
					if(kidObj instanceof LogicalBlockNode) {
						LogicalBlockNode lbnKid = (LogicalBlockNode)kidObj;
						String folder = lbnKid.getFolders()[0];
						folder = RMAIO.concatPath(watershedFolder, RMAIO.getFileFromPath(folder));
						subMasterFolders.add(folder);
					}
				}
			}
			localRev = lbn.getLocalRevision();
		} else if(_selectedModelAlt != null) {
			masterFolder = getMasterForecastPluginFolder(_selectedModelAlt);
			localRev = getLocalRevisionNumber(_selectedModelAlt);
			program = _selectedModelAlt.getProgram();
		} else if(getForecast() != null) {
			masterFolder = getMasterForecastFolder(getForecast());
			localRev = getLocalRevisionNumber(getForecast());
			// For a whole forecast the dialog is labelled with the application type rather than a
			// plugin program.
			program = RTS.getRTS().getAppType();
			Set<String> pluginNames = getPluginsInForecast(getForecast());
			subMasterFolders = new ArrayList<String>();
			Iterator<String> iter = pluginNames.iterator();
			while(iter.hasNext()) {
				String folder = getMasterForecastPluginFolder(iter.next());
				if(folder != null) {
					subMasterFolders.add(folder);
				}
			}
		}
		if(masterFolder != null) {
			RevisionHistoryDialog dlg = new RevisionHistoryDialog(Browser.getBrowserFrame());
			dlg.setDssManager(getDssManager());
			dlg.fillForm(program, masterFolder, localRev, subMasterFolders);
			dlg.setVisible(true);
		}
	}

	/**
	 * In a shared workspace, watches one master folder per loaded plugin. The master workspace
	 * folder comes from TeamUtils for CwmsServer and from the options for LocalNetwork; any other
	 * location leaves it null. A full plugin directory is reduced to its last name, so
	 * "C:/ws/ResSim" becomes masterDir + "/ResSim". The first call creates and starts the shared
	 * listener, and later calls add folders to it.
	 */
	public void addWatershedFileWatchers()
	{
		if(!isWorkspaceShared()) {
			return;
		}
		Watershed wksp = (Watershed)Project.getCurrentProject();
		SharedWatershedOptions opts = wksp.getSharedWatershedOptions();
		String masterDir = null;
		if(opts.getSharedLocation() == SharedLocation.CwmsServer) {
			masterDir = TeamUtils.getMasterWkspFolder();
		} else if(opts.getSharedLocation() == SharedLocation.LocalNetwork) {
			masterDir = opts.getMasterWkspPath();
		}
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		Set<PluginFolderInfo> infos = new HashSet<PluginFolderInfo>();
		for(int i = 0; i < plugins.size(); i++) {
			SimpleRtsPlugin plugin = plugins.get(i);
			String dir = plugin.getDirectory();
			if(RMAIO.isFullPath(dir)) {
				dir = RMAIO.getFileFromPath(dir);
			}
			String masterPath = RMAIO.concatPath(masterDir, dir);
			PluginFolderInfo info = new PluginFolderInfo(masterPath, plugin.getName());
			infos.add(info);
		}
		if(infos.size() > 0) {
			if(_listener == null) {
				_listener = createMasterFolderListener(infos, _notifier, this);
				_listener.addListeners();
			} else {
				_listener.addListeners(infos);
			}
		}
	}

	/**
	 * Protected hook for supplying another listener type; the listener gets the shared file
	 * server, the notifier and this tab.
	 */
	protected MasterFolderListener createMasterFolderListener(Set<PluginFolderInfo> infos,
		UserNotifier notifier, ForecastTeamingTab forecastTeamingTab)
	{
		return new MasterFolderListener(infos, getFileServer(), notifier, this);
	}

	public void removeWatershedFileWatchers()
	{
		if(_listener != null) {
			_listener.removeListeners();
		}
	}

	/**
	 * Returns true only when it registers new watchers. It returns false when the workspace is not
	 * shared, when the file server does not have the forecast's master folder, or when the
	 * watchers are already in place. It gathers one master plugin folder per program used by any
	 * model alternative in any run, and skips runs, alternatives and programs whose folder cannot
	 * be resolved.
	 */
	protected boolean addForecastFileWatchers()
	{
		if(!isWorkspaceShared()) {
			return false;
		}
		ForecastTab tab = getForecastTab();
		Forecast f = tab.getForecast();
		String forecastFolder = getMasterForecastFolder(f);
		if(!getFileServer().directoryExists(forecastFolder)) {
			return false;
		}
		if(_forecastListenersAdded) {
			return false;
		}
		List<ForecastRun> runs = f.getForecastRuns();
		Set<PluginFolderInfo> infos = new HashSet<PluginFolderInfo>();
		for(int i = 0; i < runs.size(); i++) {
			ForecastRun run = runs.get(i);
			if(run != null) {
				List<ModelAlternative> modelAlts = run.getModelAlternatives();
				for(int m = 0; m < modelAlts.size(); m++) {
					ModelAlternative modelAlt = modelAlts.get(m);
					if(modelAlt != null) {
						String program = modelAlt.getProgram();
						String pluginDir = getMasterForecastPluginFolder(modelAlt);
						if(pluginDir != null) {
							PluginFolderInfo info = new PluginFolderInfo(pluginDir, program);
							infos.add(info);
						}
					}
				}
			}
		}
		TeamingPlugin.getInstance().getMasterFolderListener();
		//init the listener, in case it hasn't been already.
		if(_listener == null) {
			// A listener already held, for example from addWatershedFileWatchers, is kept; the
			// plugin's listener is used only when there is none.
			_listener = TeamingPlugin.getInstance().getMasterFolderListener();
		}
		_listener.addListeners(infos);
		// Set only after the folders are added, so an early return above leaves a later Opened
		// event free to try again.
		_forecastListenersAdded = true;
		return true;
	}

	/**
	 * @param modelAlt
	 * @return
	 */
	public String getMasterForecastPluginFolder(ModelAlternative modelAlt)
	{
		return getMasterForecastPluginFolder(modelAlt.getProgram());
	}

	/**
	 * @param program
	 * @return
	 */
	public String getMasterForecastPluginFolder(String program)
	{
		Forecast f = getForecast();
		if(f == null) {
			f = _closedForecast;
		}
		if(f == null) {
			return null;
		}
		String forecastDir = getMasterForecastFolder(f);
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
		if(plugin != null) {
			String pluginDir = plugin.getDirectory();
			if(RMAIO.isFullPath(pluginDir)) {
				String relativeDir = Project.getCurrentProject().getRelativePath(pluginDir);
				pluginDir = RMAIO.concatPath(forecastDir, relativeDir);
			} else {
				pluginDir = RMAIO.concatPath(forecastDir, pluginDir);
			}
			return pluginDir;
		}
		return null;
	}

	/**
	 * Maps the forecast's local directory to its master folder through TeamUtils; a null forecast
	 * gives null.
	 */
	public static String getMasterForecastFolder(Forecast forecast)
	{
		if(forecast == null) {
			return null;
		}
		String forecastDir = forecast.getForecastDirectory();
		return TeamUtils.getCwmsMasterForecastFolder(forecastDir);
	}

	/**
	 * Calls removeListeners on the shared listener, which is also what removeWatershedFileWatchers
	 * does, and then allows the next open to register forecast watchers again.
	 */
	protected void removeForecastFileWatchers()
	{
		if(_listener != null) {
			_listener.removeListeners();
			_forecastListenersAdded = false;
		}
	}

	/**
	 * Casts the current project to Watershed without checking its type; missing shared options
	 * count as not shared.
	 */
	private static boolean isWorkspaceShared()
	{
		Watershed wksp = (Watershed)Project.getCurrentProject();
		SharedWatershedOptions options = wksp.getSharedWatershedOptions();
		if(options == null) {
			return false;
		}
		return options.isShared();
	}

	public ForecastTab getForecastTab()
	{
		return RTS.getBrowserFrame().getForecastTab();
	}

	/**
	 * Returns the open forecast, or the one closed for a sync while none is open, or null when
	 * there is neither.
	 */
	public Forecast getForecast()
	{
		Forecast f = getForecastTab().getForecast();
		if(f == null) {
			f = _closedForecast;
		}
		return f;
	}

	/**
	 * Enables the tab and the download action for a shared watershed and disables both otherwise.
	 * A project that is not a Watershed returns false without changing any enabled state.
	 */
	private boolean checkForSharedWatershed()
	{
		Project proj = Project.getCurrentProject();
		if(proj instanceof Watershed) {
			Watershed wksp = (Watershed)proj;
			SharedWatershedOptions options = wksp.getSharedWatershedOptions();
			if(options != null && options.isShared()) {
				setEnabled(true);
				_downloadAction.setEnableable(true);
				RTS.getBrowserFrame().getForecastTab().setTabEnabled(true, this);
				return true;
			} else {
				_masterWkspFolder = null;
				setEnabled(false);
				RTS.getBrowserFrame().getForecastTab().setTabEnabled(false, this);
				_downloadAction.setEnabled(false);
				return false;
			}
		}
		return false;
	}

	/**
	 * The dialog is created once and reused; each call reloads it with the current comments as
	 * read-only text.
	 */
	protected void displayChooserDialog()
	{
		if(_chooserDialog == null) {
			_chooserDialog = new TextEditDlg(RTS.getBrowserFrame(), true);
		}
		String txt = TeamingI18n.getI18n("TeamingTab.Text.Comments").getText();
		_chooserDialog.setTitle(txt);
		_chooserDialog.setText(_commentsFld.getText());
		_chooserDialog.setEditable(false);
		_chooserDialog.setVisible(true);
	}

	@Override
	public String getTabName()
	{
		return _tabname;
	}

	/**
	 * Main refresh. It clears the panels and, when no forecast exists and this panel sits directly
	 * in the browser frame, shows only the download button. Otherwise it picks the buttons for the
	 * node type, passes the path to every action, copies their enabled state to the buttons and
	 * retitles the border. Only forecast run, model alternative and logical block nodes fill the
	 * info panel; any other node leaves it blank.
	 */
	@Override
	public void modelTreeSelected(TreePath path)
	{
		if(!checkForSharedWatershed()) {
			return;
		}
		clearPanels();
		// The window test limits this shortcut to the tab shown in the browser frame; a copy in
		// another window carries on with the normal path.
		if(getForecast() == null && SwingUtilities.windowForComponent(this) == RTS.getBrowserFrame()) {
			addActionButton(_downloadButton, true);
			_actionsPanel.revalidate();
			_actionsPanel.repaint();
			return;
		}
		_fileServer = getFileServer();
		String titlePart = "";
		boolean fillInfoPanel = false;
		Object node = null;
		if(path != null) {
			node = path.getLastPathComponent();
			// Cleared before the type checks, so only a model alternative node leaves a selected
			// alternative behind.
			_selectedModelAlt = null;
			_selectedNode = node;
			if(node instanceof ForecastRunTreeNode) {
				Forecast f = RTS.getBrowserFrame().getForecastTab().getForecast();
				if(f != null) {
					titlePart = f.getName();
				}
				// The order of the addActionButton calls sets the button order, and the call with
				// last=true ends the row.
				addActionButton(_uploadButton, false);
				addActionButton(_downloadButton, true);
				fillInfoPanel = true;
			} else if(node instanceof ModelAlternativeTreeNode) {
				ModelAlternativeTreeNode altNode = (ModelAlternativeTreeNode)node;
				_selectedModelAlt = altNode.getModelAlternative();
				titlePart = _selectedModelAlt.getProgram();
				addActionButton(_uploadButton, false);
				addActionButton(_downloadButton, false);
				addActionButton(_uploadProtectButton, false);
				addActionButton(_diffButton, true);
				fillInfoPanel = true;
			} else if(node instanceof LogicalBlockNode) {
				LogicalBlockNode lbn = (LogicalBlockNode)node;
				titlePart = lbn.getUserObject().toString();
				addActionButton(_uploadButton, false);
				addActionButton(_downloadButton, false);
				addActionButton(_uploadProtectButton, false);
				addActionButton(_diffButton, true);
				fillInfoPanel = true;
			}
			_uploadAction.modelTreeSelected(path);
			_downloadAction.modelTreeSelected(path);
			_uploadProtectAction.modelTreeSelected(path);
			_diffAction.modelTreeSelected(path);
			_uploadButton.setEnabled(_uploadAction.isEnabled());
			_downloadButton.setEnabled(_downloadAction.isEnabled());
			_diffAction.setEnabled(_diffAction.isEnabled());
		} else {
			// With nothing selected the title ends in "Forecasts" and only the download button is
			// offered.
			titlePart = "Forecasts";
			addActionButton(_downloadButton, true);
			_selectedModelAlt = null;
		}
		// A new border is built for each selection so the title shows what is selected, for
		// example the default title followed by the program name for a model alternative.
		_border = BorderFactory.createTitledBorder(_defTitle + titlePart);
		Font f = UIManager.getFont("TitledBorder.font");
		if(f != null) {
			f = new Font(f.getName(), Font.BOLD, f.getSize());
			_border.setTitleFont(f);
		}
		setBorder(_border);
		if(fillInfoPanel) {
			_actionsPanel.revalidate();
			fillInfoPanel(node);
		}
	}

	/**
	 * @return the _fileServer
	 */
	public static SharedWatershedFileServer getFileServer()
	{
		if(_fileServer == null) {
			_fileServer = TeamingFileServer.getFileServer();
		}
		return _fileServer;
	}

	/**
	 * Chooses and caches a DSS manager by shared location: the DssFileManagerImpl instance for
	 * LocalNetwork and a DssFileManagerProxy(true) for CwmsServer. It returns null without caching
	 * when there is no project or the workspace is not shared; other locations also leave it null,
	 * so the next call tries again.
	 */
	public DssFileManager getDssManager()
	{
		if(_dssFileManager == null) {
			Project prj = Project.getCurrentProject();
			if(prj.isNoProject()) {
				return null;
			}
			Watershed wksp = (Watershed)prj;
			SharedWatershedOptions options = wksp.getSharedWatershedOptions();
			if(!options.isShared()) {
				return null;
			}
			SharedLocation loc = options.getSharedLocation();
			switch(loc) {
				case LocalNetwork:
					_dssFileManager = DssFileManagerImpl.getDssFileManager();
					break;
				case CwmsServer:
					_dssFileManager = new DssFileManagerProxy(true);
					break;
			}
		}
		return _dssFileManager;
	}

	/**
	 * A button with last=true ends the row and takes a small vertical weight so the buttons stay
	 * against the top; other buttons take one cell each. There is no right inset, so neighbouring
	 * buttons sit 5 pixels apart.
	 */
	private void addActionButton(JButton button, boolean last)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.0;
		if(last) {
			gbc.weighty = 0.01;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
		} else {
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
		}
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 5, 0);
		_actionsPanel.add(button, gbc);
	}

	/**
	 * @param treeObj
	 */
	public void fillInfoPanel(Object treeObj)
	{
		if(treeObj == null) {
			return;
		}
		if(treeObj instanceof ForecastRunTreeNode) {
			fillInfoPanel(getForecast());
		} else if(treeObj instanceof ModelAlternativeTreeNode) {
			ModelAlternativeTreeNode node = (ModelAlternativeTreeNode)treeObj;
			ModelAlternative modelAlt = node.getModelAlternative();
			fillInfoPanel(modelAlt);
		} else if(treeObj instanceof LogicalBlockNode) {
			LogicalBlockNode lbn = (LogicalBlockNode)treeObj;
			String watershedFolder = lbn.getServerWatershedFolder();
			if(watershedFolder != null) {
				String localFolder = lbn.getFolders()[0];
				String masterFolder;
				if(lbn.isRoot()) {
					masterFolder = watershedFolder;
				} else {
					masterFolder = RMAIO.concatPath(watershedFolder, RMAIO.getFileFromPath(localFolder));
				}
				fillInfoPanel(localFolder, masterFolder);
			} else {
				fillRevisionInfoWithDefaults();
			}
		}
	}

	/**
	 * @param modelAlt
	 * @return
	 */
	public Revision getMasterRevision(ModelAlternative modelAlt)
	{
		String pluginFolder = getMasterForecastPluginFolder(modelAlt);
		if(pluginFolder != null) {
			Revision revision = RevisionUtilities.getLatestMasterRevision(pluginFolder);
			return revision;
		}
		return null;
	}

	/**
	 * @param forecast
	 * @return
	 */
	public Revision getMasterRevision(Forecast forecast)
	{
		String forecastFolder = getMasterForecastFolder(forecast);
		Revision revision = RevisionUtilities.getLatestMasterRevision(forecastFolder);
		return revision;
	}

	/**
	 * @param forecast
	 */
	public void fillInfoPanel(Forecast forecast)
	{
		if(forecast != null) {
			String localFolder = forecast.getForecastDirectory();
			Revision revision = getMasterRevision(forecast);
			if(revision != null)
			{
				String localRevPath = RMAIO.concatPath(localFolder, ".block.revision");
				RmaFile localRevFile = FileManagerImpl.getFileManager().getFile(localRevPath);
				Revision localRevision = RevisionUtilities.loadLocalRevision(localRevFile);
				if(revision != null) {
					fillRevisionInfo(revision, localRevision);
				}
			}
			else
			{
				fillRevisionInfoWithDefaults();
			}
			setButtonState(forecast);
		}
	}

	/**
	 * Shows the state of a folder that has no master revision: both numbers 0, the "never" update
	 * text, no user, and the never-uploaded status.
	 */
	private void fillRevisionInfoWithDefaults()
	{
		_localRevFld.setText("0");
		_masterRevFld.setText("0");
		String neverUpdated = TeamingI18n.getI18n("Updated.Never").getText();
		_lastUpdateFld.setText(neverUpdated);
		_lastUpdateByFld.setText("");
		String status = TeamingI18n.getI18n("Status.NeverUploaded").getText();
		_statusFld.setText(status);
	}

	/**
	 * @param localFolder
	 * @param masterFolder
	 */
	public void fillInfoPanel(String localFolder, String masterFolder)
	{
		Revision revision = RevisionUtilities.getLatestMasterRevision(masterFolder);
		if(revision != null) {
			String localRevPath = RMAIO.concatPath(localFolder, ".block.revision");
			RmaFile localRevFile = FileManagerImpl.getFileManager().getFile(localRevPath);
			Revision localRevision = RevisionUtilities.loadLocalRevision(localRevFile);
			fillRevisionInfo(revision, localRevision);
		} else {
			fillRevisionInfoWithDefaults();
		}
	}

	/**
	 * @param modelAlt
	 */
	public void fillInfoPanel(ModelAlternative modelAlt)
	{
		if(modelAlt == _selectedModelAlt) {
			String localPluginFolder = getPluginLocalFolder(modelAlt);
			Revision revision = getMasterRevision(modelAlt);
			if(revision != null) {
				String localRevPath =
					RMAIO.concatPath(localPluginFolder, ".block.revision");
				RmaFile localRevFile = FileManagerImpl.getFileManager().getFile(localRevPath);
				Revision localRevision = RevisionUtilities.loadLocalRevision(localRevFile);
				if(revision != null) {
					fillRevisionInfo(revision, localRevision);
				}
			} else {
				fillRevisionInfoWithDefaults();
			}
			setButtonState(modelAlt);
		}
	}

	/**
	 * @param forecast
	 */
	protected void fillInfoPanelAllModels(Forecast forecast)
	{
		getPluginsInForecast(forecast);
	}

	/**
	 * A null alternative gives null, and so does a program with no loaded plugin.
	 */
	public String getPluginLocalFolder(ModelAlternative modelAlt)
	{
		if(modelAlt == null) {
			return null;
		}
		String program = modelAlt.getProgram();
		return getPluginLocalFolder(program);
	}

	/**
	 * Joins the forecast directory with the plugin directory, made relative to the project when it
	 * is a full path. It returns null when the plugin is not loaded or there is neither an open
	 * nor a closed forecast.
	 */
	public String getPluginLocalFolder(String program)
	{
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
		if(plugin != null) {
			String dir = plugin.getDirectory();
			String relPath = dir;
			if(RMAIO.isFullPath(dir)) {
				relPath = Project.getCurrentProject().getRelativePath(dir);
			}
			Forecast f = getForecast();
			if(f == null) {
				f = _closedForecast;
			}
			if(f == null) {
				return null;
			}
			String folder = RMAIO.concatPath(f.getForecastDirectory(), relPath);
			return folder;
		}
		return null;
	}

	/**
	 * @param master
	 * @param local
	 */
	private void fillRevisionInfo(Revision master, Revision local)
	{
		ModelAlternative modelAlt = getSelectedModelAlternative();
		if(local != null) {
			_localRevFld.setText(String.valueOf(local.getRevision()));
			if(master != null) {
				String status = "";
				if(local.getRevision() == master.getRevision()) {
					status = TeamingI18n.getI18n("Status.Current").getText();
					updateForecastTree(false, modelAlt);
				} else {
					status = TeamingI18n.getI18n("Status.OutOfDate").getText();
					updateForecastTree(true, modelAlt);
				}
				_statusFld.setText(status);
			}
		} else {
			_localRevFld.setText("0");
			String status = TeamingI18n.getI18n("Status.OutOfDate").getText();
			_statusFld.setText(status);
		}
		_masterRevFld.setText(String.valueOf(master.getRevision()));
		// The master revision's pathname is read as a DSS pathname; its D part is shown as the
		// update time and its C part as the user who made it.
		DSSPathname pathname = new DSSPathname(master.getPathname());
		_lastUpdateFld.setText(pathname.dPart());
		_lastUpdateByFld.setText(pathname.cPart());
		String desc = master.getDescription();
		if(desc != null) {
			desc = desc.trim();
		} else {
			desc = "";
		}
		// For example "Fix gates#@==>extra" is shown as "Fix gates"; text without the marker is
		// shown whole after trimming.
		int idx = desc.indexOf("#@==>"); //remove any sync comments
		if(idx > -1) {
			desc = desc.substring(0, idx);
		}
		_commentsFld.setText(desc);
		try {
			// Moves the caret to the start so the comments area scrolls to the top; any exception
			// from this is ignored.
			_commentsFld.setCaretPosition(0);
		} catch(Exception e) { /*ignored*/
		}
	}

	/**
	 * @param outOfDate
	 * @param modelAlt
	 */
	private void updateForecastTree(boolean outOfDate, ModelAlternative modelAlt)
	{
		if(modelAlt == null) {
			return;
		}
		updateForecastTree(outOfDate, modelAlt.getProgram());
	}

	/**
	 * @param outOfDate
	 * @param program
	 */
	private static void updateForecastTree(boolean outOfDate, String program)
	{
		ForecastTree tree =
			RTS.getBrowserFrame().getForecastTab().getModelsPanel().getForecastTree();
		List<ModelAlternativeTreeNode> nodes = tree.getModelAltNodesForPlugin(program);
		if(nodes.isEmpty()) {
			return;
		}
		for(int i = 0; i < nodes.size(); i++) {
			ModelAlternativeTreeNode node = nodes.get(i);
			if(outOfDate) {
				node.setBackground(Color.ORANGE);
			} else {
				node.setBackground(null);
			}
		}
	}

	/**
	 * @param masterForecastPluginFolder
	 */
	private void setButtonState(String masterForecastPluginFolder)
	{
		if(getFileServer() == null) {
			_actionsPanel.setEnabled(false);
			return;
		}
		boolean isProtected = true;
		if(masterForecastPluginFolder != null) {
			isProtected = _fileServer.isProtectedAgainstUploads(masterForecastPluginFolder);
		}
		if(isProtected) {
			_uploadAction.setEnabled(false);
		} else {
			_uploadAction.setEnabled(true);
		}
		updateActions();
	}

	/**
	 * @param modelAlt
	 */
	private void setButtonState(ModelAlternative modelAlt)
	{
		if(getFileServer() == null) {
			_actionsPanel.setEnabled(false);
			return;
		}
		boolean isProtected = true;
		String folder = getMasterForecastPluginFolder(modelAlt);
		if(folder != null) {
			isProtected = getFileServer().isProtectedAgainstUploads(folder);
		}
		if(isProtected) {
			_uploadAction.setEnabled(false);
		} else {
			_uploadAction.setEnabled(true);
		}
	}

	/**
	 * A protected forecast folder disables the actions panel and then enables only the
	 * upload-protect button; an unprotected folder enables the whole panel.
	 */
	private void setButtonState(Forecast forecast)
	{
		if(getFileServer() == null) {
			_actionsPanel.setEnabled(false);
			return;
		}
		boolean isProtected = getFileServer().isProtectedAgainstUploads(getMasterForecastFolder(forecast));
		if(isProtected) {
			_actionsPanel.setEnabled(false);
			_uploadProtectButton.setEnabled(true);
		} else {
			_actionsPanel.setEnabled(true);
		}
	}

	/**
	 * Path of the shared forecast workspace file, "cavi/forecast.wtrshd" under the master
	 * workspace folder; the forecast sync options pass it on as the master forecast workspace id.
	 */
	private String getMasterForecastWkspFile()
	{
		String masterWkspFolder = getMasterWkspFolder();
		masterWkspFolder = RMAIO.concatPath(masterWkspFolder, "cavi");
		String masterWkspFile = RMAIO.concatPath(masterWkspFolder, "forecast.wtrshd");
		return masterWkspFile;
	}

	/**
	 * While the field is null it works the folder out on every call: the options path for
	 * LocalNetwork and TeamUtils for CwmsServer. It returns null when the workspace is not shared.
	 */
	public String getMasterWkspFolder()
	{
		if(_masterWkspFolder == null) {
			Watershed wksp = (Watershed)Project.getCurrentProject();
			SharedWatershedOptions options = wksp.getSharedWatershedOptions();
			if(!options.isShared()) {
				return null;
			}
			SharedLocation loc = options.getSharedLocation();
			switch(loc) {
				case LocalNetwork:
					return options.getMasterWkspPath();
				case CwmsServer:
					return TeamUtils.getMasterWkspFolder();
			}
		}
		return _masterWkspFolder;
	}

	/**
	 * Removes all action buttons and blanks every info field; modelTreeSelected adds back whatever
	 * the new selection needs.
	 */
	private void clearPanels()
	{
		_actionsPanel.removeAll();
		_localRevFld.setText("");
		_masterRevFld.setText("");
		_lastUpdateFld.setText("");
		_lastUpdateByFld.setText("");
		_statusFld.setText("");
		_commentsFld.clearPerformed();
	}

	public ModelAlternative getSelectedModelAlternative()
	{
		return _selectedModelAlt;
	}

	/**
	 * Reads the master label when the alternative is the current selection. When that gives -1,
	 * because it is not the selection or the label does not parse, it reads the latest master
	 * revision from the plugin folder. The result is still -1 when neither source has a number.
	 */
	public int getRemoteRevisionNumber(ModelAlternative modelAlt)
	{
		int revNum = getRevisionNumber(modelAlt, _masterRevFld);
		if(revNum == -1) {
			String folder = getMasterForecastPluginFolder(modelAlt);
			if(folder != null) {
				Revision revision = RevisionUtilities.getLatestMasterRevision(folder);
				if(revision != null) {
					revNum = revision.getRevision();
				}
			}
		}
		return revNum;
	}

	/**
	 * Always reads the master folder and never the label; -1 when the folder or the revision is
	 * missing.
	 */
	public int getRemoteRevisionNumber(String program)
	{
		int revNum = -1;
		String folder = getMasterForecastPluginFolder(program);
		if(folder != null) {
			Revision revision = RevisionUtilities.getLatestMasterRevision(folder);
			if(revision != null) {
				revNum = revision.getRevision();
			}
		}
		return revNum;
	}

	/**
	 * Reads the label first, then the latest revision in the forecast's master folder.
	 */
	public int getRemoteRevisionNumber(Forecast forecast)
	{
		int revNum = getRevisionNumber(forecast, _masterRevFld);
		if(revNum == -1) {
			String folder = getMasterForecastFolder(forecast);
			Revision revision = RevisionUtilities.getLatestMasterRevision(folder);
			if(revision != null) {
				revNum = revision.getRevision();
			}
		}
		return revNum;
	}

	/**
	 * The label first, then the ".block.revision" file in the local plugin folder. The alternative
	 * must be non-null when the label gives nothing, because its program is read there.
	 */
	public int getLocalRevisionNumber(ModelAlternative modelAlt)
	{
		int revNum = getRevisionNumber(modelAlt, _localRevFld);
		if(revNum == -1) {
			Revision revision = getLocalPluginRevisionNumber(modelAlt.getProgram());
			if(revision != null) {
				revNum = revision.getRevision();
			}
		}
		return revNum;
	}

	/**
	 * @param program
	 * @return
	 */
	public Revision getLocalPluginRevisionNumber(String program)
	{
		String folder = getPluginLocalFolder(program);
		String localRevPath = RMAIO.concatPath(folder, ".block.revision");
		RmaFile localRevFile = FileManagerImpl.getFileManager().getFile(localRevPath);
		Revision revision = RevisionUtilities.loadLocalRevision(localRevFile);
		return revision;
	}

	/**
	 * The label first, then ".block.revision" in the forecast directory; -1 when neither has a
	 * number.
	 */
	public int getLocalRevisionNumber(Forecast forecast)
	{
		int revNum = getRevisionNumber(forecast, _localRevFld);
		if(revNum == -1) {
			String folder = forecast.getForecastDirectory();
			String localRevPath = RMAIO.concatPath(folder, ".block.revision");
			RmaFile localRevFile = FileManagerImpl.getFileManager().getFile(localRevPath);
			Revision revision = RevisionUtilities.loadLocalRevision(localRevFile);
			if(revision != null) {
				revNum = revision.getRevision();
			}
		}
		return revNum;
	}

	/**
	 * Trusts the label only for the alternative currently selected. For example, a label reading
	 * "7" gives 7, and an empty label gives the -1 default of parseInt.
	 */
	protected int getRevisionNumber(ModelAlternative modelAlt, JLabel revFld)
	{
		if(modelAlt == null) {
			return -1;
		}
		//first see if the model alternative is the current selection
		if(modelAlt == _selectedModelAlt && _selectedModelAlt != null) {
			return RMAIO.parseInt(revFld.getText(), -1);
		}
		return -1;
	}

	/**
	 * The label is used only when the forecast is the one getForecast returns, open or closed for
	 * a sync, and a model alternative is also selected; otherwise the result is -1.
	 */
	protected int getRevisionNumber(Forecast forecast, JLabel revFld)
	{
		if(forecast == null) {
			return -1;
		}
		//first see if the forecast is the current forecast
		if(forecast == getForecast() && _selectedModelAlt != null) {
			return RMAIO.parseInt(revFld.getText(), -1);
		}
		return -1;
	}

	/**
	 * get the comments used when uploading folders.
	 * If revision comments have been set, those are used; otherwise
	 * the comments dialog is displayed to get the comments from the user.
	 *
	 * @param folder - the folder being sync'd. Used in the title of the dialog
	 * @return - User comments / or null if user canceled the dialog.
	 */
	public UploadCommentsOptions getComments(String folder, boolean showUploadAllCheck)
	{
		return getComments(folder, showUploadAllCheck, _revisionComments);
	}

	/**
	 * With defaultComments "nightly", for example, it returns an options object holding "nightly"
	 * and shows nothing. A null or empty value opens a modal dialog that returns the entered text
	 * and the upload-all choice, or null on cancel.
	 */
	public static UploadCommentsOptions getComments(String folder, boolean showUploadAllCheck,
		String defaultComments)
	{
		if(defaultComments != null && !defaultComments.isEmpty()) {
			UploadCommentsOptions options = new UploadCommentsOptions();
			options.setComments(defaultComments);
			return options;
		}
		String title = TeamingI18n.getI18n("CommentsDlg.Title").format(folder);
		EnterCommentsDlg dlg = new EnterCommentsDlg(Browser.getBrowserFrame(), title, true);
		dlg.setUploadAllCheckVisible(showUploadAllCheck);
		dlg.setVisible(true);
		if(dlg.isCanceled()) {
			return null;
		}
		UploadCommentsOptions options = new UploadCommentsOptions();
		options.setComments(dlg.getText());
		options.setUploadAll(dlg.shouldUploadAll());
		return options;
	}

	/**
	 * Comments dialog that adds an "upload all" check box and will not accept empty text.
	 */
	static class EnterCommentsDlg extends EnterTextDlg
	{
		private JCheckBox _uploadAllFilesCheck;

		/**
		 * @param parent
		 * @param title
		 * @param modal
		 */
		public EnterCommentsDlg(RmaJFrame parent, String title, boolean modal)
		{
			super(parent, title, modal);
		}

		@Override
		protected void buildControls()
		{
			super.buildControls();
			// Closing the window does nothing by itself; the windowClosing listener added below
			// treats it as a cancel.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			_uploadAllFilesCheck =
				TeamingI18n.getI18n("CommentsDlg.CheckBox.UploadAll").createJCheckBox();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			// Fixed grid row 6 of the content pane, so the check box is placed by that index
			// rather than relative to the controls added before it.
			gbc.gridy = 6;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			getContentPane().add(_uploadAllFilesCheck, gbc);
		}

		/**
		 * Blocks OK for null or empty text and shows a message instead; text made only of spaces
		 * is accepted.
		 */
		@Override
		protected boolean dlgStateOk()
		{
			String text = getText();
			if(text == null || text.isEmpty()) {
				String msg = TeamingI18n.getI18n("CommentsDlg.Msg.MustEnterComments").getText();
				String title = TeamingI18n.getI18n("CommentsDlg.Msg.MustEnterComments.Title").getText();
				JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			return true;
		}

		@Override
		protected void addListeners()
		{
			super.addListeners();
			addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent e)
				{
					// Closing the window counts as a cancel, so getComments returns null.
					_canceled = true;
					setVisible(false);
				}
			});
		}

		/**
		 * @return whether all files should be uploaded
		 */
		public boolean shouldUploadAll()
		{
			return _uploadAllFilesCheck.isSelected();
		}

		/**
		 * @param showUploadAllCheck
		 */
		public void setUploadAllCheckVisible(boolean showUploadAllCheck)
		{
			_uploadAllFilesCheck.setVisible(showUploadAllCheck);
		}
	}

	/**
	 * Uploads local folders to the master and returns the copy actions that were started. The list
	 * is empty when a folder is missing, the user declines, or the forecast close is vetoed. A
	 * forecast upload copies each allowed plugin folder with its own revision path;
	 * SyncForecastPluginParent then uploads the forecast folder once every copy has reported
	 * completion. Any other upload is one folder copy.
	 */
	public List<SynchronizeWatershedAction> syncLocalToRemote(String localWkspFolder,
		String remoteWkspFolder, String revisionDssPath, String comments, boolean uploadAll,
		SyncParent parent, boolean isForecast, ManagerProxy proxy, boolean recurse,
		List<String> fpartsToUpload)
	{
		List<SynchronizeWatershedAction> actions = new ArrayList<SynchronizeWatershedAction>();
		// Set before the checks, so any notification from this call is logged under the Upload
		// tab.
		_syncType = SynchronizationType.Upload;
		if(localWkspFolder == null || remoteWkspFolder == null || localWkspFolder.isEmpty()
			|| remoteWkspFolder.isEmpty()) {
			setCursor(Cursor.getDefaultCursor());
			return actions;
		}
		Set<String> pluginsSyncd = new HashSet<String>();
		Forecast f = getForecast();
		List<String> protectedModels = new ArrayList<String>();
		//perform checks for each "protected" model alt and out of date model alt
		//prompt the user with dialog asking for further input or (ok to abort)
		if(isForecast && !okToUploadModels(f, protectedModels)) {
			return actions;
		}
		//models are ok, so close forecast
		if(!closeForecast(f)) {
			return actions;
		}
		if(isForecast) {
			// Protected or out-of-date plugins are removed, and the parent expects one completion
			// for each plugin left.
			pluginsSyncd = getPluginsInForecast(f);
			List<String> excludeFolders = new ArrayList<String>();
			//remove protected models, those aren't sync'd
			pluginsSyncd.removeAll(protectedModels);
			SyncForecastPluginParent forecastParent =
				new SyncForecastPluginParent(pluginsSyncd.size());
			forecastParent.setForecastSyncOptions(localWkspFolder, remoteWkspFolder, revisionDssPath,
				comments, uploadAll, parent, isForecast, proxy);
			// Folders of skipped plugins are also excluded from the forecast-folder pass, so their
			// local files are not uploaded that way either.
			for(int p = 0; p < protectedModels.size(); p++)
			{
				String dir = getPluginLocalFolder(protectedModels.get(p));
				forecastParent.addExcludeFolder(dir);
			}
			// A plugin with no loaded plugin object or no resolvable master folder is skipped
			// without a copy and counts as done at once.
			if(pluginsSyncd.size() > 0) {
				setSyncInProgress(true);
				Iterator<String> iter = pluginsSyncd.iterator();
				while(iter.hasNext()) {
					String program = iter.next();
					SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
					if(plugin == null) {
						// It gets no copy, so it counts as done at once.
						forecastParent.syncActionComplete(null);
						continue;
					}
					//first the "local" dir of this plugin
					String dir = getPluginLocalFolder(program);
					// The local folder of each uploaded plugin is excluded from the later
					// forecast-folder pass, so its files go up once, under the plugin's own
					// revision.
					excludeFolders.add(dir);
					forecastParent.addExcludeFolder(dir);
					//now the "master" dir of this plugin
					String pluginWkspFolder = getMasterForecastPluginFolder(program);
					if(pluginWkspFolder != null) {
						pluginWkspFolder = pluginWkspFolder.concat("/");
					} else {
						System.out.println("syncLocalToRemote:skipping upload of " + program +
							" unabled to determine its folder. Has the plugin loaded?");
						// It gets no copy, so it counts as done at once.
						forecastParent.syncActionComplete(null);
						continue;
					}
					if(!protectedModels.contains(program)) {
						SyncOptions options = new SyncOptions(dir, pluginWkspFolder);
						options.setSyncParent(forecastParent);
						options.setRevisionComments(comments);
						// The plugin's revision DSS path is built from the program and its current
						// master revision number, which is -1 when the master has none.
						int remoteRevision = getRemoteRevisionNumber(program);
						String pluginRevPath =
							RevisionUtilities.getUploadRevisionDssPath(program, remoteRevision);
						options.setRevisionDssPath(pluginRevPath);
						options.setCopyAllFiles(uploadAll);
						// Each plugin copy is marked as not a forecast; only the final
						// forecast-folder pass built by the parent carries the caller's forecast
						// flag.
						options.setIsForecast(false);
						options.setRecurseDirectories(recurse);
						options.setFParts(fpartsToUpload);
						System.out.println("syncLocalToRemote:copying plugin folder for " + program +
							" to master");
						SynchronizeWatershedAction action = getFileServer().copyLocalFolderToMaster(options);
						if(action != null) {
							actions.add(action);
						} else {
							forecastParent.syncActionComplete(null);
						}
					} else {
						System.out.println("syncLocalToRemote:skipping upload of " + program +
							" its either protected or out of date");
					}
				}
			} else //no plugins to sync, so sync the forecast folder now
			{
				// With a count of zero, this first completion already meets the target, so the
				// forecast-folder upload starts at once.
				forecastParent.syncActionComplete(null);
			}
		} else //not forecast but a folder or plugin
		{
			// A single folder or plugin goes straight to the master, with the caller's parent
			// receiving completion.
			setSyncInProgress(true);
			remoteWkspFolder = remoteWkspFolder.concat("/");
			SyncOptions options = new SyncOptions(localWkspFolder, remoteWkspFolder);
			options.setSyncParent(parent);
			options.setRevisionComments(comments);
			options.setRevisionDssPath(revisionDssPath);
			options.setCopyAllFiles(uploadAll);
			options.setIsForecast(isForecast);
			options.setManagerProxy(proxy);
			options.setRecurseDirectories(recurse);
			options.setFParts(fpartsToUpload);
			if(isForecast) {
				String masterForecastWkspPath = getMasterForecastWkspFile();
				Identifier id = new Identifier(masterForecastWkspPath);
				HecFile file = getFileServer().getFile(masterForecastWkspPath);
				id.setFile(file);
				options.setMasterForecastWkspId(id);
			}
			SynchronizeWatershedAction action = getFileServer().copyLocalFolderToMaster(options);
			if(action != null) {
				actions.add(action);
			}
		}
		return actions;
	}

	/**
	 * @param f
	 * @param protectedPrograms
	 * @return
	 */
	private boolean okToUploadModels(Forecast f, List<String> protectedPrograms)
	{
		Set<String> pluginsSyncd = getPluginsInForecast(f);
		Iterator<String> iter = pluginsSyncd.iterator();
		while(iter.hasNext()) {
			String program = iter.next();
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
			if(plugin == null) {
				continue;
			}
			if(isProtectedFromUpload(program)) {
				protectedPrograms.add(program);
			} else if(isPluginOutOfDate(program)) {
				protectedPrograms.add(program);
			}
		}
		if(!protectedPrograms.isEmpty()) {
			String s = protectedPrograms.toString();
			s = RMAIO.removeChar(s, '[');
			s = RMAIO.removeChar(s, ']');
			String msg = TeamingI18n.getI18n("Msg.ForecastUpload.ModelProtected").format(s);
			String title = TeamingI18n.getI18n("Msg.ForecastUpload.ModelProtected.Title").getText();
			int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, title,
				JOptionPane.YES_NO_OPTION);
			setCursor(Cursor.getDefaultCursor());
			if(opt == JOptionPane.YES_OPTION) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * A null forecast is treated as already closed. A veto from the forecast tab stops the sync;
	 * on success the forecast is kept for later path lookups.
	 */
	private boolean closeForecast(Forecast f)
	{
		if(f != null) {
			try {
				getForecastTab().closeForecast(true, true);
			} catch(VetoableCloseException e) {
				System.out.println("closeForecast:forecast close was veto'd. " + e);
				return false;
			}
			_closedForecast = f;
		}
		return true;
	}

	/**
	 * @param pluginName
	 * @return
	 */
	public boolean isProtectedFromUpload(String pluginName)
	{
		SharedWatershedFileServer fileServer = getFileServer();
		String masterFolder = getMasterForecastPluginFolder(pluginName);
		if(masterFolder != null) {
			return fileServer.isProtectedAgainstUploads(masterFolder);
		}
		return true;
	}

	/**
	 * @param pluginName
	 * @return
	 */
	private boolean isPluginOutOfDate(String pluginName)
	{
		String pluginFolder = getMasterForecastPluginFolder(pluginName);
		if(pluginFolder == null) {
			return false; //can happen when plugin not loaded -- which means not out of date.
		}
		Revision masterRevision = RevisionUtilities.getLatestMasterRevision(pluginFolder);
		String folder = getPluginLocalFolder(pluginName);
		String localRevPath = RMAIO.concatPath(folder, ".block.revision");
		RmaFile localRevFile = FileManagerImpl.getFileManager().getFile(localRevPath);
		Revision localRevision = RevisionUtilities.loadLocalRevision(localRevFile);
		int localRevNum = -2;
		int masterRevNum = -1;
		if(localRevision != null) {
			localRevNum = localRevision.getRevision();
		}
		if(masterRevision != null) {
			masterRevNum = masterRevision.getRevision();
			if(localRevNum < masterRevNum) {
				System.out.println("isPluginOutOfDate:" + pluginName + " is out of date.  LocalRev="
					+ localRevNum + " masterRev=" + masterRevNum);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Returns each distinct program used by any model alternative in any run, keeping only
	 * programs with a loaded plugin. The forecast and its runs must be non-null.
	 */
	public Set<String> getPluginsInForecast(Forecast f)
	{
		Set<String> plugins = new HashSet<String>();
		List<ForecastRun> runs = f.getForecastRuns();
		for(int i = 0; i < runs.size(); i++) {
			ForecastRun run = runs.get(i);
			List<ModelAlternative> modelAlts = run.getModelAlternatives();
			for(int m = 0; m < modelAlts.size(); m++) {
				ModelAlternative modelAlt = modelAlts.get(m);
				if(modelAlt != null) {
					String program = modelAlt.getProgram();
					if(!plugins.contains(program)) {
						SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
						if(plugin != null) {
							plugins.add(program);
						}
					}
				}
			}
		}
		return plugins;
	}

	/**
	 * Downloads with directory recursion on and no F-part filter.
	 */
	public SynchronizeWatershedAction syncRemoteToLocal(String localWkspFolder,
		String remoteWkspFolder, String revisionDssPath, boolean copyAllFiles,
		List<String> files2Copy, SyncParent parent, boolean isForecast, ManagerProxy proxy,
		ModelAlternative modelAlt)
	{
		return syncRemoteToLocal(localWkspFolder, remoteWkspFolder, revisionDssPath, copyAllFiles,
			files2Copy, parent, isForecast, proxy, modelAlt, true, null);
	}

	/**
	 * @param modelAlt - the model alternative whose plugin project is closed before downloading
	 * @param recurseDirs
	 * @param fparts
	 */
	public SynchronizeWatershedAction syncRemoteToLocal(String localWkspFolder,
		String remoteWkspFolder, String revisionDssPath, boolean copyAllFiles,
		List<String> files2Copy, SyncParent parent, boolean isForecast, ManagerProxy proxy,
		ModelAlternative modelAlt, boolean recurseDirs, List<String> fparts)
	{
		_syncType = SynchronizationType.Download;
		if(localWkspFolder == null || remoteWkspFolder == null || localWkspFolder.isEmpty()
			|| remoteWkspFolder.isEmpty()) {
			return null;
		}
		Forecast f = getForecast();
		if(!closeForecast(f)) {
			return null;
		}
		//now close the plugin projects being downloaded to
		if(isForecast) {
			if(!closeAllPluginProjects()) {
				return null;
			}
		} else if(modelAlt != null) {
			if(!closePluginProject(modelAlt)) {
				return null;
			}
		}
		setSyncInProgress(true);
		remoteWkspFolder = remoteWkspFolder.concat("/");
		SyncOptions options = new SyncOptions(localWkspFolder, remoteWkspFolder);
		options.setSyncParent(parent);
		options.setRevisionDssPath(revisionDssPath);
		options.setCopyAllFiles(copyAllFiles);
		options.setFilesToCopy(files2Copy);
		options.setIsForecast(isForecast);
		options.setManagerProxy(proxy);
		options.setRecurseDirectories(recurseDirs);
		options.setFParts(fparts);
		// The download also records where the master copy lives, taken from TeamUtils.
		options.setMasterLocation(TeamUtils.getSharedWatershedLocation());
		if(isForecast) {
			String masterForecastWkspPath = getMasterForecastWkspFile();
			Identifier id = new Identifier(masterForecastWkspPath);
			HecFile file = getFileServer().getFile(masterForecastWkspPath);
			id.setFile(file);
			options.setMasterForecastWkspId(id);
		}
		SynchronizeWatershedAction action = getFileServer().copyMasterFolderToLocal(options);
		return action;
	}

	/**
	 * Reopens every project closed for the last download against the current project; the list is
	 * kept until the next close call clears it.
	 */
	public void reopenPluginProjects()
	{
		Project prj = Project.getCurrentProject();
		for(int i = 0; i < _pluginsWithClosedProjects.size(); i++) {
			SimpleRtsPlugin plugin = _pluginsWithClosedProjects.get(i);
			plugin.openProject(prj);
		}
	}

	/**
	 * @param modelAlt
	 */
	private boolean closePluginProject(ModelAlternative modelAlt)
	{
		_pluginsWithClosedProjects.clear();
		if(modelAlt == null) {
			return false;
		}
		String program = modelAlt.getProgram();
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
		if(plugin != null) {
			plugin.saveProject();
			plugin.close(false);
			_pluginsWithClosedProjects.add(plugin);
		}
		return true;
	}

	/**
	 * Saves and closes every loaded plugin's project and always returns true.
	 */
	private boolean closeAllPluginProjects()
	{
		_pluginsWithClosedProjects.clear();
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		for(int i = 0; i < plugins.size(); i++) {
			SimpleRtsPlugin plugin = plugins.get(i);
			if(plugin != null) {
				plugin.saveProject();
				plugin.close(false);
				_pluginsWithClosedProjects.add(plugin);
			}
		}
		return true;
	}

	/**
	 * The popup shows the message as given, while the message log gets a plain copy:
	 * "<html>Done<br>3 files</html>" is logged as "Done 3 files". The log tab is named after the
	 * last sync type, or after this tab before any sync.
	 */
	public void showNotification(String title, String msg, int msgType)
	{
		NotificationWindow.showNotification(Browser.getBrowserFrame(), title, msg, msgType);
		msg = RMAIO.replace(msg, "<html>", "");
		msg = RMAIO.replace(msg, "</html>", "");
		msg = RMAIO.replace(msg, "<br>", " ");
		String messageTabname = getTabName();
		if(_syncType != null) {
			messageTabname = _syncType.toString();
		}
		Browser.getBrowserFrame().addMessage(messageTabname, msg);
	}

	/**
	 * Sets the wait cursor and the animated glass pane, or restores both, and passes the flag to
	 * the shared folder listener when there is one.
	 */
	public void setSyncInProgress(boolean inProgress)
	{
		if(inProgress) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			String msg = TeamingI18n.getI18n("InProgress.Msg.Sync").getText();
			setGlassPane(msg);
		} else {
			setCursor(Cursor.getDefaultCursor());
			resetGlassPane();
		}
		if(_listener != null) {
			_listener.setSyncInProgress(inProgress);
		}
	}

	/**
	 * Holds back the forecast-folder upload until every plugin folder copy has reported
	 * completion, then uploads the forecast folder with all plugin folders excluded.
	 */
	public class SyncForecastPluginParent implements SyncParent
	{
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
		private List<String> _excludeFolders = new ArrayList<String>();

		/**
		 * The count is the number of plugin copies that must complete before the forecast-folder
		 * upload.
		 */
		public SyncForecastPluginParent(int numFoldersToSync)
		{
			_numFoldersToSync = numFoldersToSync;
		}

		/**
		 * Adds the folder, relative to the local watershed folder, to the excluded folders.
		 * @param excludeFolder
		 */
		public void addExcludeFolder(String excludeFolder)
		{
			// The relative path is taken against the folder stored by setForecastSyncOptions.
			String folder = RMAIO.getRelativePath(_localWkspFolder, excludeFolder);
			_excludeFolders.add(folder);
		}

		/**
		 * @param localWkspFolder
		 * @param remoteWkspFolder
		 * @param revisionDssPath
		 * @param comments
		 * @param uploadAll
		 * @param parent
		 * @param isForecast
		 * @param proxy
		 */
		public void setForecastSyncOptions(String localWkspFolder, String remoteWkspFolder,
			String revisionDssPath, String comments, boolean uploadAll, SyncParent parent,
			boolean isForecast, ManagerProxy proxy)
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
		 * Each plugin copy's completion adds one. When the count reaches the target, the forecast
		 * folder is uploaded with recursion on and the collected folders excluded. That final copy
		 * reports to the outer parent given in the options, not to this object.
		 */
		@Override
		public void syncActionComplete(SynchronizeWatershedAction synchronizeWatershedAction)
		{
			_numFoldersSyncd++;
			if(_numFoldersSyncd >= _numFoldersToSync) {
				fillInfoPanelAllModels(getForecast());
				//now do the local to remote sync of the forecast folder, ignoring all
				//folders that were sync'd
				_remoteWkspFolder = _remoteWkspFolder.concat("/");
				SyncOptions options =
					new SyncOptions(_localWkspFolder, _remoteWkspFolder);
				options.setSyncParent(_parent);
				options.setRevisionComments(_comments);
				options.setRevisionDssPath(_revisionDssPath);
				options.setCopyAllFiles(_uploadAll);
				options.setIsForecast(_isForecast);
				options.setManagerProxy(_proxy);
				options.setExcludeFolders(_excludeFolders);
				options.setRecurseDirectories(true);
				if(_isForecast) {
					// For a forecast upload the master forecast workspace file is identified on
					// the file server and attached to the options.
					String masterForecastWkspPath = getMasterForecastWkspFile();
					Identifier id = new Identifier(masterForecastWkspPath);
					HecFile file = getFileServer().getFile(masterForecastWkspPath);
					id.setFile(file);
					options.setMasterForecastWkspId(id);
				}
				getFileServer().copyLocalFolderToMaster(options);
			}
		}
	}

	/**
	 * @return the _closedForecast
	 */
	public Forecast getClosedForecast()
	{
		return _closedForecast;
	}

	/**
	 * Afterwards getForecast returns only an open forecast, and the next Opened event runs the
	 * out-of-date check again.
	 */
	public void clearClosedForecast()
	{
		_closedForecast = null;
	}

	/**
	 * Rebuilds the buttons and info panel for whatever is selected in the tree now.
	 */
	public void updateActions()
	{
		TreePath path = _tree.getSelectionPath();
		modelTreeSelected(path);
	}

	/**
	 * A non-empty value makes getComments skip the dialog; null or an empty string brings the
	 * prompt back.
	 */
	public void setRevisionComments(String revisionComments)
	{
		_revisionComments = revisionComments;
	}

	/**
	 * Saves the frame's current glass pane and installs a new animated wait pane with the message.
	 * Each call should be paired with resetGlassPane, which puts the saved pane back.
	 */
	public void setGlassPane(String msg)
	{
		_glassPane = Browser.getBrowserFrame().getGlassPane();
		_agp = new AnimatedWaitGlassPane();
		_agp.setColor(Color.BLACK);
		Browser.getBrowserFrame().setGlassPane(_agp);
		_agp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		_agp.setMessage(msg);
		_agp.setActive(true);
		_agp.setVisible(true);
	}

	/**
	 * Does nothing unless setGlassPane ran since the last reset; afterwards both references are
	 * cleared.
	 */
	public void resetGlassPane()
	{
		if(_agp != null && _glassPane != null) {
			_agp.setCursor(Cursor.getDefaultCursor());
			_agp.setActive(false);
			_agp.setVisible(false);
			Browser.getBrowserFrame().setGlassPane(_glassPane);
			_agp = null;
			_glassPane = null;
		}
	}

	/**
	 * Background poller that recolours tree nodes whose plugin revision differs from the master.
	 */
	class WatcherThread extends Thread
	{
		private boolean _running;
		private Integer _sleeptime;

		/**
		 * Priority is MIN_PRIORITY + 2. The pause between passes comes from the system property
		 * TeamForecasting.OutOfDateCheckMS, 10000 ms when unset.
		 */
		WatcherThread()
		{
			super("TeamOutOfDateWatcher");
			setPriority(Thread.MIN_PRIORITY + 2);
			_sleeptime = Integer.getInteger("TeamForecasting.OutOfDateCheckMS", 10000);
			_running = true;
		}

		/**
		 * Clears the loop flag and interrupts, so a thread in its sleep wakes at once and leaves
		 * the loop.
		 */
		public void shutdown()
		{
			_running = false;
			interrupt();
		}

		/**
		 * Each pass recolours the tree nodes of every program in the open forecast, then sleeps.
		 * The thread also ends on its own when no forecast is open. An interrupt only ends the
		 * sleep early, and the loop flag decides whether to go on.
		 */
		@Override
		public void run()
		{
			System.out.println("run:watching for out of date models...");
			while(_running) {
				// Reads the forecast tab directly rather than getForecast, so closing the forecast
				// for a sync ends the polling.
				Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
				if(forecast == null) {
					return;
				}
				Set<String> pluginNames = getPlugins(forecast);
				if(!_running) {
					return;
				}
				Iterator<String> iter = pluginNames.iterator();
				while(iter.hasNext() && _running) {
					String pluginName = iter.next();
					boolean uptoDate = isIsUptoDate(pluginName);
					updateForecastTree(!uptoDate, pluginName);
				}
				try {
					Thread.sleep(_sleeptime.intValue());
				} catch(InterruptedException e) {
					/* ignored */
				}
			}
		}

		/**
		 * @param pluginName
		 * @return
		 */
		private boolean isIsUptoDate(String pluginName)
		{
			String localPluginFolder = getPluginLocalFolder(pluginName);
			int masterRevNum = getRemoteRevisionNumber(pluginName);
			if(masterRevNum > -1) {
				String localRevPath =
					RMAIO.concatPath(localPluginFolder, ".block.revision");
				RmaFile localRevFile = FileManagerImpl.getFileManager().getFile(localRevPath);
				Revision localRevision = RevisionUtilities.loadLocalRevision(localRevFile);
				if(localRevision != null) {
					return masterRevNum == localRevision.getRevision();
				}
			}
			return true;
		}

		/**
		 * Collects every program used in the forecast without checking whether its plugin is
		 * loaded, and stops gathering early once the thread is told to stop.
		 */
		private Set<String> getPlugins(Forecast forecast)
		{
			List<ForecastRun> runs = forecast.getForecastRuns();
			Set<String> plugins = new HashSet<String>();
			for(int i = 0; i < runs.size() && _running; i++) {
				ForecastRun run = runs.get(i);
				List<ModelAlternative> modelAlts = run.getModelAlternatives();
				for(int m = 0; m < modelAlts.size() && _running; m++) {
					ModelAlternative modelAlt = modelAlts.get(m);
					if(modelAlt != null) {
						plugins.add(modelAlt.getProgram());
					}
				}
			}
			return plugins;
		}
	}

	/**
	 * Returns the most recently constructed tab, or null before any is built.
	 */
	public static ForecastTeamingTab getTab()
	{
		return _theTab;
	}
}
