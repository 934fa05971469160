package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;
import com.rma.client.ObjectChooser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.iconlocationset.model.IconLocationSet;
import hec.lang.annotation.Scriptable;

import client.RTS;
import client.RtsI18n;
import client.RtsPreferences;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.JythonScriptAction;
import hec2.rts.action.RtsBrowserAction;
import hec2.rts.event.ForecastCreateListener;
import hec2.rts.event.ForecastEvent;
import hec2.rts.event.ForecastListener;
import hec2.rts.client.ForecastRunCompute;
import hec2.rts.client.RtsFrame;
import hec2.rts.editors.NewForecastDialog;
import hec2.rts.lang.VetoableCloseException;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.map.RtsMapWindow;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastDefaults;
import hec2.rts.model.ForecastEventType;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.LockedStatus;
import hec2.rts.model.NewForecastType;
import hec2.rts.model.ScriptFile;
import hec2.rts.model.Watershed;
import hec2.rts.model.WatershedScripts;
import hec2.rts.ui.iconmode.DssBrowserService;
import hec2.rts.ui.iconmode.ForecastTabIconMode;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.TreePath;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.RmaInsets;
import rma.swing.RmaJObjectButton;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * The Forecast tab: the open forecast's name, folder and description, its time window, its
 * forecast runs and models, the status buttons (extract, compute, post, lock, archive), the
 * forecast action buttons, the scripts and the dashboard. It creates, opens, closes, saves,
 * renames, imports, restores and archives forecasts of the open watershed and computes their
 * runs.
 */
public class ForecastTab extends AbstractRtsTab implements RtsTab
{
	private String _title;
	private Icon _icon;
	private Forecast _forecast;
	/** The forecast being created, while its model files are copied to its folder. */
	Forecast newForecastCreator;
	ForecastTabIconMode _mode;
	private Lookup _lookup;
	private boolean[] _valuesSet;
	private ForecastNameDescPanel _nameDescPanel;
	private ForecastTimeWindowPanel _timeWindowPanel;
	private ForecastModelsPanel _modelsPanel;
	private ForecastStatusButtonPanel _statusPanel;
	private ForecastActionButtonPanel _actionPanel;
	private ForecastDashboardPanel _dashboardPanel;
	private ScriptsJPanel _scriptsPanel;
	private JSplitPane _splitPane;
	private JTabbedPane _tabbedPane;
	private final List<RtsModelingTab> _modelingTabs = new ArrayList<RtsModelingTab>();
	private final List<ForecastListener> _listeners = new ArrayList<ForecastListener>();
	/** Shows the open forecast's runs in the dashboard again when they change (such as once copied). */
	private final ForecastListener _runsListener = e -> {
		if (e.getEventType() == ForecastEventType.RunsUpdated)
		{
			EventQueue.invokeLater(() -> _dashboardPanel.setForecast(_forecast));
		}
	};

	public ForecastTab()
	{
		super(new GridBagLayout());
		buildControls();
		addListeners();
		setForecast(null);
	}

	protected void buildControls()
	{
		_title = RtsI18n.getI18n("ProjectPane.ForecastTab").getText();
		_icon = RtsI18n.getI18n("RtsFrame.Module.Forecast").getIcon();

		JPanel top = new JPanel(new GridBagLayout());
		_nameDescPanel = new ForecastNameDescPanel();
		_timeWindowPanel = new ForecastTimeWindowPanel(true, true, false);
		_statusPanel = new ForecastStatusButtonPanel(this);
		top.add(_nameDescPanel, constraints(0, 1.0, 0.0));
		top.add(_timeWindowPanel, constraints(1, 1.0, 0.0));
		top.add(_statusPanel, constraints(2, 1.0, 0.0));

		_modelsPanel = new ForecastModelsPanel(this);
		_dashboardPanel = new ForecastDashboardPanel(null, true);
		_scriptsPanel = new ScriptsJPanel(WatershedScripts.FORECAST);
		_tabbedPane = new JTabbedPane();
		_tabbedPane.addTab(RtsI18n.getI18n("ForecastTab.Panel.Models").getText(), _modelsPanel);
		_tabbedPane.addTab(_dashboardPanel.getTitle(), _dashboardPanel);
		_dashboardPanel.addPropertyChangeListener(e -> dashboardDocking(e.getPropertyName()));
		_tabbedPane.addMouseWheelListener(new TabWheelListener(this));

		_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(top), _tabbedPane);
		_splitPane.setOneTouchExpandable(true);
		add(_splitPane, constraints(0, 1.0, 1.0));

		_actionPanel = new ForecastActionButtonPanel(this);
		add(_actionPanel, constraints(1, 1.0, 0.0));
		add(new JScrollPane(_scriptsPanel), constraints(2, 1.0, 0.2));

		_iconComboBoxesPanel = new RtsIconComboboxPanel(1, this);
		add(_iconComboBoxesPanel, constraints(3, 1.0, 0.0));
		EventQueue.invokeLater(new DividerLocationTask(this));
	}

	/** Moves the dashboard into its own window when detached, and back beside the models when that window closes. */
	private void dashboardDocking(String property)
	{
		if (ForecastDashboardPanel.UNDOCK_FORECAST_DASHBOARD.equals(property))
		{
			_tabbedPane.remove(_dashboardPanel);
			new ForecastDashboardWindow(_dashboardPanel).setVisible(true);
		}
		else if (ForecastDashboardPanel.REDOCK_FORECAST_DASHBOARD.equals(property))
		{
			_tabbedPane.insertTab(_dashboardPanel.getTitle(), null, _dashboardPanel, null, Math.min(1, _tabbedPane.getTabCount()));
		}
	}

	private static GridBagConstraints constraints(int row, double weightx, double weighty)
	{
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = row;
		gc.weightx = weightx;
		gc.weighty = weighty;
		gc.fill = weighty > 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets = RmaInsets.INSETS5505;
		return gc;
	}

	@Override
	protected void addListeners()
	{
		super.addListeners();
		_timeWindowPanel.addPropertyChangeListener(new TimeWindowHeaderUpdater(this));
	}

	// accessors used by the tab's helper classes

	static Forecast getForecast(ForecastTab tab)
	{
		return tab._forecast;
	}

	static ForecastModelsPanel getForecastDisplay(ForecastTab tab)
	{
		return tab._modelsPanel;
	}

	static ForecastModelsPanel getModelsPanel(ForecastTab tab)
	{
		return tab._modelsPanel;
	}

	static ForecastNameDescPanel getNameDescPanel(ForecastTab tab)
	{
		return tab._nameDescPanel;
	}

	static ForecastTimeWindowPanel getForecastActions(ForecastTab tab)
	{
		return tab._timeWindowPanel;
	}

	static ForecastTimeWindowPanel getTimeWindowPanel(ForecastTab tab)
	{
		return tab._timeWindowPanel;
	}

	static JSplitPane getSplitPane(ForecastTab tab)
	{
		return tab._splitPane;
	}

	static JComponent getDefaultFocusComponent(ForecastTab tab)
	{
		return tab._nameDescPanel;
	}

	// RtsTab

	@Override
	public String getTabTitle()
	{
		return _title;
	}

	@Override
	public Icon getTabIcon()
	{
		return _icon;
	}

	@Override
	public RtsTabType getMapType()
	{
		return RtsTabType.FORECAST;
	}

	@Override
	public Lookup getLookup()
	{
		if (_lookup == null)
		{
			_mode = new ForecastTabIconMode(this, null, new ForecastTimeWindowProvider(this));
			Project project = Project.getCurrentProject();
			List<IconLocationSet> sets = project == null ? null : project.getManagerListForType(IconLocationSet.class);
			if (sets != null && !sets.isEmpty())
			{
				_mode.setIconLocationSet(sets.get(0));
			}
			_lookup = Lookups.fixed(new Object[] { _mode, IconModuleNamesProviderImpl.getInstance(),
				new DssBrowserService() });
		}
		return _lookup;
	}

	@Override
	public MapSchematic createNewMapSchematic(String title)
	{
		RtsMapSchematic schematic = new RtsMapSchematic(title, RtsTabType.FORECAST);
		schematic.addInternalFrameListener(new ForecastLayerListener(this, schematic));
		EventQueue.invokeLater(new SyncIconStateTask(this));
		return schematic;
	}

	@Override
	public ForecastTab clone()
	{
		return clone(null);
	}

	@Override
	public ForecastTab clone(JFrame parentFrame)
	{
		ForecastTab copy = new ForecastTab();
		copy.setForecast(_forecast);
		_iconComboBoxesPanel.clone(copy._iconComboBoxesPanel);
		return copy;
	}

	@Override
	public void watershedOpened()
	{
		if (RTS.getBrowserFrame().getForecastReopenMenu() != null)
		{
			RTS.getBrowserFrame().getForecastReopenMenu().removeAll();
		}
		if (_mode != null)
		{
			EventQueue.invokeLater(new ForecastIconSetLoader(this));
		}
		_scriptsPanel.fillPanel(Project.getCurrentProject());
		Project project = Project.getCurrentProject();
		if (project instanceof Watershed && RtsPreferences.shouldReopenForecast())
		{
			String name = lastForecastPrefs().get(lastForecastKey(project), null);
			if (name != null && project.getManagerProxy(name, Forecast.class) != null)
			{
				openForecast(name);
			}
		}
	}

	@Override
	public void watershedSaving()
	{
		if (_forecast != null && (_forecast.isModified() || isModified()))
		{
			saveForecastAction();
		}
	}

	/** The tab is changed also when its forecast is (a compute changes the forecast alone). */
	@Override
	public boolean isModified()
	{
		return super.isModified() || (_forecast != null && _forecast.isModified());
	}

	@Override
	public boolean watershedClosing()
	{
		if (!askSaveForecast(Project.getCurrentProject()))
		{
			return false;
		}
		_closingWatershed = true;
		try
		{
			close(true);
		}
		finally
		{
			_closingWatershed = false;
		}
		return true;
	}

	@Override
	public void clearTab()
	{
		setForecast(null);
	}

	@Override
	public void updatePlotIcons()
	{
		getLookup();
		EventQueue.invokeLater(new SyncIconStateTask(this));
	}

	@Override
	@Scriptable
	public String getTimeWindowString()
	{
		if (_forecast == null)
		{
			return null;
		}
		ForecastRunTimeWindow rtw = _forecast.getRunTimeWindow();
		return rtw.getStartTime().dateAndTime(104) + ";" + rtw.getEndTime().dateAndTime(104);
	}

	@Override
	public boolean[] getValueSet()
	{
		return _valuesSet;
	}

	@Override
	public void setValueSet(boolean[] valueSet)
	{
		_valuesSet = valueSet;
	}

	@Override
	public void saveState(Element statesElement)
	{
		Element tag = new Element("ForecastTab");
		statesElement.addContent(tag);
		getIconComboPanel().saveState(tag);
	}

	@Override
	public void loadState(Document doc)
	{
		Element tag = doc.getRootElement() == null ? null : doc.getRootElement().getChild("ForecastTab");
		if (tag != null)
		{
			getIconComboPanel().loadState(tag);
		}
	}

	// the forecast

	@Scriptable
	public Forecast getForecast()
	{
		return _forecast;
	}

	/**
	 * Shows the forecast in every panel of the tab; null empties the tab.
	 */
	public void setForecast(Forecast forecast)
	{
		if (_forecast != null)
		{
			_forecast.removeForecastListener(_runsListener);
		}
		_forecast = forecast;
		if (forecast != null)
		{
			forecast.addForecastListener(_runsListener);
		}
		_nameDescPanel.setForecast(forecast);
		_timeWindowPanel.setForecast(forecast);
		_modelsPanel.setForecast(forecast);
		_dashboardPanel.setForecast(forecast);
		_statusPanel.setForecast(forecast);
		_actionPanel.setForecastOpen(forecast != null);
		RtsBrowserAction.setHasForecast(forecast != null);
		boolean locked = forecast != null && forecast.getLockedStatus() == LockedStatus.LOCKED;
		setPanelsLocked(locked);
		updateTimeWindowHeader();
		// the Forecast maps drop their layers while no forecast is open: they get the watershed's again
		for (MapSchematic map : forecast == null ? List.<MapSchematic>of() : RTS.getBrowserFrame().getMapSchematicsForTab(this))
		{
			if (map.getManagerMaps().isEmpty())
			{
				RtsFrame.addDefaultManagers(RTS.getBrowserFrame(), map);
				// the map already active, its icon bar lists the layers it now has as on its activation
				new ForecastLayerListener(this, (RtsMapSchematic) map).internalFrameActivated(null);
			}
		}
	}

	private void setPanelsLocked(boolean locked)
	{
		_nameDescPanel.setPanelLocked(locked);
		_timeWindowPanel.setPanelLocked(locked);
		_modelsPanel.setPanelLocked(locked);
	}

	public void setDescription(String description)
	{
		boolean changed = !java.util.Objects.equals(description, _nameDescPanel.getDescription());
		_nameDescPanel.setDescription(description);
		if (_forecast != null && changed)
		{
			_forecast.setDescription(description);
			setModified(true);
		}
	}

	public void addForecastListener(ForecastListener listener)
	{
		if (listener != null && !_listeners.contains(listener))
		{
			_listeners.add(listener);
		}
	}

	private void fireForecastEvent(Forecast forecast, ForecastEventType type)
	{
		JMenu reopen = type == ForecastEventType.Opened ? RTS.getBrowserFrame().getForecastReopenMenu() : null;
		if (reopen != null)
		{
			// the forecasts opened, the last first
			ForecastMenuItem item = new ForecastMenuItem(forecast.getName());
			for (Component c : reopen.getMenuComponents())
			{
				if (item.equals(c))
				{
					reopen.remove(c);
				}
			}
			reopen.insert(item, 0);
		}
		ForecastEvent event = new ForecastEvent(forecast, type);
		for (int i = _listeners.size() - 1; i >= 0; --i)
		{
			_listeners.get(i).forecastChanged(event);
		}
	}

	/**
	 * Asks whether to save a modified forecast.
	 * @return false when the user cancels
	 */
	public boolean askSaveForecast(Project project)
	{
		if (_forecast == null || !(_forecast.isModified() || isModified()))
		{
			return true;
		}
		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(),
			RtsI18n.getI18n("ForecastTab.Message.SaveForecast").format(_forecast.getName()),
			RtsI18n.getI18n("ForecastTab.Message.SaveForecast.Title").getText(),
			JOptionPane.YES_NO_CANCEL_OPTION);
		if (opt == JOptionPane.CANCEL_OPTION || opt == JOptionPane.CLOSED_OPTION)
		{
			return false;
		}
		if (opt == JOptionPane.YES_OPTION)
		{
			return saveForecastAction();
		}
		// not saved: the forecast's changes are not asked about again, nor saved with the watershed
		_forecast.setModified(false);
		setModified(false);
		return true;
	}

	/** Where the forecast last open in each watershed is kept, for reopening it. */
	private static Preferences lastForecastPrefs()
	{
		return Preferences.userNodeForPackage(ForecastTab.class).node("lastForecast");
	}

	private static String lastForecastKey(Project watershed)
	{
		return Integer.toHexString(String.valueOf(watershed.getProjectFile()).hashCode());
	}

	private Watershed getWatershed()
	{
		Project p = Project.getCurrentProject();
		return p instanceof Watershed ? (Watershed) p : null;
	}

	/** The file of the watershed's forecast of the name: the forecast's file goes by its name. */
	private static RmaFile forecastFile(Project watershed, String name)
	{
		return FileManagerImpl.getFileManager().getFile(watershed.getManagerFileName("cavi", name, Forecast.FILE_EXT));
	}

	/** The forecasts' folder of the watershed. */
	private static String getForecastsDirectory(Project watershed)
	{
		return RMAIO.concatPath(watershed.getProjectDirectory(), Forecast.FORECASTS_DIR);
	}

	/**
	 * Opens the forecast of the watershed with the name.
	 * @return the forecast, or null when the watershed has none of that name
	 */
	@Scriptable
	public Forecast openForecast(String name)
	{
		Watershed watershed = getWatershed();
		ManagerProxy proxy = watershed == null ? null : watershed.getManagerProxy(name, Forecast.class);
		if (proxy == null)
		{
			return null;
		}
		Forecast forecast = (Forecast) proxy.loadManager(watershed, watershed.getMessageTaker());
		if (forecast == null)
		{
			return null;
		}
		close(false);
		forecast.setMessageTaker(watershed.getMessageTaker());
		setForecast(forecast);
		lastForecastPrefs().put(lastForecastKey(watershed), forecast.getName());
		setModified(false);
		fireForecastEvent(forecast, ForecastEventType.Opened);
		return forecast;
	}

	public void openForecastAction()
	{
		Watershed watershed = getWatershed();
		if (watershed == null || !askSaveForecast(watershed))
		{
			return;
		}
		List<ManagerProxy> proxies = watershed.getManagerProxyListForType(Forecast.class);
		ForecastChooser chooser = new ForecastChooser(this, Browser.getBrowserFrame(), true, proxies,
			ObjectChooser.OPEN, false);
		chooser.setTitle(RtsI18n.getI18n("ForecastTab.Button.Open").getText());
		chooser.setVisible(true);
		if (chooser.isCanceled() || chooser.getSelectedObject() == null)
		{
			return;
		}
		openForecast(((ManagerProxy) chooser.getSelectedObject()).getName());
	}

	public void closeForecast() throws VetoableCloseException
	{
		closeForecast(true, false);
	}

	/**
	 * @param ask ask whether to save a modified forecast first
	 * @param keepSelection keep the forecast as the watershed's reopened one
	 * @throws VetoableCloseException when the user cancels
	 */
	public void closeForecast(boolean ask, boolean keepSelection) throws VetoableCloseException
	{
		if (_forecast != null && ask && !askSaveForecast(Project.getCurrentProject()))
		{
			throw new VetoableCloseException(_forecast.getName());
		}
		close(keepSelection);
	}

	private void close(boolean keepSelection)
	{
		Forecast closed = _forecast;
		if (closed == null)
		{
			return;
		}
		EventQueue.invokeLater(new ForecastRunClearTask(this));
		setForecast(null);
		// the Forecast maps show none of its runs now: their titles name no forecast or run
		for (MapSchematic map : RTS.getBrowserFrame().getMapSchematicsForTab(this))
		{
			updateMapSchematicTitle((RtsMapWindow) map);
		}
		Watershed watershed = getWatershed();
		if (watershed != null && !keepSelection && !_closingWatershed)
		{
			lastForecastPrefs().remove(lastForecastKey(watershed));
		}
		setModified(false);
		fireForecastEvent(closed, ForecastEventType.Closed);
	}

	/** Stores the panels in the forecast and writes it. */
	public boolean saveForecastAction()
	{
		if (_forecast == null)
		{
			return true;
		}
		if (!_timeWindowPanel.isValidTimes(true))
		{
			return false;
		}
		_timeWindowPanel.savePanel();
		_modelsPanel.savePanel();
		String desc = _nameDescPanel.getDescription();
		if (desc != null)
		{
			_forecast.setDescription(desc);
		}
		_forecast.setAutoRunPost(_modelsPanel.shouldAutoRunPost());
		boolean saved = _forecast.saveData();
		if (saved)
		{
			_timeWindowPanel.setModified(false);
			setModified(false);
		}
		return saved;
	}

	/** Saves the forecast under a new name, in a copy of its folder. */
	public void saveForecastAsAction()
	{
		if (_forecast == null || !saveForecastAction())
		{
			return;
		}
		String name = askNewName(_forecast.getName());
		if (name == null)
		{
			return;
		}
		Watershed watershed = getWatershed();
		String folder = hec2.rts.script.Forecast.getForecastFolder(watershed, name);
		for (String free = name + "_1"; new File(folder).exists(); free = free + "_1")
		{
			folder = hec2.rts.script.Forecast.getForecastFolder(watershed, free);
		}
		try
		{
			copyFolder(new File(_forecast.getForecastDirectory()).toPath(), new File(folder).toPath());
		}
		catch (IOException e)
		{
			showError(e.getMessage());
			return;
		}
		Forecast copy = addForecastFromFolder(watershed, new File(folder), name);
		if (copy != null)
		{
			openForecast(copy.getName());
		}
	}

	/** Gives the open forecast a new name. */
	public void renameForecastAction()
	{
		if (_forecast == null)
		{
			return;
		}
		String name = askNewName(_forecast.getName());
		if (name == null)
		{
			return;
		}
		ManagerProxy proxy = getWatershed().getManagerProxy(_forecast);
		_forecast.setName(name);
		// its files go by the new name, as a new forecast's do, so a later forecast of the old name gets files of its
		// own; the copy in its folder under the old name goes, so that the folder holds one forecast file
		new File(RMAIO.concatPath(_forecast.getForecastDirectory(), _forecast.getFile().getName())).delete();
		_forecast.setFile(forecastFile(getWatershed(), name));
		if (proxy != null)
		{
			proxy.setName(name);
			proxy.setFile(_forecast.getFile());
		}
		_nameDescPanel.setForecastName(name);
		_forecast.setModified(true);
		saveForecastAction();
		getWatershed().setModified(true);
	}

	/** The name, with "_1" added until no forecast of the watershed and no forecast folder has it. */
	private static String freeForecastName(Watershed watershed, String name)
	{
		while (watershed.getManagerProxy(name, Forecast.class) != null
			|| new File(hec2.rts.script.Forecast.getForecastFolder(watershed, name)).exists())
		{
			name = name + "_1";
		}
		return name;
	}

	/** Asks for a forecast name the watershed does not use yet; null when cancelled. */
	private String askNewName(String current)
	{
		while (true)
		{
			String name = JOptionPane.showInputDialog(Browser.getBrowserFrame(),
				RtsI18n.getI18n("ForecastTab.Label.Forecast").getText(), current);
			if (name == null || name.trim().isEmpty())
			{
				return null;
			}
			name = name.trim();
			if (getWatershed().getManagerProxy(name, Forecast.class) == null)
			{
				return name;
			}
			showError(RtsI18n.getI18n("ForecastTab.Message.NameInUse").format(name));
		}
	}

	public void newForecastAction()
	{
		Watershed watershed = getWatershed();
		if (watershed == null || !askSaveForecast(watershed))
		{
			return;
		}
		Forecast forecast = new Forecast();
		forecast.setProject(getWatershed());
		NewForecastDialog dlg = new NewForecastDialog(Browser.getBrowserFrame(),
			RtsI18n.getI18n("NewForecastDlg.Title").getText(), true, forecast, false);
		dlg.setVisible(true);
		if (dlg.isCanceled())
		{
			return;
		}
		new CreateForecastAction(forecast, dlg).actionPerformed(null);
	}

	/** Starts a new forecast that continues an archived one: its runs and its time window. */
	public void continueForecastAction()
	{
		if (getWatershed() == null || !askSaveForecast(getWatershed()))
		{
			return;
		}
		Forecast forecast = new Forecast();
		forecast.setProject(getWatershed());
		NewForecastDialog dlg = new NewForecastDialog(Browser.getBrowserFrame(),
			RtsI18n.getI18n("NewForecastDlg.Title").getText(), true, forecast, true);
		dlg.setVisible(true);
		if (!dlg.isCanceled())
		{
			new CreateForecastAction(forecast, dlg).actionPerformed(null);
		}
	}

	/**
	 * Sets up the new forecast in the watershed: name, folder, time window and runs (their files
	 * are copied to the folder), and writes it.
	 * @return the watershed the forecast was added to
	 */
	public Watershed createNewForecast(Watershed watershed, Forecast forecast, NewForecastType type,
		String name, String description, String folder, List<ForecastRun> runs, ManagerProxy existingProxy,
		ForecastRunTimeWindow runTimeWindow, boolean saveInWatershed, ForecastCreateListener completeListener)
	{
		return createNewForecast(watershed, forecast, type, name, description, folder, runs, existingProxy,
			runTimeWindow, saveInWatershed, completeListener, null);
	}

	/**
	 * As above; an archived forecast (.zip) or a forecast file (.frcst) given as the source is
	 * unpacked or copied, with its folder, into the new forecast's folder, and its runs are kept.
	 */
	public Watershed createNewForecast(Watershed watershed, Forecast forecast, NewForecastType type,
		String name, String description, String folder, List<ForecastRun> runs, ManagerProxy existingProxy,
		ForecastRunTimeWindow runTimeWindow, boolean saveInWatershed, ForecastCreateListener completeListener,
		File source)
	{
		close(false);
		forecast.setName(name);
		forecast.setDescription(description);
		forecast.setProject(watershed);
		forecast.setMessageTaker(watershed.getMessageTaker());
		if (folder == null || folder.isEmpty())
		{
			folder = RMAIO.concatPath(getForecastsDirectory(watershed), RMAIO.userNameToFileName(name));
		}
		forecast.setRelativeToProject(saveInWatershed);
		forecast.setForecastDirectory(folder);
		new File(folder).mkdirs();
		if (source != null && (type == NewForecastType.FromArchivedForecast || type == NewForecastType.FromImportedForecast))
		{
			unpackForecast(forecast, type, source, new File(folder));
			forecast.setName(name);
			forecast.setDescription(description);
			forecast.setLastArchiveTime(null);
			runs = null;
		}
		if (existingProxy != null && type == NewForecastType.FromExistingForecast)
		{
			Forecast existing = (Forecast) existingProxy.loadManager(watershed, watershed.getMessageTaker());
			if (existing != null && existing.getForecastDirectory() != null)
			{
				try
				{
					Files.copy(new File(existing.getForecastDSSFilename()).toPath(),
						new File(forecast.getForecastDSSFilename()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				catch (IOException e)
				{
					forecast.addMessage("Could not copy " + existing.getForecastDSSFilename() + ": " + e);
				}
			}
		}
		if (runTimeWindow != null)
		{
			forecast.setRunTimeWindow(runTimeWindow);
		}
		forecast.setFile(forecastFile(watershed, name));
		watershed.addManager(forecast);
		newForecastCreator = forecast;
		// the caller tells its listener when the forecast is made, so the copy does not tell it again
		forecast.setForecastRuns(runs, false, null);
		forecast.saveData();
		watershed.setModified(true);
		fireForecastEvent(forecast, ForecastEventType.Opened);
		return watershed;
	}

	/**
	 * Fills the new forecast's folder from an archive (unzipped) or from a forecast file's folder
	 * (copied) and reads that forecast, with its runs, into the new one; the source's forecast
	 * file is left out of the folder.
	 */
	private void unpackForecast(Forecast forecast, NewForecastType type, File source, File folder)
	{
		String err = null;
		if (type == NewForecastType.FromArchivedForecast)
		{
			err = ForecastStatusButtonPanel.unzip(source, folder);
		}
		else
		{
			try
			{
				copyFolder(source.getParentFile().toPath(), folder.toPath());
			}
			catch (IOException e)
			{
				err = e.getMessage();
			}
		}
		File[] files = folder.listFiles((dir, n) -> n.endsWith(Forecast.FILE_EXT));
		if (err != null || files == null || files.length == 0)
		{
			showError(err != null ? err : RtsI18n.getI18n("ForecastTab.Message.NoForecastFile").format(folder.getAbsolutePath()));
			return;
		}
		forecast.setLoadForecastDirectory(false);
		forecast.setFile(FileManagerImpl.getFileManager().getFile(files[0].getAbsolutePath()));
		forecast.readData();
		files[0].delete();
	}

	/**
	 * Deletes the open forecast (or, with none open, a chosen one) from the watershed, and its
	 * folder too when the user says so; a folder kept on disk can be restored.
	 */
	public void deleteForecastAction()
	{
		Watershed watershed = getWatershed();
		Forecast forecast = _forecast;
		if (forecast == null && watershed != null)
		{
			// none open: the user chooses one of the watershed's forecasts
			ForecastChooser chooser = new ForecastChooser(this, Browser.getBrowserFrame(), true,
				watershed.getManagerProxyListForType(Forecast.class), ObjectChooser.DELETE, false);
			chooser.setTitle(RtsI18n.getI18n("ForecastTab.Message.DeleteForecast.Title").getText());
			chooser.setVisible(true);
			if (!chooser.isCanceled() && chooser.getSelectedObject() != null)
			{
				forecast = (Forecast) ((ManagerProxy) chooser.getSelectedObject()).loadManager(watershed, watershed.getMessageTaker());
			}
		}
		if (forecast == null)
		{
			return;
		}
		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(),
			RtsI18n.getI18n("ForecastTab.Message.DeleteForecast").format(forecast.getName()),
			RtsI18n.getI18n("ForecastTab.Message.DeleteForecast.Title").getText(), JOptionPane.YES_NO_CANCEL_OPTION);
		if (opt != JOptionPane.YES_OPTION && opt != JOptionPane.NO_OPTION)
		{
			return;
		}
		if (forecast == _forecast)
		{
			close(false);
		}
		String dir = forecast.getForecastDirectory();
		getWatershed().removeManager(forecast, true);
		if (dir != null && opt == JOptionPane.YES_OPTION)
		{
			deleteFolder(new File(dir).toPath());
		}
		getWatershed().setModified(true);
	}

	/** Locks or unlocks the open forecast. */
	public void freezeForecastAction()
	{
		if (_forecast == null)
		{
			return;
		}
		if (_forecast.getLockedStatus() == LockedStatus.LOCKED)
		{
			_statusPanel.unlockForecastAction();
		}
		else
		{
			_statusPanel.lockForecastAction();
		}
	}

	public void editForecastTimeWindowAction()
	{
		if (_forecast != null)
		{
			_timeWindowPanel.editTimeWindowAction();
		}
	}

	public void forecastInfoAction()
	{
		if (_forecast == null)
		{
			return;
		}
		// an editor window: its OK keeps the panel's edits, Cancel and Escape close it without them
		com.rma.editors.PanelEditor dlg = new com.rma.editors.PanelEditor(Browser.getBrowserFrame(), true);
		dlg.setTitle(_forecast.getName());
		dlg.addPanel(new ForecastInfoPanel(dlg));
		dlg.fillForm(_forecast);
		dlg.pack();
		dlg.setLocationRelativeTo(Browser.getBrowserFrame());
		dlg.setVisible(true);
		dlg.dispose();
	}

	/** Adds a forecast from an archive (.zip) made by archiving. */
	public void restoreForecastAction()
	{
		Watershed watershed = getWatershed();
		if (watershed == null)
		{
			return;
		}
		File zip = chooseFile(new FileNameExtensionFilter("Forecast archive", "zip"), archiveFolder(watershed));
		if (zip == null)
		{
			return;
		}
		String name = freeForecastName(watershed, archivedForecastName(zip));
		File folder = new File(hec2.rts.script.Forecast.getForecastFolder(watershed, name));
		String err = ForecastStatusButtonPanel.unzip(zip, folder);
		if (err != null)
		{
			showError(err);
			return;
		}
		Forecast forecast = addForecastFromFolder(watershed, folder, name);
		if (forecast != null)
		{
			openForecast(forecast.getName());
		}
	}

	/** The forecast name kept in the archive's archive.info, else the archive's file name. */
	private static String archivedForecastName(File zip)
	{
		try (java.util.zip.ZipFile zf = new java.util.zip.ZipFile(zip))
		{
			java.util.zip.ZipEntry entry = zf.getEntry("archive.info");
			if (entry != null)
			{
				for (String line : new String(zf.getInputStream(entry).readAllBytes()).split("\\R"))
				{
					if ("ForecastName".equalsIgnoreCase(RMAIO.getType(line, ":")))
					{
						return RMAIO.getParam(line, ":");
					}
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("restoreForecastAction:could not read " + zip + " " + e);
		}
		String name = zip.getName();
		return name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
	}

	/** Copies a forecast (its .frcst file's folder) from another watershed into this one. */
	public void importForecastAction()
	{
		Watershed watershed = getWatershed();
		if (watershed == null)
		{
			return;
		}
		File frcst = chooseFile(new FileNameExtensionFilter("Forecast", Forecast.FILE_EXT.substring(1)), null);
		if (frcst == null)
		{
			return;
		}
		Forecast source = new Forecast();
		source.setProject(watershed);
		source.setFile(FileManagerImpl.getFileManager().getFile(frcst.getAbsolutePath()));
		source.setLoadForecastDirectory(false);
		source.setForecastDirectory(frcst.getParent());
		String name = freeForecastName(watershed, source.readData() ? source.getName() : RMAIO.getFileFromPath(frcst.getParent()));
		File folder = new File(hec2.rts.script.Forecast.getForecastFolder(watershed, name));
		try
		{
			copyFolder(frcst.getParentFile().toPath(), folder.toPath());
		}
		catch (IOException e)
		{
			showError(e.getMessage());
			return;
		}
		Forecast forecast = addForecastFromFolder(watershed, folder, name);
		if (forecast != null)
		{
			openForecast(forecast.getName());
		}
	}

	/**
	 * Adds the forecast whose .frcst file lies in the folder to the watershed, pointing its
	 * folder and runs at the folder.
	 */
	private Forecast addForecastFromFolder(Watershed watershed, File folder, String newName)
	{
		File[] files = folder.listFiles((dir, n) -> n.endsWith(Forecast.FILE_EXT));
		if (files == null || files.length == 0)
		{
			showError(RtsI18n.getI18n("ForecastTab.Message.NoForecastFile").format(folder.getAbsolutePath()));
			return null;
		}
		Forecast forecast = new Forecast();
		forecast.setProject(watershed);
		forecast.setMessageTaker(watershed.getMessageTaker());
		forecast.setLoadForecastDirectory(false);
		forecast.setForecastDirectory(folder.getAbsolutePath());
		forecast.setFile(FileManagerImpl.getFileManager().getFile(files[0].getAbsolutePath()));
		if (!forecast.readData())
		{
			showError(RtsI18n.getI18n("ForecastTab.Message.NoForecastFile").format(files[0].getAbsolutePath()));
			return null;
		}
		forecast.fixForecastRunPaths();
		String name = newName != null ? newName : forecast.getName();
		while (watershed.getManagerProxy(name, Forecast.class) != null)
		{
			name = name + "_1";
		}
		forecast.setName(name);
		forecast.setLastArchiveTime(null);
		forecast.setFile(forecastFile(watershed, name));
		watershed.addManager(forecast);
		if (!files[0].getName().equals(forecast.getFile().getName()))
		{
			files[0].delete();
		}
		forecast.saveData();
		watershed.setModified(true);
		return forecast;
	}

	private static String archiveFolder(Watershed watershed)
	{
		client.ArchiveInfo info = watershed.getDefaultArchiveOptions();
		return info == null ? null : info.getArchiveFolder();
	}

	private File chooseFile(FileNameExtensionFilter filter, String dir)
	{
		JFileChooser fc = new JFileChooser(dir);
		fc.setFileFilter(filter);
		return fc.showOpenDialog(Browser.getBrowserFrame()) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}

	private static void copyFolder(Path from, Path to) throws IOException
	{
		try (Stream<Path> paths = Files.walk(from))
		{
			for (Path p : (Iterable<Path>) paths::iterator)
			{
				Path dest = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
				{
					Files.createDirectories(dest);
				}
				else
				{
					Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void deleteFolder(Path folder)
	{
		try (Stream<Path> paths = Files.walk(folder))
		{
			paths.sorted((a, b) -> b.getNameCount() - a.getNameCount()).forEach(p -> p.toFile().delete());
		}
		catch (IOException e)
		{
			System.out.println("deleteForecastAction:could not delete " + folder + " " + e);
		}
	}

	private void showError(String message)
	{
		JOptionPane.showMessageDialog(Browser.getBrowserFrame(), message, getTabTitle(), JOptionPane.ERROR_MESSAGE);
	}

	public void archiveForecastAction()
	{
		_statusPanel.archiveForecastAction();
	}

	/**
	 * Archives the open forecast without asking.
	 * @param comments the archive's comments
	 * @param silent report to the console instead of dialogs
	 * @param wait return only when the archive is written
	 */
	public void archiveForecastAction(String comments, boolean silent, boolean wait)
	{
		_statusPanel.archiveForecast(comments, silent, wait);
	}

	// runs

	/**
	 * Computes the runs of the open forecast with the names, one after the other.
	 * @param wait return only when all computes are done
	 * @return true when every run computed
	 */
	public boolean computeRuns(List runNames, boolean wait)
	{
		if (_forecast == null || runNames == null)
		{
			return false;
		}
		boolean ok = true;
		for (Object name : runNames)
		{
			ForecastRun run = _forecast.getForecastRun(String.valueOf(name));
			if (run == null)
			{
				ok = false;
				continue;
			}
			ForecastRunCompute compute = run.createCompute(shouldRecomputeAll());
			compute.setAutoRunPost(_forecast.shouldAutoRunPost());
			if (wait)
			{
				CountDownLatch latch = new CountDownLatch(1);
				compute.addComputeCompleteListener(new ForecastComputeWaiter(this, latch, false, null));
				compute.scheduleCompute();
				try
				{
					latch.await();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return false;
				}
				ok &= compute.wasComputeSuccessful();
			}
			else
			{
				compute.scheduleCompute();
			}
		}
		return ok;
	}

	public ForecastModelsPanel getModelsPanel()
	{
		return _modelsPanel;
	}

	@Scriptable
	public ForecastRun getSelectedForecastRun()
	{
		return _modelsPanel.getSelectedForecastRun();
	}

	public ForecastRun getActiveForecastRun()
	{
		return _modelsPanel.getActiveForecastRun();
	}

	public TreePath getSelectedTreePath()
	{
		return _modelsPanel.getSelectTreePath();
	}

	public boolean isForecastRunChecked(ForecastRun run)
	{
		return _modelsPanel.isForecastRunChecked(run);
	}

	/** True when the active map window shows the run. */
	public boolean isForecastRunInActiveWindow(ForecastRun run)
	{
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		return map != null && map.containsMapObject(run);
	}

	public ModelAlternative getRunThruModelAlternative()
	{
		return _modelsPanel.getRunThruModelAlternative();
	}

	public List<ModelAlternative> getSkipModelComputeAlts()
	{
		return _modelsPanel.getSkipModelComputeAlts();
	}

	public boolean shouldRecomputeAll()
	{
		return _modelsPanel.shouldRecomputeAll();
	}

	public void setRecomputeAll(boolean recompute)
	{
		_modelsPanel.setRecomputeAll(recompute);
	}

	public RtsMapWindow displayRunInMap(ForecastRun run)
	{
		return _modelsPanel.displayRunInMap(run);
	}

	public void updateActiveNodes(RtsMapSchematic schematic)
	{
		_modelsPanel.updateActiveNodes(schematic);
	}

	/** Puts the forecast's name in the map's title. */
	public void updateMapSchematicTitle(RtsMapWindow map)
	{
		String title = RtsMapSchematic.getTitleForType(RtsTabType.FORECAST);
		if (_forecast != null)
		{
			title = title + " - " + _forecast.getName();
		}
		map.setTitle(title);
	}

	/** Passes the models tree's selection on to the modeling tabs. */
	public void treePathSelectedAction(TreePath path)
	{
		for (RtsModelingTab tab : _modelingTabs)
		{
			tab.modelTreeSelected(path);
		}
	}

	public void clearForecastDisplay()
	{
		for (Object map : Browser.getBrowserFrame().getMapSchematicsContainingManager(getSelectedForecastRun()))
		{
			((MapSchematic) map).removeManagerMap(getSelectedForecastRun());
		}
	}

	/** Shows the forecast's time window in the time window panel's border. */
	public void updateTimeWindowHeader()
	{
		String header = RtsI18n.getI18n("ForecastTab.Panel.TimeWindow").getText();
		if (_forecast != null)
		{
			ForecastRunTimeWindow rtw = _forecast.getRunTimeWindow();
			header = header + ": " + rtw.getStartTimeString() + " - " + rtw.getEndTimeString();
		}
		_timeWindowPanel.setToolTipText(header);
	}

	/** Whether map layouts keep the forecast run shown: only while a forecast is open. */
	public boolean shouldSaveForecastToLayout()
	{
		return _forecast != null;
	}

	/** Adds a plug-in's tab (such as teaming) beside the models. */
	public void addTab(RtsModelingTab tab)
	{
		_modelingTabs.add(tab);
		_tabbedPane.addTab(tab.getTabName(), (Component) tab);
	}

	public void setTabEnabled(boolean enabled, RtsModelingTab tab)
	{
		int i = _tabbedPane.indexOfComponent((Component) tab);
		if (i >= 0)
		{
			_tabbedPane.setEnabledAt(i, enabled);
		}
	}

	// dashboard actions

	/** The actions the dashboard offers for the forecast, typed as its workflow file keeps them. */
	public List<Action> getForecastActions()
	{
		return typed(_actionPanel.getActions(), "forecast");
	}

	public List<Action> getForecastRunActions()
	{
		return typed(_modelsPanel.getForecastRunActions(), "forecastRun");
	}

	private static List<Action> typed(List<Action> actions, String type)
	{
		for (Action a : actions)
		{
			a.putValue("Type", type);
		}
		return actions;
	}

	/** A script action per script button of the tab. */
	public List<Action> getScriptActions()
	{
		List<Action> actions = new ArrayList<Action>();
		for (AbstractButton b : buttonsOf(_scriptsPanel))
		{
			if (b instanceof RmaJObjectButton && ((RmaJObjectButton) b).getObject() instanceof ScriptFile)
			{
				actions.add(new JythonScriptAction((ScriptFile) ((RmaJObjectButton) b).getObject()));
			}
		}
		return actions;
	}

	/** The actions of the buttons of the modeling (teaming) tabs. */
	public List<Action> getTeamActions()
	{
		List<Action> actions = new ArrayList<Action>();
		for (RtsModelingTab tab : _modelingTabs)
		{
			for (AbstractButton b : buttonsOf((Container) tab))
			{
				if (b.getAction() instanceof BrowserAction)
				{
					actions.add(b.getAction());
				}
			}
		}
		return typed(actions, "team");
	}

	private static List<AbstractButton> buttonsOf(Container c)
	{
		List<AbstractButton> list = new ArrayList<AbstractButton>();
		for (Component comp : c.getComponents())
		{
			if (comp instanceof AbstractButton)
			{
				list.add((AbstractButton) comp);
			}
			else if (comp instanceof Container)
			{
				list.addAll(buttonsOf((Container) comp));
			}
		}
		return list;
	}

	/**
	 * Fills the run time window from its start: the extract start, the simulation start and the
	 * end, by the watershed's forecast defaults.
	 */
	public static void fillInRunTimeWindow(ForecastRunTimeWindow rtw, HecTime startTime)
	{
		if (rtw == null || startTime == null)
		{
			return;
		}
		Project p = Project.getCurrentProject();
		ForecastDefaults defaults = p instanceof Watershed ? ((Watershed) p).getForecastTimeWindowDefaults()
			: new ForecastDefaults();
		rtw.setStartTime(new HecTime(startTime));
		rtw.setExtractStartTime(defaults.makeExtractTime(new HecTime(startTime)));
		rtw.setLookbackTime(defaults.makeLookbackTime(new HecTime(startTime)));
		rtw.setEndTime(defaults.makeEndTime(new HecTime(startTime)));
	}

	/**
	 * Action that creates a new Forecast and runs a new extract for it.
	 */
	public static class CreateForecastAction extends AbstractAction
	{

		Forecast							_forecast;
		private NewForecastType				_forecastType;
		private String						_forecastName;
		private String						_forecastDescription;
		private String						_forecastFolder;
		private List<ForecastRun>			_forecastRuns;
		private ManagerProxy				_existingProxy;
		private ForecastRunTimeWindow		_runTimeWindow;
		private ForecastCreateListener		_completeListener;
		private File						_sourceFile;

		/**
		 * All settings are copied from the dialog now, so later dialog edits do not affect this
		 * action. No completion listener is set.
		 */
		public CreateForecastAction(Forecast forecast, NewForecastDialog dialog)
		{
			_forecastType = dialog.getForecastType();
			_forecastName = dialog.getName();
			_forecastDescription = dialog.getDescription();
			_forecastFolder = dialog.getForecastFolder();
			_forecastRuns = dialog.getSelectedForecastRuns();
			_existingProxy = dialog.getExistingForecastProxy();
			_runTimeWindow = dialog.getRunTimeWindow();
			_forecast = forecast;
			_sourceFile = _forecastType == NewForecastType.FromArchivedForecast ? dialog.getArchivedForecastFile()
				: _forecastType == NewForecastType.FromImportedForecast ? dialog.getImportedForecastFile() : null;
		}

		public CreateForecastAction(Forecast forecast,
		     NewForecastType forecastType,
		     String forecastName, String forecastDescription, String forecastFolder,
		     List<ForecastRun> forecastRuns, HecTime lookbackTime, HecTime extractStartTime,
		     HecTime startTime, HecTime endTime, String existingForecastName,
		     ForecastCreateListener completeListener)
		{
			_forecast = forecast;
			_forecastType = forecastType;
			_forecastName = forecastName;
			_forecastDescription = forecastDescription;
			_completeListener = completeListener;

			// A null folder falls back to buildForecastFolder, which returns null, so the folder stays
			// null.
			if (forecastFolder == null)
			{
				_forecastFolder = buildForecastFolder();
			}
			else
			{
				_forecastFolder = forecastFolder;
			}

			_forecastRuns = forecastRuns;

			// A null name leaves _existingProxy null.
			if (existingForecastName != null)
			{
				Project watershed = Project.getCurrentProject();
				_existingProxy = watershed.getManagerProxy(existingForecastName, Forecast.class);
			}

			// The four times go into one new window, stored as given.
			_runTimeWindow = new ForecastRunTimeWindow();
			_runTimeWindow.setLookbackTime(lookbackTime);
			_runTimeWindow.setExtractStartTime(extractStartTime);
			_runTimeWindow.setStartTime(startTime);
			_runTimeWindow.setEndTime(endTime);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// This requires the current project to be a Watershed, or the cast fails.
			ForecastTab forecastTab = RTS.getBrowserFrame().getForecastTab();
			Watershed watershed = (Watershed) Project.getCurrentProject();
			// Progress goes from 10 before creation to 100 once the extract has been started.
			Browser.getBrowserFrame().setProgress(10);

			boolean saveInWatershed = RtsPreferences.useForecastLocationInWatershed();

			// Creates the forecast object.

			Watershed createdWatershed = forecastTab.createNewForecast(watershed,
			   _forecast, _forecastType, _forecastName, _forecastDescription,
			   _forecastFolder, _forecastRuns, _existingProxy, _runTimeWindow,
			   saveInWatershed, _completeListener, _sourceFile);

			// The forecast is set on the tab before the name panel fills the default folder. The copy
			// task is queued on the event thread, so it runs only after this handler returns, after
			// runNewExtractAction has been called.
			forecastTab.setForecast(_forecast);
			ForecastTab.getNameDescPanel(forecastTab).updateForecastFolder();
			EventQueue.invokeLater(new ForecastCopyTask(this, forecastTab, createdWatershed));

			// Do a new extract.
			ForecastTab.getForecastActions(forecastTab).runNewExtractAction(false);

			Browser.getBrowserFrame().setProgress(100);
			// The tab is marked unmodified once creation and the extract call are done.
			forecastTab.setModified(false);
		}

		/**
		 * Builds the default forecast folder; none is built here.
		 */
		public String buildForecastFolder()
		{
			return null;
		}
	}
}
