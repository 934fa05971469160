package hec2.rts.ui;

import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec2.model.ProgramOrderItem;
import hec2.plugin.action.IPluginAction;
import hec2.plugin.action.PluginActionType;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.JythonScriptAction;
import hec2.rts.event.ForecastRunChangeListener;
import client.RTS;
import client.RtsI18n;
import hec2.rts.editors.EditDashboardDlg;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Verifier;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * This class is responsible for panel on the Forecast form
 * that consists of a combo box to choose the forecast run
 * and a list of tasks that execute either RtsPlugin actions
 * or global actions that execute reports or scripts.
 * This panel is designed to be added to another JPanel.
 * As such, it does not attempt to change its attachments
 * in a parent container when the user floats/docks it.
 * The container needs to use the undock_forecast_dashboard_panel
 * and redock_forecast_dashboard properties to know when
 * the user floats/docks it.
 * This class also listens for project events.
 */
public class ForecastDashboardPanel extends JPanel implements ForecastRunChangeListener  {
	/**
	 * This is fired when the forecast panel is undocked
	 */
	public final static String UNDOCK_FORECAST_DASHBOARD = "undock_forecast_dashboard_panel";

	/**
	 * This is fired when the forecast panel is docked
	 */
	public final static String REDOCK_FORECAST_DASHBOARD = "redock_forecast_dashboard";

	/**
	 * This is fired when a user changes the forecast run
	 */
	public final static String FORECAST_RUN_DASHBOARD_CHANGED = "forecast_run_dashboard_changed";

	/**
	 * Common workflow file name
	 */
	public static final String WORKFLOW_FILE = "workflow.xml";

	private final JFrame _parentFrame;
	private boolean _showForecastRunCombo;
	private RmaJComboBox _forecastRunCombo;
	private String _borderTitle;
	private String _title;
	private JPanel _buttonPanel;
	private boolean _settingForecastRun;
	private JScrollPane _buttonPanelScrollPane;
	private List<Action> _runActions = new ArrayList<Action>();
	private JLabel _forecastComboLabel;
	private Forecast _forecast;
	private PropertyChangeListener _propListener;

	/**
	 * If showForecastRunCombo is false, the panel will be drawn with a
	 * titled border to identify it as a panel.  If the forecast run
	 * combo is shown, no border is drawn because the user knows it belongs
	 * with that combo.
	 */
	public ForecastDashboardPanel(JFrame parentFrame, boolean showForecastRunCombo) {
		// The layout is set before buildControls runs because every control is added with
		// GridBagConstraints.
		super(new GridBagLayout());
		_parentFrame = parentFrame;
		_showForecastRunCombo = showForecastRunCombo;
		// Controls must exist before addListeners, which attaches listeners to the combo and
		// button panel.
		buildControls();
		addListeners();
	}

	/**
	 * Sets up each control and adds it to the panel.
	 */
	protected void buildControls() {
		_title = RtsI18n.getI18n("ForecastTab.Dashboard.Title").getText();

		
		
		_forecastComboLabel = RtsI18n.getI18n("ForecastDashboard.Label.ForecastRun").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints(); // (int gridx, int
															// gridy, int
															// gridwidth, int
															// gridheight, double
															// weightx, double
															// weighty, int
															// anchor, int fill,
															// Insets insets, int
															// ipadx, int ipady)
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		
		add(_forecastComboLabel, gbc);

		_forecastRunCombo = new RmaJComboBox();
		// The label and combo go on one row: the label takes one cell and the combo takes the
		// REMAINDER of the row and all extra width.
		_forecastComboLabel.setLabelFor(_forecastRunCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_forecastRunCombo, gbc);

		// The combo and label are always created, even when hidden, so undock can show them later
		// without rebuilding the panel.
		if (!_showForecastRunCombo) {
			_forecastComboLabel.setVisible(false);
			_forecastRunCombo.setVisible(false);
			_borderTitle = RtsI18n.getI18n("ForecastDashboard.Title").getText();
			setBorder(BorderFactory.createTitledBorder(_borderTitle));
		}

		_buttonPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

		_buttonPanelScrollPane = new JScrollPane(_buttonPanel);
		// The scroll pane has no border of its own, so it adds no second frame inside the titled
		// border.
		_buttonPanelScrollPane.setBorder(null);

		// The scroll pane ends the row and has weight 1 in both directions, so it takes all space
		// below the combo row.
		add(_buttonPanelScrollPane, gbc);
	}

	/**
	 * Adds listeners for this panel and its members.
	 */
	protected void addListeners() {
		if (_forecastRunCombo != null) {
			_forecastRunCombo.addItemListener(new ForecastRunComboListener(this));
		}
		_propListener = new DashboardPropertyListener(this);
		_buttonPanel.addMouseListener(new DashboardPopupListener(this));
		
		// The listener is registered statically on Project, so it is not tied to this panel's
		// place in the component tree.
		Project.addStaticProjectListener(new DashboardProjectListener(this));
	}

	private void refreshDashboard() {
		clearActionButtons();
		fillDashboardActions(new ArrayList<Action>(0));
		
		repaintActionsPanel();
	}

	/**
	 * Displays the popup menu at the specified point, which is relative
	 * to this panel.
	 */
	protected void displayPopupMenu(Point point) {
		JPopupMenu menu = new JPopupMenu();
		// Editing reads and writes the workflow file under the current project directory, so it is
		// only offered when a project is open.
		if (Watershed.hasOpenProject()) {
			final JMenuItem menuItem = RtsI18n.getI18n("ForecastDashboard.Action.Edit").createMenuItem();
			menuItem.addActionListener(new EditDashboardActionListener(this));
			menu.add(menuItem);
		}

		// Detaching is only offered while the panel's window is a BrowserFrame.
		if (SwingUtilities.windowForComponent(this) instanceof BrowserFrame) {
			final JMenuItem menuItem = RtsI18n.getI18n("ForecastDashboard.Action.Detach").createMenuItem();
			menuItem.addActionListener(new UndockActionListener(this));
			menu.add(menuItem);
		}
		menu.show(this, point.x, point.y);
	}

	protected void undockAction() {
		// A floated panel is away from the forecast tab, so it shows its own combo and drops the
		// titled border.
		_forecastComboLabel.setVisible(true);
		_forecastRunCombo.setVisible(true);
		firePropertyChange(UNDOCK_FORECAST_DASHBOARD, null, null);
		setBorder(null);
	}

	/**
	 * Docks the forecast dashboard panel back in the forecast tab.
	 */
	public void redock() {
		// The event is fired first, then the combo is hidden. The combo must be hidden before
		// updateBorder, because updateBorder only draws a border while the combo is invisible.
		firePropertyChange(REDOCK_FORECAST_DASHBOARD, null, null);
		_forecastComboLabel.setVisible(false);
		_forecastRunCombo.setVisible(false);
		updateBorder(getSelectedForecastRun());
	}

	protected void forecastRunComboChanged() {
		ForecastRun selectedForecastRun = (ForecastRun) _forecastRunCombo.getSelectedItem();
		// The event is fired only for user selections. setSelectedForecastRun raises this flag so
		// a programmatic selection does not echo back to listeners.
		if (!_settingForecastRun) {
			firePropertyChange(FORECAST_RUN_DASHBOARD_CHANGED, null, selectedForecastRun);
		}
		updateButtonPanel();
	}

	protected void updateButtonPanel() {
	}

	/**
	 * Sets the currently selected forecast run to the one specified.
	 * This will update the GUI when new button actions are added.
	 * @param forecastRun
	 */
	public void setSelectedForecastRun(final ForecastRun forecastRun) {

		// The finally block clears the flag even if setSelectedItem throws, so later user
		// selections are never silenced.
		_settingForecastRun = true;
		try {
			_forecastRunCombo.setSelectedItem(forecastRun);
		}
		finally {
			_settingForecastRun = false;
		}

		// Buttons are rebuilt with an empty fallback list, so a run with no saved entry and no
		// global entry shows no buttons.
		clearActionButtons();
		fillDashboardActions(new ArrayList<Action>(0));
		repaintActionsPanel();

		updateBorder(forecastRun);
	}

	/**
	 * If showing the forecast combo tells us its a full panel,
	 * so it is clear which forecast run the combo item belongs.
	 * If don't show the combo, then surround with a titled border,
	 * with a title that says the name of the forecast run. 
	 * @param forecastRun
	 */
	protected void updateBorder(ForecastRun forecastRun) {
		// While the combo is visible, no border is drawn. Otherwise the title is "<title> - <run
		// name>", or the bare title when no run is selected.
		if (!_forecastRunCombo.isVisible()) {
			if (forecastRun != null) {
				setBorder(BorderFactory.createTitledBorder(_borderTitle
						+ " - " + forecastRun.getName()));
			}
			else {
				setBorder(BorderFactory.createTitledBorder(_borderTitle));
			}
		}
	}

	private ForecastRun getSelectedForecastRun() {
		return (ForecastRun) _forecastRunCombo.getSelectedItem();
	}

	/**
	 * When the user selects this menu item, bring up the EditDashboardDlg
	 * so the user can choose which workflow actions go with which forecast run.
	 */
	protected void editDashboardActionsAction() {
		ForecastRun selected = getSelectedForecastRun();

		// The fallback list is empty, so the dialog starts with no run actions when nothing is
		// saved for this run.
		List<Action> forecastRunActions = loadForecastRunActions(new ArrayList<Action>(), selected);
		EditDashboardDlg dlg = new EditDashboardDlg(_parentFrame, selected, _forecast, _runActions, forecastRunActions);
		dlg.setVisible(true);
		// Cancelling leaves the workflow file and the buttons unchanged.
		if (dlg.isCanceled())
			return;
		List<Action> selectedObjectsList = dlg.getSelectedObjectsList();
		// The save goes to the run chosen in the dialog, which can differ from the run selected in
		// the combo.
		saveForecastRunActions(dlg.getSelectedForecastRun(), selectedObjectsList);
		clearActionButtons();
		reloadRunActions();
		repaintActionsPanel();
	}

	/**
	 * Returns a list of the workflow actions for the selected run period.
	 */
	public List<Action> getCurrentActions() {
		// With no run selected this returns an empty list, even when global buttons are shown.
		if (getSelectedForecastRun() == null)
			return new ArrayList<Action>(0);

		Component[] components = _buttonPanel.getComponents();
		List<Action> currentActions = new ArrayList<Action>(components.length);
		// test that it does not include non-JButton
		for (int i = 0; i < components.length; i++) {
			// Only JButtons that carry an Action are reported. Other children of the button panel
			// are ignored.
			if (!(components[i] instanceof JButton))
				continue;
			JButton button = (JButton) components[i];
			Action action = button.getAction();
			if (action != null) {
				currentActions.add(action);
			}
		}
		return currentActions;
	}

	/**
	 * Saves the actions associated with the given Forecast Run to the
	 * workflow.xml file.
	 * @param selected
	 * @param selectedObjectsList
	 */
	public static void saveForecastRunActions(ForecastRun selected, List<Action> selectedObjectsList) {

		String fileName = getWorkflowFileNameStatic();
		RmaFile rmaf = FileManagerImpl.getFileManager().getFile(fileName);
		// A missing or unreadable file starts a new tree with a Workflow root. That tree is
		// wrapped in a Document just before saving.
		Document doc = XMLUtilities.loadDocument(rmaf);
		Element root;
		if (doc != null) {
			root = doc.getRootElement();
		}
		else {
			root = new Element("Workflow");
		}
		Element parent;
		// With a run, entries go under Dashboard/<run element>/DashboardActions/Actions. Without a
		// run, they go under Dashboard/DashboardActions/Actions, the global set that both loaders
		// fall back to.
		if (selected != null) {
			Element eDashboard;
			@SuppressWarnings("unchecked")
			List<Element> dashboardList = root.getChildren("Dashboard");
			if (dashboardList.isEmpty()) {
				eDashboard = new Element("Dashboard");
				root.addContent(eDashboard);
			}
			else {
				eDashboard = dashboardList.get(0);
			}

			// Run names that differ only in characters replaced by '_' map to the same element, so
			// those runs share one saved entry.
			String eltName = toXmlElementName(selected.getName());
			Element e = new Element(eltName);
			// The run's old element is removed and a fresh one added, so each save replaces that
			// run's whole action list.
			eDashboard.removeChildren(eltName);
			eDashboard.addContent(e);
			parent = e;
		}
		else {
			parent = root.getChild("Dashboard");
			// should not be null, but just in case, setup the dashboard
			if (parent == null) {
				parent = new Element("Dashboard");
				root.addContent(parent);
			}
			// Only the global DashboardActions is replaced. Per-run elements under Dashboard are
			// kept.
			parent.removeChildren("DashboardActions");
		}
		Element e = new Element("DashboardActions");
		parent.addContent(e);
		parent = e;

		e = new Element("Actions");
		parent.addContent(e);
		parent = e;

		int numActions = selectedObjectsList.size();
		// The NoActionsSelected marker makes the loaders return an empty list. Without it, an
		// empty save would look like "nothing saved" and they would return their fallback list.
		if (numActions == 0) {
			// need to remember that no actions were selected for this forecast
			// run
			XMLUtilities.addChildContent(parent, "NoActionsSelected", true);
			if (doc == null)
				doc = new Document(root);
			fileName = getWorkflowFileNameStatic();
			XMLUtilities.saveDocument(doc, FileManagerImpl.getFileManager().getFile(fileName));
			return;
		}

		Project p = Project.getCurrentProject();
		for (int i = 0; i < numActions; ++i) {
			Object o = selectedObjectsList.get(i);
			if (!(o instanceof Action))
				continue;
			Action action = (Action) o;
			if (action instanceof IPluginAction) {
				IPluginAction pluginAction = (IPluginAction) action;

				PluginActionType type = pluginAction.getType();
				// Element names use the index in selectedObjectsList, so skipped entries leave
				// gaps, e.g. Action0, Action2. The loaders read every child regardless of its
				// name.
				Element element = new Element("Action" + i);
				parent.addContent(element);
				XMLUtilities.addChildContent(element, "ActionType", type.name());
				XMLUtilities.addChildContent(element, "ActionName", (String) action.getValue(Action.NAME));
				XMLUtilities.addChildContent(element, "PluginName", pluginAction.getPluginName());
				ModelAlternative ma = pluginAction.getModelAlternative();
				if (ma != null) {
					XMLUtilities.addChildContent(element, "ModelAlternative", ma.getName());
				}
			}
			else if (action instanceof BrowserAction) {
				Element element = new Element("Action" + i);
				parent.addContent(element);
				BrowserAction browserAction = (BrowserAction) action;
				XMLUtilities.addChildContent(element, "ActionType", (String) browserAction.getValue("Type"));
				XMLUtilities.addChildContent(element, "ActionName", (String) browserAction.getName());
				// PluginName "CAVI" is what the loaders test to look the action up among the
				// forecast tab's own actions instead of a plugin.
				XMLUtilities.addChildContent(element, "PluginName", "CAVI");
				XMLUtilities.addChildContent(element, "ModelAlternative", "CAVI");
			}
			else if (action instanceof JythonScriptAction) {
				Element element = new Element("Action" + i);
				parent.addContent(element);
				JythonScriptAction jythonScriptAction = (JythonScriptAction) action;
				String type = (String) jythonScriptAction.getValue("Type");

				// relative path using parent path (watershed full path)
				String scriptPath = p.getRelativePath(jythonScriptAction.getScriptFileName());
				XMLUtilities.addChildContent(element, "ActionType", type);
				XMLUtilities.addChildContent(element, "ScriptPath", scriptPath);

				// A fixed ActionName is written because the loaders skip any entry whose
				// ActionName is missing.
				XMLUtilities.addChildContent(element, "ActionName", "runScript");
				XMLUtilities.addChildContent(element, "PluginName", "CAVI");
				XMLUtilities.addChildContent(element, "ModelAlternative", "CAVI");
			}
		}
		if (doc == null)
			doc = new Document(root);
		fileName = getWorkflowFileNameStatic();
		XMLUtilities.saveDocument(doc, FileManagerImpl.getFileManager().getFile(fileName));
	}

	protected String getWorkflowFileName() {
		return getWorkflowFileNameStatic();
	}

	protected static String getWorkflowFileNameStatic() {
		// The file is always <project directory>/cavi/workflow.xml for the current project.
		String s = RMAIO.concatPath(RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), "cavi"), WORKFLOW_FILE);
		return s;
	}

	private void clearActionButtons() {
		Component[] components = _buttonPanel.getComponents();
		for (int i = 0; i < components.length; i++) {
			// Only buttons are removed. Any other component in the button panel stays.
			if (!(components[i] instanceof AbstractButton))
				continue;
			// getComponents returns an array, so removing while iterating does not skip children.
			_buttonPanel.remove(components[i]);
		}
	}

	private void reloadRunActions() {
		fillDashboardActions(_runActions);

		GridBagConstraints gbc = new GridBagConstraints(); // (int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady)
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0500;

		repaintActionsPanel();
	}

	/**
	 * Fills the actions panel with the actions for the selected forecast run. 
	 */
	@SuppressWarnings("unchecked")
	protected void fillDashboardActions(List<Action> dashActions) {
		ForecastRun selected = getSelectedForecastRun();
		// dashActions is the fallback each loader returns when the file, the root or the Actions
		// element is absent.
		List<Action> forecastRunActions = loadForecastRunActions(dashActions, selected);
		List<Action> globalActions = loadGlobalActions(dashActions);

		for (Action action : globalActions) {
			// Run actions come first, then global actions not already present, compared with
			// equals.
			if (!forecastRunActions.contains(action)) {
				forecastRunActions.add(action);
				if (action instanceof IPluginAction) {

					IPluginAction ipa = (IPluginAction) action;
					ModelAlternative ma = ipa.getModelAlternative();

					// setEnabled changes the shared Action, so every button bound to it follows. A
					// global plugin action tied to a model alternative is disabled without a run.
					// With a run, it is enabled only if the run has an alternative of the same
					// name. An action with no alternative is always enabled.
					if (selected == null && ma != null) {
						action.setEnabled(false);
					}
					else if (selected != null && ma != null) {
						ModelAlternative selectedMarpa = findModelAlternative(selected.getModelAlternatives(), ma.getName());
						action.setEnabled(selectedMarpa != null);
					}
					else
						action.setEnabled(true);
				}
			}
		}

		GridBagConstraints gbc = new GridBagConstraints(); // (int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady)
		if (forecastRunActions != null) {
			JButton button = null;
			for (int i = 0; i < forecastRunActions.size(); ++i) {
				if (!(forecastRunActions.get(i) instanceof Action))
					continue;
				Action action = forecastRunActions.get(i);
				gbc.gridx = GridBagConstraints.RELATIVE;
				gbc.gridy = GridBagConstraints.RELATIVE;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.weightx = 0.0;
				// Only the last button gets a small vertical weight. The extra height goes to its
				// cell, and with anchor NORTH the buttons stay packed at the top instead of
				// centred.
				if(i == forecastRunActions.size() - 1)
					gbc.weighty = 0.01;
				else
					gbc.weighty = 0.0;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = RmaInsets.INSETS0500;

				ModelAlternative ma = null;
				button = new JButton(action);
				button.setHorizontalAlignment(SwingConstants.LEFT);
				if (action instanceof IPluginAction) {
					IPluginAction ipa = (IPluginAction) forecastRunActions.get(i);
					RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(ipa.getPluginName());
					ProgramOrderItem poi = plugin.getProgramOrderItem();
					if (poi != null)
						button.setIcon(poi.getIcon());
					ma = ipa.getModelAlternative();
				}
				// Plugin buttons show their model alternative's name as a tooltip.
				if (ma != null)
					button.setToolTipText(ma.getName());
				_buttonPanel.add(button, gbc);
			}
		}
	}

	/**
	 * Converts a user-specified name to a valid XML element name. Changes
	 * characters that are not valid in XML element names to '_'. Inserts an
	 * underscore at the start of the string if the first character is not a
	 * valid XML name start character.
	 * 
	 * @param name
	 *            the element name, such as "My Dashboard Configuration"
	 * @return a valid XML element name, such as "My_Dashboard_Configuration".
	 */
	private static String toXmlElementName(String name) {

		// A null or empty name is returned unchanged.
		if (name == null || name.length() < 1)
			return name;

		// must start with letter or underscore, then letters, digits,
		// underscore, dash, period, combining chars, others
		StringBuilder str = new StringBuilder(RMAIO.userNameToFileName(name));

		// Each invalid character is replaced by '_' one for one, so the length stays the same
		// before the prefix step.
		for (int i = 0; i < str.length(); ++i) {
			char c = str.charAt(i);
			if (!Verifier.isXMLNameCharacter(c)) {
				str.setCharAt(i, '_');
			}
		}
		// A leading underscore is added if the first character cannot start a name. From these two
		// steps, "1st Run" would give "_1st_Run".
		if (!Verifier.isXMLNameStartCharacter(str.charAt(0))) {
			str.insert(0, '_');
		}

		String str2 = str.toString();
		return str2;

	}

	/**
	 * Reloads the global actions. In other words, rebuilds the actions for the
	 * global dashboard (not the specific forecast run)
	 * @param dashActions
	 */
	@SuppressWarnings("unchecked")
	public static List<Action> loadGlobalActions(List dashActions) {
		String fileName = getWorkflowFileNameStatic();
		RmaFile rmaf = FileManagerImpl.getFileManager().getFile(fileName);
		// A missing file, an unreadable file or a root other than Workflow returns the caller's
		// fallback list unchanged.
		if (rmaf == null || !rmaf.exists()) {
			return dashActions;
		}
		Document doc = XMLUtilities.loadDocument(rmaf);
		if (doc == null)
			return dashActions;
		Element root = doc.getRootElement();
		if (!"Workflow".equals(root.getName())) {
			System.out.println("loadForecastRunActions:invalid file. root node=" + root.getName());
			return dashActions;
		}

		Element parent;
		Element e = root.getChild("Dashboard");
		// Only Dashboard's own DashboardActions is read, which is the set saved with no run
		// selected.
		if (e != null && e.getChild("DashboardActions") != null) {
			parent = e.getChild("DashboardActions");
		}
		else
			return dashActions;

		if (parent.getChild("Actions") != null) {
			parent = parent.getChild("Actions");
		}
		else
			return dashActions;

		List<Action> actions = new ArrayList<Action>();

		// need to remember that no actions were selected for this forecast run
		boolean noActionsSelected = XMLUtilities.getChildElementAsBoolean(parent, "NoActionsSelected", false);
		// A saved empty selection returns a new empty list, not the fallback.
		if (noActionsSelected)
			return actions;

		List<Element> elements = parent.getChildren();
		Map<String, RtsPlugin> plugins = new HashMap<String, RtsPlugin>();
		Map<RtsPlugin, List<ModelAlternative>> marpMap = new HashMap<RtsPlugin, List<ModelAlternative>>();
		RTS rts = RTS.getRTS();
		ForecastTab forecastTab = rts.getRtsFrame().getForecastTab();
		List<Action> forecastActions = forecastTab.getForecastActions();
		List<Action> runActions = forecastTab.getForecastRunActions();
		List<Action> scriptActions = forecastTab.getScriptActions();
		List<Action> teamActions = forecastTab.getTeamActions();
		Project p = Project.getCurrentProject();

		if (elements != null) {
			for (int i = 0; i < elements.size(); ++i) {
				e = elements.get(i);
				String actionType = XMLUtilities.getChildElementAsString(e, "ActionType", null);
				String actionName = XMLUtilities.getChildElementAsString(e, "ActionName", null);
				String pluginName = XMLUtilities.getChildElementAsString(e, "PluginName", null);
				String miName = XMLUtilities.getChildElementAsString(e, "ModelAlternative", null);
				// Entries without an ActionName are skipped, whatever their type.
				if (actionName == null)
					continue;
				// CAVI entries are matched by name, or by resolved script path, against the
				// forecast tab's current actions. Entries with no match are dropped.
				if ("CAVI".equalsIgnoreCase(pluginName)) {
					if ("forecast".equalsIgnoreCase(actionType)) {
						for (int j = 0; j < forecastActions.size(); ++j) {
							final BrowserAction v = (BrowserAction) forecastActions.get(j);
							if (actionName.equals(v.getName())) {
								actions.add(v);
								break;
							}
						}
					}
					else if ("forecastRun".equalsIgnoreCase(actionType)) {
						for (int j = 0; j < runActions.size(); ++j) {
							final BrowserAction v = (BrowserAction) runActions.get(j);
							if (actionName.equals(v.getName())) {
								actions.add(v);
								break;
							}
						}
					}
					else if ("script".equalsIgnoreCase(actionType)) {
						String scriptPath = XMLUtilities.getChildElementAsString(e, "ScriptPath", null);
						if (scriptPath == null) // oops!
							continue;
						for (int j = 0; j < scriptActions.size(); ++j) {

							final JythonScriptAction v = (JythonScriptAction) scriptActions.get(j);
							if (RMAIO.pathsEqual(p.getAbsolutePath(scriptPath), v.getScriptFileName())) {
								actions.add(v);
								break;
							}
						}

					}
					if ("team".equalsIgnoreCase(actionType)) {
						for (int j = 0; j < teamActions.size(); ++j) {
							final BrowserAction v = (BrowserAction) teamActions.get(j);
							if (actionName.equals(v.getName())) {
								actions.add(v);
								break;
							}
						}
					}
				}
				else {
					RtsPlugin plugin = plugins.get(pluginName);
					if (plugin == null) {
						plugin = (RtsPlugin) RtsPluginManager.getPlugin(pluginName);
						if (plugin != null)
							plugins.put(pluginName, plugin);
					}
					if (plugin == null)
						continue;
					// Global plugin entries look up their alternative in all of the plugin's
					// alternatives, not in those of a run.
					List<ModelAlternative> marps = plugin.getModelAlternatives(null);
					ModelAlternative ma = findModelAlternative(marps, miName);
					// The ActionType of a non-CAVI entry must name a PluginActionType constant, or
					// valueOf throws.
					PluginActionType type = PluginActionType.valueOf(actionType);
					List<Action> pluginActions = null;
					// EDIT with no alternative uses the plugin's global edit actions. OUTPUT needs
					// an alternative and is skipped without one.
					if (type == PluginActionType.EDIT) {
						pluginActions = getPluginEditActions(plugin, ma);
					}
					else if (type == PluginActionType.OUTPUT) {
						if (ma != null) {
							pluginActions = (List) plugin.getOutputReports(ma);
						}
						else
							continue;
					}
					else
						continue;

					if (pluginActions != null) {
						Object oo = null;
						for (int j = 0; j < pluginActions.size(); ++j) {
							oo = pluginActions.get(j);
							IPluginAction ipa = (IPluginAction) oo;
							if (ipa != null) {
								// Every plugin action with a matching label is bound to ma and
								// added. The continue does not end the search.
								if (actionName.equals(ipa.getLabel())) {
									ipa.setModelAlternative(ma);
									actions.add(ipa);
									continue;
								}
							}
						}
					}
				}
			}
		}
		return actions;
	}

	/**
	 * Loads the actions associated with the selected forecast run.
	 * @param dashActions
	 * @param pRun
	 */
	public static List<Action> loadForecastRunActions(List dashActions, ForecastRun pRun) {
		String fileName = getWorkflowFileNameStatic();
		RmaFile rmaf = FileManagerImpl.getFileManager().getFile(fileName);
		if (rmaf == null || !rmaf.exists()) {
			return dashActions;
		}
		Document doc = XMLUtilities.loadDocument(rmaf);
		if (doc == null)
			return dashActions;
		Element root = doc.getRootElement();
		if (!"Workflow".equals(root.getName())) { 
			System.out.println("loadForecastRunActions:invalid file. root node=" + root.getName());
			return dashActions;
		}

		Element parent;
		Element eDashboard = root.getChild("Dashboard");
		if (eDashboard == null)
			return dashActions;
		if (pRun != null) {
			String name = toXmlElementName(pRun.getName());
			// A run with no element of its own falls back to the global Dashboard entry.
			if (eDashboard.getChild(name) != null) {
				eDashboard = eDashboard.getChild(name);
			}
		}
		if (eDashboard.getChild("DashboardActions") != null) {
			parent = eDashboard.getChild("DashboardActions");
		}
		else
			return dashActions;

		if (parent.getChild("Actions") != null) {
			parent = parent.getChild("Actions");
		}
		else
			return dashActions;

		List<Action> actions = new ArrayList<Action>();

		// need to remember that no actions were selected for this forecast run
		boolean noActionsSelected = XMLUtilities.getChildElementAsBoolean(parent, "NoActionsSelected", false);
		if (noActionsSelected)
			return actions;

		@SuppressWarnings("unchecked")
		List<Element> elements = parent.getChildren();
		Map<String, RtsPlugin> plugins = new HashMap<String, RtsPlugin>();
		Map<RtsPlugin, List<ModelAlternative>> marpMap = new HashMap<RtsPlugin, List<ModelAlternative>>();
		RTS rts = RTS.getRTS();
		ForecastTab forecastTab = rts.getRtsFrame().getForecastTab();
		List<Action> forecastActions = forecastTab.getForecastActions();
		List<Action> runActions = forecastTab.getForecastRunActions();
		List<Action> scriptActions = forecastTab.getScriptActions();
		List<Action> teamActions = forecastTab.getTeamActions();
		Project p = Project.getCurrentProject();

		if (elements != null) {
			for (int i = 0; i < elements.size(); ++i) {
				Element e = elements.get(i);
				String actionType = XMLUtilities.getChildElementAsString(e, "ActionType", null);
				String actionName = XMLUtilities.getChildElementAsString(e, "ActionName", null);
				String pluginName = XMLUtilities.getChildElementAsString(e, "PluginName", null);
				String miName = XMLUtilities.getChildElementAsString(e, "ModelAlternative", null);
				if (actionName == null)
					continue;
				if ("CAVI".equalsIgnoreCase(pluginName)) {
					if ("forecast".equalsIgnoreCase(actionType)) {
						for (int j = 0; j < forecastActions.size(); ++j) {
							final BrowserAction v = (BrowserAction) forecastActions.get(j);
							if (actionName.equals(v.getName())) {
								actions.add(v);
								break;
							}
						}
					}
					else if ("forecastRun".equalsIgnoreCase(actionType)) {
						for (int j = 0; j < runActions.size(); ++j) {
							final BrowserAction v = (BrowserAction) runActions.get(j);
							if (actionName.equals(v.getName())) {
								actions.add(v);
								break;
							}
						}
					}
					else if ("script".equalsIgnoreCase(actionType)) {
						String scriptPath = XMLUtilities.getChildElementAsString(e, "ScriptPath", null);
						if (scriptPath == null) // oops!
							continue;
						for (int j = 0; j < scriptActions.size(); ++j) {

							final JythonScriptAction v = (JythonScriptAction) scriptActions.get(j);
							if (RMAIO.pathsEqual(p.getAbsolutePath(scriptPath), v.getScriptFileName())) {
								actions.add(v);
								break;
							}
						}

					}
					if ("team".equalsIgnoreCase(actionType)) {
						for (int j = 0; j < teamActions.size(); ++j) {
							final BrowserAction v = (BrowserAction) teamActions.get(j);
							if (actionName.equals(v.getName())) {
								actions.add(v);
								break;
							}
						}
					}
				}
				else if (pRun != null) {
					RtsPlugin plugin = plugins.get(pluginName);
					List<ModelAlternative> runModelAltns = null;
					if (plugin == null) {
						plugin = (RtsPlugin) RtsPluginManager.getPlugin(pluginName);
						if (plugin != null) {
							plugins.put(pluginName, plugin);
							// The run's alternatives for each plugin are cached with the plugin on
							// first lookup. If the run has none for that plugin, ma stays null.
							runModelAltns = pRun.getModelAlternatives(pluginName);
							if (runModelAltns != null)
								marpMap.put(plugin, runModelAltns);
						}
					}
					if (plugin == null)
						continue;
					runModelAltns = marpMap.get(plugin);
					ModelAlternative ma = findModelAlternative(runModelAltns, miName);
					PluginActionType type = PluginActionType.valueOf(actionType);
					List<Action> pluginActions = null;
					if (type == PluginActionType.EDIT) {
						pluginActions = getPluginEditActions(plugin, ma);
					}
					else if (type == PluginActionType.OUTPUT) {
						if (ma != null) {
							pluginActions = (List) plugin.getOutputReports(ma);
						}
						else
							continue;
					}
					else
						continue;

					if (pluginActions != null) {
						Object oo = null;
						for (int j = 0; j < pluginActions.size(); ++j) {
							oo = pluginActions.get(j);
							IPluginAction ipa = (IPluginAction) oo;
							if (ipa != null) {
								if (actionName.equals(ipa.getLabel())) {
									ipa.setModelAlternative(ma);
									actions.add(ipa);
									continue;
								}
							}
						}
					}
				}
			}
		}
		return actions;
	}

	/**
	 * Gets the Plugin Edit Actions for a given alternative.
	 * @param plugin
	 * @param ma
	 */
	private static List getPluginEditActions(RtsPlugin plugin, ModelAlternative ma) {
		List act = null;
		if (ma == null) {
			act = plugin.getGlobalEditActions(RtsTabType.FORECAST);
		}
		else {
			// The tab type is set on the shared alternative before its edit actions are requested.
			ma.setTabType(RtsTabType.FORECAST.getTabOrdinal());
			act = plugin.getEditActions(ma);
		}
		return act;
	}

	private String getFirstElement(String[] array) {
		return array[0];
	}

	private String getFourthElement(String[] array) {
		return array[3];
	}

	private String getThirdElement(String[] array) {
		return array[2];
	}

	/**
	 * Finds the model alternative with the given name in the list.
	 * @param marps
	 * @param miName
	 */
	private static ModelAlternative findModelAlternative(List<ModelAlternative> marps, String miName) {
		ModelAlternative badMarp = null;
		// A null list or a null name gives null.
		if (marps == null) {
			return badMarp;
		}
		if (miName == null) {
			return badMarp;
		}
		ModelAlternative marp = null;
		for (int i = 0; i < marps.size(); ++i) {
			marp = marps.get(i);
			if(marp == null)
				continue;
			// Names must match exactly and case-sensitively. The first match wins, and null
			// entries are skipped.
			if (miName.equals(marp.getName())) {
				return marp;
			}
		}
		return badMarp;
	}

	protected void repaintActionsPanel() {

		// The repaint is queued on the event thread, so it runs after the current call has
		// finished adding or removing buttons.
		EventQueue.invokeLater(new DashboardScrollResetTask(this));
	}

	/**
	 * Returns the title of the dashboard panel.
	 */
	public String getTitle() {
		return _title;
	}

	@Override
	public void forecastRunChanged(ForecastRun run) {
		setSelectedForecastRun(run);

	}

	public void setForecast(Forecast forecast) {
		_forecast = forecast;
		// A null forecast leaves the combo with an empty model.
		if(forecast == null) {
			_forecastRunCombo.setModel(new RmaListModel());
			return;
		}
		List<ForecastRun> runs = forecast.getForecastRuns();
		// Each call replaces the combo's model with one built from the forecast's current runs.
		RmaListModel listModel = new RmaListModel(false, runs);
		_forecastRunCombo.setModel(listModel);
		
	}

	// Accessors used by the panel's helper listeners in this package.
	static void refreshDashboardOf(ForecastDashboardPanel panel) {
		panel.refreshDashboard();
	}

	static PropertyChangeListener getPropListener(ForecastDashboardPanel panel) {
		return panel._propListener;
	}

	static void clearActionButtonsOf(ForecastDashboardPanel panel) {
		panel.clearActionButtons();
	}

	static JPanel getButtonPanel(ForecastDashboardPanel panel) {
		return panel._buttonPanel;
	}

	static JScrollPane getButtonPanelScrollPane(ForecastDashboardPanel panel) {
		return panel._buttonPanelScrollPane;
	}
}
