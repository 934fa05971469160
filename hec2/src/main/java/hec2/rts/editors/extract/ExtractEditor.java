/*
 * A two-mode Swing frame edits either extract or post linking for the current project, depending
 * on which factory method built it. A top listing panel shows the model data, and a lower split
 * pane holds a group tree beside a group listing panel; all three share one transfer handler and
 * report to each other through listeners wired in buildControls. fillForm loads the tree first and
 * feeds its used sets and used map to both listing panels. Saving writes the listing panel under
 * the project's shared folder and the tree under a mode-specific subfolder. Closing, the save
 * button and Ctrl+S all pass through askToSave or saveAction, which clear the modified flag only
 * after a save succeeds.
 */
package hec2.rts.editors.extract;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.client.BrowserPreferences;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.event.ProjectManagerListener;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.ui.DataExchangeMappingPanel;
import hec.db.DbConnection;

import hec2.model.DataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import client.RtsI18n;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextField;
import rma.swing.WindowUtilities;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.util.PlugInLoader;

public class ExtractEditor
  extends RmaJFrame
  implements ClosableDialog, ProjectListener,
			ButtonCmdPanelListener
{	
	/**
	 * Subfolder names under the project's shared folder; saveAction appends one of them to build
	 * the tree's save path, and buildGroupPanel passes it to the tree as its base path.
	 */
	private static String _POSTPATH = "post";
	private static String _EXTRACTPATH = "extract";

	/**
	 * Group listing panel in the lower split pane; other panels reach it through this
	 * package-visible field, and buildActions reads it, so buildGroupPanel must create it first.
	 */
	ExtractListingPanel _extractListingPanel;
	private ExtractTreePanel _treeScrollPanel;
	
	private AbstractAction _saveAction;
	private AbstractAction _printAction;
	private AbstractAction _copyAction;
	private AbstractAction _cutAction;
	private AbstractAction _pasteAction;
	private AbstractAction _closeAction;
	private AbstractAction _viewGroupPaneAction;
	private AbstractAction _duplicateAction;
	private AbstractAction _newGroupAction;
	private Map<MatchedProgramOrderItem, List<DataLocation>> _modelMap = new HashMap();


	private JMenuItem _duplicateMenu;

	private JMenuItem _newGroupMenu;

	private ButtonCmdPanel _cmdPanel;
	private Action _dynamicLinkageAction;
	private RmaJTextField _statusLine;
	private DataExchangeMappingPanel _postPanel = new DataExchangeMappingPanel();
	private Forecast _baseData;
	private ProjectManagerListener _projectMgrListener;
	/**
	 * Per-forecast cache of context maps for fillExtractsPanel, keyed by the forecast object
	 * itself, so each forecast's configuration is built only once.
	 */
	private Map<Object, Map<Object, Object>> mContextMaps = new HashMap();
	private Forecast _currentForecast;
	private ForecastRun _currentForecastRun;
	private MappingTransferHandler _transferHandler;

	private AbstractAction _importAlphaDXAction;

	private ExtractListingPanel _modelPanel;

	private JMenuItem _viewGroupItem;
	private String _title;
	/**
	 * True for the extract editor and false for the post editor; it picks titles, borders, save
	 * paths and the panels' mode, so it must be set before init.
	 */
	private boolean _bExtract = true;
	/**
	 * Refreshed from the tree whenever the form is filled, the used list is reset or the editor
	 * becomes modified.
	 */
	private Map<String, Integer> _usedMap;
	private MyDispatcher _myDispatcher;

	/**
	 * Closing does nothing by default, so the window listener in addListeners routes the close
	 * through closeWindowAction, where askToSave can cancel it.
	 */
	private ExtractEditor() {

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// One handler is connected to the model panel, the tree and the group listing, which lets
		// data be dragged between them.
		_transferHandler = new MappingTransferHandler(true);

	}

	/**
	 * buildControls must run before addListeners, because the listeners attach to the tree panel
	 * it creates. pack comes before positioning so the frame has a size, and the stored size and
	 * location under "ExtractEditor" are then applied over it.
	 */
	private void init() {

		buildControls();
		addListeners();

		pack();

		BrowserFrame browserFrame = Browser.getBrowserFrame();
		if (browserFrame != null) {
			setLocationRelativeTo(browserFrame);

			BrowserPreferences preferences = browserFrame.getPreferences();
			if (null != preferences) {
				preferences.setWindowSizeLocation(this, "ExtractEditor");
			}
		}
	}

	/**
	 * Mode and title are set before init because buildControls reads both; the model panel is only
	 * titled afterwards because init creates it.
	 */
	public static ExtractEditor createExtractEditor()	{

		ExtractEditor editor = new ExtractEditor();

		editor._bExtract = true;

		editor._title = RtsI18n.getI18n("ExtractEditor.Title").getText();

		editor.init();

		editor._modelPanel.setTitle("Required Input");

		return editor;
	}

	public static ExtractEditor createPostEditor() {

		ExtractEditor editor = new ExtractEditor();

		editor._bExtract = false;

		editor._title = RtsI18n.getI18n("PostEditor.Title").getText();

		editor.init();

		editor._modelPanel.setTitle("Available Output");

		return editor;

	}

	/**
	 * Builds the top model panel and the lower group panel, then the command panel. buildActions
	 * must follow buildGroupPanel, since it reads the group listing's visibility. The final wiring
	 * lets the tree forward edits and selections to the group listing and table-model changes to
	 * the model panel, while both listing panels report back to the tree.
	 */
	protected void buildControls()
	{
		setTitle(_title);
		getContentPane().setLayout(new BorderLayout());

		JPanel contentPane = new JPanel(new GridBagLayout());

		getContentPane().add(contentPane, BorderLayout.CENTER);

		JSplitPane splitPane = new JSplitPane();
		GroupLayout groupLayout = new GroupLayout(contentPane);
		groupLayout.setHorizontalGroup(
				groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(splitPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE));

		groupLayout.setVerticalGroup(
				groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));

		_modelPanel = new ExtractListingPanel(_bExtract, false);
		_modelPanel.showGroupPanel(false);
		_modelPanel.connectTo(_transferHandler);
		splitPane.setTopComponent(_modelPanel);

		JPanel groupPanel = buildGroupPanel();
		splitPane.setBottomComponent(groupPanel);

		splitPane.setDividerLocation(0.5);

		// A resize weight of 0.25 gives the top panel a quarter of any extra height and the bottom
		// three quarters.
		splitPane.setResizeWeight(0.25);

		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;

		gbc.gridy = 0;

		gbc.gridwidth = 3;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		contentPane.add(splitPane, gbc);

		this._cmdPanel = new ButtonCmdPanel(14);

		// Stays disabled until setModified(true) enables it, and setModified(false) disables it
		// again.
		this._cmdPanel.getButton(2).setEnabled(false);

		this._cmdPanel.addCmdPanelListener(this);

		this._statusLine = new RmaJTextField();

		this._statusLine.setEditable(false);

		this._statusLine.setIgnoreModifiedEvents(true);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;

		gbc.gridy = 1;

		gbc.gridwidth = 3;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;

		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		contentPane.add(this._cmdPanel, gbc);

		buildActions();

		this._treeScrollPanel.addEditListener(this._extractListingPanel);
		this._treeScrollPanel.addTreeSelectionListener(this._extractListingPanel);
		this._treeScrollPanel.addTableSelectionListener(this._extractListingPanel);
		this._treeScrollPanel.addTableModelListener(this._modelPanel);
		this._modelPanel.setExtractListener(this._treeScrollPanel);
		this._extractListingPanel.setListener(this._treeScrollPanel);

	}

	/**
	 * Lays the tree on the left and the group listing on the right inside a border titled for the
	 * current mode. The tree's base path is "extract" or "post" to match what saveAction later
	 * uses.
	 */
	private JPanel buildGroupPanel() {
		JPanel groupPanel = new JPanel(new GridBagLayout());

		if (_bExtract) {
			groupPanel.setBorder(new TitledBorder("Extract Linking"));
		} else {

			groupPanel.setBorder(new TitledBorder("Post Linking"));
		}

		JSplitPane splitPane = new JSplitPane();
		GroupLayout groupLayout = new GroupLayout(groupPanel);
		groupLayout.setHorizontalGroup(
				groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(splitPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE));

		groupLayout.setVerticalGroup(
				groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));

		_treeScrollPanel = new ExtractTreePanel(true, _bExtract);
		_treeScrollPanel.connectTo(_transferHandler);

		if (_bExtract) {
			_treeScrollPanel.setBasePath(_bExtract, _EXTRACTPATH);
		} else {

			_treeScrollPanel.setBasePath(_bExtract, _POSTPATH);
		}
		splitPane.setLeftComponent(_treeScrollPanel);

		_extractListingPanel = new ExtractListingPanel(_bExtract, true);
		_extractListingPanel.showGroupPanel(false);

		_extractListingPanel.connectTo(_transferHandler);

		if (_bExtract) {
			_extractListingPanel.setBorder(new TitledBorder("Extract Group:"));
		} else {

			_extractListingPanel.setBorder(new TitledBorder("Post Group:"));
		}
		splitPane.setRightComponent(_extractListingPanel);

		splitPane.setDividerLocation(200);

		splitPane.setResizeWeight(0.25);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;

		gbc.gridy = 1;

		gbc.gridwidth = 3;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		groupPanel.add(splitPane, gbc);

		return groupPanel;
	}

	protected void buildToolbar()
	{
		JToolBar toolbar = new JToolBar();

		toolbar.add(this._saveAction);

		toolbar.addSeparator();

		getContentPane().add(toolbar, BorderLayout.NORTH);
	}

	/**
	 * Print, copy, cut, paste and duplicate get menu text from the i18n bundles but their handlers
	 * are empty. The view-group check item toggles the group listing's pane and then re-reads the
	 * actual visibility, so the check mark follows the panel even if the toggle did not take.
	 */
	protected void buildActions() {
		this._saveAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				ExtractEditor.this.saveAction();
			}
		};
		BrowserI18n.getI18n("BrowserFrame.SaveMenu").configureAction(this._saveAction);

		this._printAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
			}
		};
		BrowserI18n.getI18n("BrowserFrame.PrintMenu").configureAction(this._printAction);

		this._copyAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
			}
		};
		BrowserI18n.getI18n("BrowserFrame.CopyMenu").configureAction(this._copyAction);

		this._cutAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
			}
		};
		BrowserI18n.getI18n("BrowserFrame.CutMenu").configureAction(this._cutAction);

		this._pasteAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
			}
		};
		BrowserI18n.getI18n("BrowserFrame.PasteMenu").configureAction(this._pasteAction);

		this._closeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				ExtractEditor.this.closeWindowAction();
			}
		};
		RtsI18n.getI18n("ExtractEditor.Menu.Close").configureAction(this._closeAction);

		this._newGroupAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				ExtractEditor.this.newGroupAction();
			}


		};
		this._importAlphaDXAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				ExtractEditor.this.importAlphaDXAction();
			}
		};
		this._duplicateAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
			}
		};
		RtsI18n.getI18n("ExtractEditor.Menu.NewGroup").configureAction(this._newGroupAction);

		RtsI18n.getI18n("ExtractEditor.Menu.ImportV21DX").configureAction(this._importAlphaDXAction);

		RtsI18n.getI18n("ModelLinkingEditor.Menu.DuplicateDataLocation").configureAction(this._duplicateAction);

		_viewGroupItem = RtsI18n.getI18n("ExtractEditor.Menu.ViewGroupPane").createCheckBoxMenuItem(new Object[] { toString() });

		_viewGroupItem.setSelected(_extractListingPanel.isGroupPanelVisible());

		_viewGroupItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				ExtractEditor.this._extractListingPanel.showGroupPanel(!ExtractEditor.this._extractListingPanel.isGroupPanelVisible());

				ExtractEditor.this._viewGroupItem.setSelected(ExtractEditor.this._extractListingPanel.isGroupPanelVisible());
			}
		});
		RtsI18n.getI18n("ExtractEditor.Menu.ViewGroupPane").configureAction(_viewGroupPaneAction);

		// Ctrl+S saves while focus is anywhere inside this editor
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

		// The dispatcher is registered with the global focus manager, so it sees key events from
		// every window and filters by ancestry itself.
		_myDispatcher = new MyDispatcher(this);

		manager.addKeyEventDispatcher(_myDispatcher);

	}

	/**
	 * Builds File and View menus; the import item is added disabled, so the V2.1 import can't be
	 * chosen from this menu.
	 */
	protected void buildMenuBar() {
		JMenuBar mbar = new JMenuBar();

		JMenu menu = BrowserI18n.getI18n("BrowserFrame.FileMenu").createMenu();

		mbar.add(menu);

		this._newGroupMenu = menu.add(this._newGroupAction);

		this._newGroupMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));

		JMenuItem item = menu.add(this._importAlphaDXAction);

		item.setEnabled(false);

		menu.add(this._saveAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));

		menu.add(this._closeAction);

		menu = BrowserI18n.getI18n("BrowserFrame.ViewMenu").createMenu();

		mbar.add(menu);

		menu.add(this._viewGroupItem);

		setJMenuBar(mbar);
	}

	/**
	 * Prompts only when modified. A reply of 0 saves and returns the save result, 2 cancels and
	 * returns false, and any other reply, including dismissing the dialog, returns true so the
	 * caller goes on without saving.
	 */
	public boolean askToSave()
	{
		if (isModified()) {
			String strMessage = " Configuration Data has changed.\nSave changes?";

			if (this._bExtract)
				strMessage = "Extract" + strMessage;
			else {
				strMessage = "Post" + strMessage;
			}

			int opt = JOptionPane.showConfirmDialog(this, strMessage, "Confirm Save", JOptionPane.YES_NO_CANCEL_OPTION);

			if (opt == JOptionPane.YES_OPTION)
				return saveAction();
			if (opt == JOptionPane.CANCEL_OPTION) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Marking modified adds "*" to the title, enables command button 2 and takes a fresh used map
	 * from the tree; clearing restores the plain title and disables the button. For example, a
	 * title "Post Editor" shows as "Post Editor*" until a save succeeds.
	 */
	public void setModified(boolean bModified)
	{
		if (bModified)
		{
			String title = _title + "*";
			this.setTitle(title);
			_cmdPanel.getButton(2).setEnabled(bModified);

			this._usedMap = _treeScrollPanel.getUsedMap();
		}
		else {
			this.setTitle(_title);
			_cmdPanel.getButton(2).setEnabled(bModified);
		}

		super.setModified(bModified);
	}

	public boolean closeDialog()
	{
		if (!askToSave()) return false;

		return true;
	}

	/**
	 * Order matters: the tree is filled first because the used list and used map come from it, the
	 * model panel is filled from that list, and the group listing then pairs the model panel with
	 * the map before the tree selection is restored.
	 */
	public void fillForm()
	{
		BrowserFrame browserFrame = Browser.getBrowserFrame();
		if (browserFrame != null) {
			Project proj = browserFrame.getCurrentProject();
			fillForm(proj);
		}

		_treeScrollPanel.fillForm();

		List usedList = _treeScrollPanel.getUsed();
		
		_usedMap = _treeScrollPanel.getUsedMap();
		
		_modelPanel.fillForm(usedList, _bExtract);

		_extractListingPanel.fillFormGroup(_modelPanel, _usedMap);

		_treeScrollPanel.select();


		// Deferred to the event queue so it runs after any events queued while filling, clearing a
		// modified flag those events may have set.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				ExtractEditor.this.setModified(false);
			}
		});
	}

	public void setUsedList(List<DataExchangeSet> usedList) {

		_modelPanel.resetUsedList(usedList);

		_usedMap = _treeScrollPanel.getUsedMap();

	}

	/**
	 * The project must be non-null; fillForm() only calls this when a browser frame exists. A new
	 * base-data forecast is created on every call, and because isBaseData compares references,
	 * context maps cached for an earlier base object are not reused.
	 */
	protected void fillForm(Project proj)
	{
		proj.addManagerListener(_projectMgrListener);

		_baseData = new Forecast();
		_baseData.setProject(proj);
		_baseData.setName(RtsI18n.getI18n("ModelLinkingEditor.BaseData").getText());

	}

	/**
	 * Stores the forecast as current and fills the extracts panel from its cached or newly built
	 * context map.
	 */
	public void fillForm(Forecast forecast)
	{
		if (isBaseData(forecast)) {
			Project.getCurrentProject().getManagerListForType(ForecastRun.class);
		}
		else
		{
			forecast.getForecastRuns();
		}

		_currentForecast = forecast;
		fillExtractsPanel(_currentForecast);
	}

	/**
	 * Builds the context map only on the first call for a forecast, then reuses the cached map.
	 * The map always carries the base-data flag, the forecast and the project's unit system, plus
	 * a database connection when the "db-dbi" plug-in is present. Base data reads
	 * "<project>\shared\forecast-post.xml". Any other forecast reads
	 * "<forecastDir>\shared\forecast-post.xml" and also passes the base file to the configuration
	 * loader.
	 */
	private void fillExtractsPanel(Forecast forecast)
	{
		Map contextMap = (Map)mContextMaps.get(forecast);
		
		if (contextMap == null)
		{
			contextMap = new HashMap();
			contextMap.put("Editor", "post");
			contextMap.put("IS_BASE_DATA", (isBaseData(forecast) ? Boolean.TRUE : Boolean.FALSE));
			contextMap.put("FORECAST", forecast);

			Project project = forecast.getProject();
			int unitSystem = project.getUnitSystem();
			contextMap.put("UNIT_SYSTEM", Integer.valueOf(unitSystem));

			if (PlugInLoader.doesPluginExist("db-dbi"))
			{
				String _dbPlugin = "db-dbi";
				final DbConnection _dbConnection = new DbConnection(_dbPlugin);
				_dbConnection.setShowSecurityLogin(true);
				_dbConnection.setSecurityClassName("wcds.dbi.client.DbiClientSecurityImpl");
				_dbConnection.setSingleServerMode(true);
				contextMap.put(DbConnection.class, _dbConnection);
			}

			String baseConfigurationFilePath = Project.getCurrentProject().getProjectDirectory() + "\\shared\\" + "forecast-post.xml";
			DataExchangeConfiguration configuration;
			if (isBaseData(forecast)) {
				contextMap.put("PATH", baseConfigurationFilePath);

				configuration = ModelDataLocationUtil.getBaseConfiguration(baseConfigurationFilePath);
			}
			else
			{
				String forecastConfigurationFilePath = forecast.getForecastDirectory() + "\\shared\\" + "forecast-post.xml";
				contextMap.put("PATH", forecastConfigurationFilePath);

				configuration = ModelDataLocationUtil.getForecastConfiguration(forecastConfigurationFilePath, baseConfigurationFilePath, forecast, 1);
			}
			contextMap.put("dataexchange-configuration", configuration);

			mContextMaps.put(forecast, contextMap);
		}

		this._postPanel.fillForm(contextMap);
	}

	/**
	 * Hiding saves the window geometry under the same key for both modes and unhooks the project
	 * manager listener added in fillForm(Project). Showing brings the frame to the front.
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);

		if (!visible) {
			BrowserFrame browserFrame = Browser.getBrowserFrame();
			if (browserFrame != null) {
				BrowserPreferences preferences = browserFrame.getPreferences();
				if (preferences != null) {
					preferences.saveWindowSizeLocation(this, "ExtractEditor");
				}
			}
			Project.getCurrentProject().removeManagerListener(_projectMgrListener);
		} else {
			WindowUtilities.toFront(this);
		}
	}

	protected void addListeners()
	{
		this._projectMgrListener = new ProjectManagerListener() {
			public void managerAdded(ManagerProxy mgr) {
				ExtractEditor.this.managerAddedAction(mgr);
			}

			public void managerDeleted(ManagerProxy mgr) {
				ExtractEditor.this.managerDeletedAction(mgr);
			}

			public Class getManagerClass() {
				return null;
			}
		};
		// Closing the window runs the same close action as the menu, so an unsaved editor is
		// prompted before it disappears.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				ExtractEditor.this._closeAction.actionPerformed(null);
			}
		});
		// after a group row is deleted, keep only used sets that still match a remaining row
		_treeScrollPanel.getTable().addTableChangeListener(new TableChangeListener() {
			// Example: used sets "A" and "B" with one remaining row "a" leave only "A". A used set
			// matching several rows is added once per matching row.
			public void tableDataChanged(TableUpdateEvent event) {
				if (event.getChangeReason() == TableUpdateEvent.DELETE_ROW) {
					List usedList = _extractListingPanel.getMasterListingTableModel().getUsedList();
					ArrayList newList = new ArrayList();
					for (int i =0; i < usedList.size(); i ++)
					{

						for (int j = 0; j < _treeScrollPanel.getTable().getRowCount(); j++)
						{
							Object valueAt = _treeScrollPanel.getTable().getValueAt(j, 0);

							if (usedList.get(i).toString().equalsIgnoreCase(valueAt.toString())) {
								newList.add(usedList.get(i));
							}
						}
					}
					_extractListingPanel.getMasterListingTableModel().setUsed(newList);
					_extractListingPanel.getMasterListingTableModel().updateUsed();
				}
			}
		});
	}

	/**
	 * Loads the manager and returns early unless it is a Forecast; forecasts fall through with
	 * nothing further done.
	 */
	protected void managerDeletedAction(ManagerProxy proxy)
	{
		Object obj = proxy.loadManager();

		if (!(obj instanceof Forecast)) {
			return;
		}

	}

	protected void managerAddedAction(ManagerProxy proxy)
	{
		Object obj = proxy.loadManager();

		if (!(obj instanceof Forecast)) {
			return;
		}

	}

	/**
	 * Reference identity, not equality: only the exact object made by fillForm(Project) counts as
	 * base data.
	 */
	private boolean isBaseData(Forecast forecast)
	{
		return forecast == this._baseData;
	}

	/**
	 * Stops if the user cancels the save prompt. Otherwise the group listing's browser is closed,
	 * hiding saves geometry and removes the listener, and only then is the frame disposed.
	 */
	protected void closeWindowAction()
	{
		if (!askToSave()) return;
		_extractListingPanel.closeBrowser();
		setVisible(false);

		dispose();
	}

	/**
	 * Example: with project directory P in extract mode, the group listing saves to "P/shared/"
	 * and the tree to "P/shared/extract/". Only the listing's result decides success, so the
	 * modified flag stays set if that save fails, whatever the tree save did.
	 */
	private boolean saveAction() {
		boolean success = true;
		String baseConfigurationFilePath = Project.getCurrentProject().getProjectDirectory() + "/shared/";
		if (this._bExtract) {
			baseConfigurationFilePath = baseConfigurationFilePath + _EXTRACTPATH + "/";
		} else
		{
			baseConfigurationFilePath = baseConfigurationFilePath + _POSTPATH + "/";
		}

		success = this._extractListingPanel.save(Project.getCurrentProject().getProjectDirectory() + "/shared/");

		this._treeScrollPanel.save(baseConfigurationFilePath);

		if (success) {
			setModified(false);
		}

		return success;
	}

	/**
	 * Each configuration the group listing imports is added to the tree in the order returned.
	 */
	private void importAlphaDXAction() {
		List<NodeExchangeConfigurationData> importList = this._extractListingPanel.importAlphaDX();

		for (NodeExchangeConfigurationData configData : importList) {
			this._treeScrollPanel.addConfigData(configData);
		}
	}

	private void newGroupAction()
	{
		this._treeScrollPanel.newGroup();
	}

	public void projectOpened(ProjectEvent evt) {
	}

	/**
	 * Disposes immediately, without asking to save pending changes.
	 */
	public void projectClosed(ProjectEvent evt) {
		dispose();
	}

	public void projectLoaded(ProjectEvent evt)
	{
	}

	public void projectSaved(ProjectEvent evt)
	{
	}

	public void childProjectOpened(ProjectEvent evt)
	{
	}

	public void childProjectClosed(ProjectEvent evt)
	{
	}

	/**
	 * ID 2 saves, ID 4 closes through the save prompt, and ID 8 closes only after a successful
	 * save. Because that save clears the modified flag, the close that follows doesn't prompt
	 * again.
	 */
	public void buttonCmdActionPerformed(ActionEvent event)
	{
		if (event.getID() == 2)
			saveAction();
		else if (event.getID() == 4)
			closeWindowAction();
		else if ((event.getID() == 8) &&
				(saveAction())) closeWindowAction();
	}

	/**
	 * Global key hook that saves on Ctrl+S, but only while the key comes from a component inside
	 * this editor and the editor is modified.
	 */
	private class MyDispatcher
		implements KeyEventDispatcher
	{
		ExtractEditor _editor;

		public MyDispatcher(ExtractEditor editor)
		{
			this._editor = editor;
		}

		public boolean dispatchKeyEvent(KeyEvent e) {
			if ((e.getSource() instanceof JComponent)) {
				JComponent source = (JComponent)e.getSource();

				if ((this._editor.isAncestorOf(source)) && 

      (this._editor.isModified())) if ((e.isControlDown()) && (e.getKeyCode() == KeyEvent.VK_S))
						ExtractEditor.this.saveAction();
				// Always returns false, so the key event still goes through normal dispatch after
				// any save.
				return false;
     }
     return false;
   }
	}
}
