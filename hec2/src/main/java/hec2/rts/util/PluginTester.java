/*
 * Builds a Swing form whose lists fill in a chain: plug-ins on start and on Refresh; forecasts
 * once a watershed file opens; that forecast's runs; the plug-in's alternatives; and, for the
 * picked alternative, its edit actions and map element types. Each control gets a listener built
 * with this frame, and every call reads the picked plug-in and alternative from their combos again
 * rather than caching them. The run directory is stored on the alternative's own ComputeOptions,
 * and _elements keeps the last alternative's map elements for filtering by type. Each plug-in
 * call's answer is appended to the log area.
 */
package hec2.rts.util;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;
import com.rma.util.PluginLoader;

import hec2.map.GraphicElement;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.RtsTabType;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * A window for trying a model plug-in by hand, outside a forecast: pick a loaded plug-in and a
 * watershed, then one of the plug-in's alternatives, and call the plug-in's calls one by one
 * (show its program, its editors and global editors, its map elements' editors, its reports,
 * copy its model files, cancel a compute). A forecast and a run of the watershed can be picked, or
 * any run folder, as the run directory the alternative's reports and copies use. What each call
 * answers is written to the window's log.
 */
public class PluginTester extends JFrame
{
	/**
	 * Holds plain objects, so getPlugin checks the type and gives null for anything that is not a
	 * SimpleRtsPlugin.
	 */
	private final JComboBox<Object> _pluginCombo = new JComboBox<>();
	private final RmaFileChooserField _projectField = new RmaFileChooserField();
	private final JComboBox<String> _forecastCombo = new JComboBox<>();
	private final JComboBox<String> _forecastRunCombo = new JComboBox<>();
	private final RmaFileChooserField _runDirField = new RmaFileChooserField();
	private final JComboBox<Object> _altCombo = new JComboBox<>();
	private final JList<Object> _actionList = new JList<>();
	private final JButton _runActionButton = new JButton("Run Action");
	private final JList<Object> _globalEditorList = new JList<>();
	private final JList<String> _elementTypeList = new JList<>();
	private final JComboBox<Object> _elementCombo = new JComboBox<>();
	private final JComboBox<Object> _reportCombo = new JComboBox<>();
	private final JTextArea _log = new JTextArea(10, 60);
	/**
	 * Map elements of the alternative last handled by selectAltAction, which elementTypeAction
	 * filters by type; it is swapped for an empty list rather than set to null.
	 */
	private List<GraphicElement> _elements = new ArrayList<>();

	public PluginTester()
	{
		super("Plugin Tester");
		// The title bar's close button does nothing by itself here, so whether the window hides or
		// disposes rests on the close listener added next.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new PluginTesterCloseListener(this));

		_projectField.setOpenFile();
		_projectField.addFileSelectedListener(new ProjectSelectedListener(this));
		_runDirField.setOpenDirectory();
		_runDirField.addFileSelectedListener(new PluginTesterSelectionListener(this));
		_forecastCombo.addActionListener(new SelectForecastActionListener(this));
		_forecastRunCombo.addActionListener(new SelectForecastRunActionListener(this));
		_altCombo.addActionListener(new SelectAltActionListener(this));
		_actionList.addListSelectionListener(new ActionSelectedListener(this));
		_runActionButton.addActionListener(new SelectActionActionListener(this));
		// Stays disabled until actionSelected finds an EditAction selected in the action list.
		_runActionButton.setEnabled(false);
		_globalEditorList.addListSelectionListener(new GlobalEditorSelectedListener(this));
		_elementTypeList.addListSelectionListener(new ElementTypeListener(this));

		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(new PluginTesterRefreshListener(this));
		JButton displayApp = new JButton("Display Application");
		displayApp.addActionListener(new DisplayAppActionListener(this));
		JButton editElement = new JButton("Edit Element");
		editElement.addActionListener(new ElementActionListener(this));
		JButton reports = new JButton("Get Reports");
		reports.addActionListener(new GenerateReportActionListener(this));
		JButton viewReport = new JButton("View Report");
		viewReport.addActionListener(new ViewReportActionListener(this));
		JButton copyFiles = new JButton("Copy Model Files To...");
		copyFiles.addActionListener(new SelectLocationActionListener(this));
		JButton cancel = new JButton("Cancel Compute");
		cancel.addActionListener(new PluginTesterCancelListener(this));

		JPanel form = new JPanel(new GridBagLayout());
		// Incremented once per addRow, so each call lands on the next grid row; the last row puts
		// the button panel under an empty label.
		int row = 0;
		addRow(form, row++, "Plug-in", _pluginCombo, refresh);
		addRow(form, row++, "Watershed", _projectField, null);
		addRow(form, row++, "Forecast", _forecastCombo, null);
		addRow(form, row++, "Forecast Run", _forecastRunCombo, null);
		addRow(form, row++, "Run Directory", _runDirField, null);
		addRow(form, row++, "Alternative", _altCombo, displayApp);
		addRow(form, row++, "Edit Actions", new JScrollPane(_actionList), _runActionButton);
		addRow(form, row++, "Global Editors", new JScrollPane(_globalEditorList), null);
		addRow(form, row++, "Element Types", new JScrollPane(_elementTypeList), null);
		addRow(form, row++, "Element", _elementCombo, editElement);
		addRow(form, row++, "Reports", _reportCombo, reports);
		JPanel buttons = new JPanel();
		buttons.add(viewReport);
		buttons.add(copyFiles);
		buttons.add(cancel);
		addRow(form, row++, "", buttons, null);

		_log.setEditable(false);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, form, new JScrollPane(_log));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
		pack();
		// Fills the plug-in combo only after the form is laid out and packed.
		refresh(this);
	}

	/**
	 * Lays a row out in three columns: the label at the left, the component in the middle with
	 * weight 1 and horizontal fill so it takes any extra width, and the optional button at the
	 * right; a null button leaves that cell empty.
	 */
	private static void addRow(JPanel panel, int row, String label, JComponent comp, JComponent button)
	{
		Insets insets = new Insets(2, 4, 2, 4);
		panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, insets, 0, 0));
		panel.add(comp, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, insets, 0, 0));
		if (button != null)
		{
			panel.add(button, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 0, 0));
		}
	}

	/**
	 * Gives package code access to the plug-in combo.
	 */
	static JComboBox<Object> getPluginComboBox(PluginTester tester)
	{
		return tester._pluginCombo;
	}

	private void log(String text)
	{
		_log.append(text + "\n");
		// Moving the caret to the end makes the scroll pane follow the newest line.
		_log.setCaretPosition(_log.getDocument().getLength());
	}

	private SimpleRtsPlugin getPlugin()
	{
		Object item = _pluginCombo.getSelectedItem();
		return item instanceof SimpleRtsPlugin ? (SimpleRtsPlugin) item : null;
	}

	private ModelAlternative getAlternative()
	{
		Object item = _altCombo.getSelectedItem();
		return item instanceof ModelAlternative ? (ModelAlternative) item : null;
	}

	/** Lists the registered plug-ins again; when none is registered, loads them first. */
	static void refresh(PluginTester tester)
	{
		// Loads plug-ins only while the manager has none, so a later Refresh just lists the same
		// registered plug-ins again.
		if (RtsPluginManager.getPlugins().isEmpty())
		{
			PluginLoader.loadPlugIns("RtsPluginMainClass");
		}
		// Emptying the combo first keeps repeated refreshes from listing a plug-in twice.
		tester._pluginCombo.removeAllItems();
		for (SimpleRtsPlugin plugin : RtsPluginManager.getPlugins())
		{
			tester._pluginCombo.addItem(plugin);
		}
		tester.log("Plug-ins: " + RtsPluginManager.getPlugins());
	}

	/** Cancels the selected plug-in's compute. */
	static void cancel(PluginTester tester)
	{
		SimpleRtsPlugin plugin = tester.getPlugin();
		// A plug-in that is not a ComputablePlugin is skipped and nothing is logged.
		if (plugin instanceof ComputablePlugin)
		{
			tester.log("cancelCompute: " + ((ComputablePlugin) plugin).cancelCompute());
		}
	}

	/** Uses the picked folder as the run directory of the alternative. */
	static void handleFileSelected(PluginTester tester)
	{
		tester.setRunDirectory(tester._runDirField.getPath());
	}

	private void setRunDirectory(String dir)
	{
		ModelAlternative alt = getAlternative();
		// With no alternative picked, the folder is dropped; it is not applied when an alternative
		// is picked later.
		if (alt == null || dir == null)
		{
			return;
		}
		// Reuses the alternative's existing options so their other settings stay, and makes new
		// ones only when it has none.
		ComputeOptions co = alt.getComputeOptions() == null ? new ComputeOptions() : alt.getComputeOptions();
		co.setRunDirectory(dir);
		alt.setComputeOptions(co);
		log("Run directory of " + alt.getName() + ": " + dir);
	}

	/** Opens the picked watershed, in the main window when there is one, and in the plug-in. */
	void projectSelectedAction()
	{
		String path = _projectField.getPath();
		// Returns when no path is set or it is not an existing regular file, such as a folder.
		if (path == null || !new File(path).isFile())
		{
			return;
		}
		Project project = new Project(FileManagerImpl.getFileManager().getFile(path));
		// With a main browser window the project opens through it; without one it only becomes the
		// current project, which getForecastDir reads later.
		if (Browser.getBrowserFrame() != null)
		{
			Browser.getBrowserFrame().openProject(project);
		}
		else
		{
			Project.setCurrentProject(project);
		}
		// Adding the first name to the emptied combo makes it the selection, which fires the
		// forecast listener added in the constructor.
		_forecastCombo.removeAllItems();
		for (String name : listFolders(new File(project.getProjectDirectory(), "forecast")))
		{
			_forecastCombo.addItem(name);
		}
		// The plug-in opens the project before its alternatives are listed.
		SimpleRtsPlugin plugin = getPlugin();
		if (plugin != null)
		{
			log(plugin.getName() + ".openProject: " + plugin.openProject(project));
			selectAltActionOf(plugin);
		}
	}

	private static List<String> listFolders(File dir)
	{
		// Keeps only subfolders; list gives null when the folder is missing, and that becomes an
		// empty list.
		String[] names = dir.list((d, n) -> new File(d, n).isDirectory());
		List<String> list = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
		// Sorts by natural String order, which compares character codes, so "B" comes before "a".
		list.sort(null);
		return list;
	}

	private File getForecastDir()
	{
		Object forecast = _forecastCombo.getSelectedItem();
		Project project = Project.getCurrentProject();
		// Null when no forecast is picked, there is no current project, or the project reports
		// isNoProject.
		if (forecast == null || project == null || project.isNoProject())
		{
			return null;
		}
		// The same folder listFolders read: the project directory, then forecast, then the
		// forecast's name.
		return new File(new File(project.getProjectDirectory(), "forecast"), forecast.toString());
	}

	/** Lists the runs of the picked forecast. */
	void selectForecastAction()
	{
		// Cleared first, so a forecast with no folder leaves the run list empty.
		_forecastRunCombo.removeAllItems();
		File dir = getForecastDir();
		if (dir != null)
		{
			for (String name : listFolders(dir))
			{
				_forecastRunCombo.addItem(name);
			}
		}
	}

	/** Uses the picked forecast run's folder as the run directory. */
	void selectForecastRunAction()
	{
		File dir = getForecastDir();
		Object run = _forecastRunCombo.getSelectedItem();
		if (dir != null && run != null)
		{
			// For forecast F1 and run R2, the run directory becomes the project's forecast/F1/R2
			// folder.
			setRunDirectory(new File(dir, run.toString()).getPath());
		}
	}

	private void selectAltActionOf(SimpleRtsPlugin plugin)
	{
		_altCombo.removeAllItems();
		if (plugin instanceof DisplayablePlugin)
		{
			// Asks with a null argument; a null answer is treated as no alternatives but is logged
			// as "null".
			List<ModelAlternative> alts = ((DisplayablePlugin) plugin).getModelAlternatives(null);
			for (ModelAlternative alt : alts == null ? new ArrayList<ModelAlternative>() : alts)
			{
				_altCombo.addItem(alt);
			}
			log(plugin.getName() + ".getModelAlternatives: " + alts);
		}
		if (plugin instanceof RtsPlugin)
		{
			// Global editors come from the FORECAST tab and only from an RtsPlugin; any other
			// plug-in leaves the previous list in place.
			_globalEditorList.setListData(((RtsPlugin) plugin).getGlobalEditActions(RtsTabType.FORECAST).toArray());
		}
	}

	/** Lists the picked alternative's edit actions and map element types. */
	void selectAltAction()
	{
		SimpleRtsPlugin plugin = getPlugin();
		ModelAlternative alt = getAlternative();
		// Returns early and leaves the previous action, type and element lists showing.
		if (!(plugin instanceof DisplayablePlugin) || alt == null)
		{
			return;
		}
		DisplayablePlugin dp = (DisplayablePlugin) plugin;
		List<EditAction> actions = dp.getEditActions(alt);
		_actionList.setListData(actions == null ? new Object[0] : actions.toArray());
		List<GraphicElement> elements = dp.getGraphicElements(alt);
		_elements = elements == null ? new ArrayList<>() : elements;
		// A LinkedHashSet keeps each type once, in order of first appearance; for elements typed
		// A, B, A the list shows A, B.
		Set<String> types = new LinkedHashSet<>();
		for (GraphicElement elem : _elements)
		{
			types.add(elem.getElementType());
		}
		_elementTypeList.setListData(types.toArray(new String[0]));
		log(alt.getName() + ": " + _elements.size() + " map elements");
	}

	void actionSelected()
	{
		// A cleared selection is not an EditAction, so it disables the button again.
		_runActionButton.setEnabled(_actionList.getSelectedValue() instanceof EditAction);
	}

	/** Runs the picked edit action on the alternative. */
	void selectActionAction()
	{
		Object value = _actionList.getSelectedValue();
		SimpleRtsPlugin plugin = getPlugin();
		if (value instanceof EditAction && plugin instanceof DisplayablePlugin)
		{
			String command = ((EditAction) value).getCommand();
			((DisplayablePlugin) plugin).editAction(command, getAlternative());
			log("editAction " + command);
		}
	}

	/** Runs the picked global editor. */
	void globalEditorActionSelected()
	{
		Object value = _globalEditorList.getSelectedValue();
		SimpleRtsPlugin plugin = getPlugin();
		if (value instanceof EditAction && plugin instanceof DisplayablePlugin)
		{
			String command = ((EditAction) value).getCommand();
			((DisplayablePlugin) plugin).editAction(command, null);
			log("global editor " + command);
		}
	}

	/** Lists the map elements of the picked type. */
	void elementTypeAction()
	{
		String type = _elementTypeList.getSelectedValue();
		_elementCombo.removeAllItems();
		for (GraphicElement elem : _elements)
		{
			// A null type, as when the selection is cleared, leaves the element combo empty.
			if (type != null && type.equals(elem.getElementType()))
			{
				_elementCombo.addItem(elem);
			}
		}
	}

	/** Shows the plug-in's editor of the picked map element. */
	void elementAction()
	{
		Object elem = _elementCombo.getSelectedItem();
		SimpleRtsPlugin plugin = getPlugin();
		if (elem instanceof GraphicElement && plugin instanceof DisplayablePlugin)
		{
			log("displayEditor: " + ((DisplayablePlugin) plugin).displayEditor((GraphicElement) elem));
		}
	}

	void displayAppAction()
	{
		SimpleRtsPlugin plugin = getPlugin();
		if (plugin instanceof RtsPlugin)
		{
			// The alternative passed may be null when none is picked.
			log("displayApplication: " + ((RtsPlugin) plugin).displayApplication(getAlternative()));
		}
	}

	/** Lists the alternative's reports. */
	void generateReportAction()
	{
		SimpleRtsPlugin plugin = getPlugin();
		ModelAlternative alt = getAlternative();
		// Cleared even when no plug-in or alternative is picked, so reports from an earlier
		// alternative cannot still be viewed.
		_reportCombo.removeAllItems();
		if (plugin instanceof RtsPlugin && alt != null)
		{
			List<OutputElement> reports = ((RtsPlugin) plugin).getOutputReports(alt);
			for (OutputElement report : reports == null ? new ArrayList<OutputElement>() : reports)
			{
				_reportCombo.addItem(report);
			}
			// Counts the combo's items, so a null report list logs 0.
			log(alt.getName() + ": " + _reportCombo.getItemCount() + " reports");
		}
	}

	void viewReportAction()
	{
		Object report = _reportCombo.getSelectedItem();
		SimpleRtsPlugin plugin = getPlugin();
		if (report instanceof OutputElement && plugin instanceof DisplayablePlugin)
		{
			try
			{
				// Passes an empty list of alternatives. Any exception is logged instead of being
				// thrown on the event thread.
				log("displayOutput: " + ((DisplayablePlugin) plugin).displayOutput((OutputElement) report,
					new ArrayList<ModelAlternative>()));
			}
			catch (Exception e)
			{
				log("displayOutput failed: " + e);
			}
		}
	}

	/** Copies the alternative's model files to a folder picked by the user. */
	void selectLocationAction()
	{
		SimpleRtsPlugin plugin = getPlugin();
		ModelAlternative alt = getAlternative();
		if (!(plugin instanceof RtsPlugin) || alt == null)
		{
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancelling or closing the chooser copies nothing and logs nothing.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			String dir = chooser.getSelectedFile().getPath();
			log("copyModelFiles to " + dir + ": " + ((RtsPlugin) plugin).copyModelFiles(alt, dir, true));
		}
	}

	public static void main(String[] args)
	{
		// Builds and shows the frame on the event dispatch thread, as Swing requires.
		java.awt.EventQueue.invokeLater(() -> new PluginTester().setVisible(true));
	}
}
