/*
 * Keeps a table of the project's forecast runs and an edit area for the selected one. Selecting a
 * row calls fillPanel, which offers to save the previous run's changes and then fills the fields.
 * Changing the program order rebuilds one alternative combo per program order item. Each combo
 * change rewrites its place in the read-only key. The _filling flag silences these listeners while
 * fields are filled in code. The _modified flag drives the Save menus and the save prompts. Two
 * project manager listeners keep the table in step with added and deleted runs until cleanup
 * removes them.
 */
package hec2.rts.editors;

import client.RtsI18n;

import com.rma.editors.PanelEditor;
import com.rma.io.RmaFile;
import com.rma.event.ProjectManagerListener;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.ProgramOrderEditorAction;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 * Editor of the watershed's forecast runs. The table lists the runs; the selected one is edited
 * below it: name, description, program order, one model alternative per program order item,
 * and the ensemble members of an ensemble run. The run's key (its F part) holds two characters
 * per program order item: the alternative's key, padded with "0", or "--" when the item has no
 * alternative.
 */
public class ForecastRunEditorPanel extends RmaJPanel
{
	/**
	 * The panel's frame: it holds the menu bar, title and modified state, and is hidden and
	 * disposed on Close.
	 */
	private final PanelEditor _editor;
	/**
	 * The current project at construction; later changes of the current project are not followed.
	 */
	private final Project _project;

	private ForecastRunTableModel _tableModel;
	private ForecastRunTable _runTable;
	private RmaJTextField _nameFld;
	private RmaJTextField _descriptionFld;
	private RmaJComboBox _programOrderCombo;
	private RmaJTextField _keyFld;
	private RmaJTextField _ensembleMembersFld;
	private JPanel _modelsPanel;
	/**
	 * One combo per item of the shown program order, in the same order. A combo's index is also
	 * its place in the key.
	 */
	private final List<RmaJComboBox> _modelCombos = new ArrayList<RmaJComboBox>();
	private JButton _newBtn, _saveBtn, _saveAsBtn, _closeBtn, _programOrderBtn;
	private JMenuItem _newMenu, _saveMenu, _saveAsMenu, _closeMenu;

	private ProjectManagerListener _runListener;
	private ProjectManagerListener _ensembleRunListener;

	/** The run shown in the fields, null when none is selected. */
	private ForecastRun _run;
	/**
	 * The program order whose items the combos show. It can differ from the run's own order until
	 * the run is saved.
	 */
	private ProgramOrder _shownProgramOrder;
	/**
	 * True only while fillPanel writes the fields, so the combo handlers ignore those changes.
	 */
	private boolean _filling;
	/**
	 * True when the fields differ from the shown run. It enables Save and causes the save prompts
	 * on switching runs or closing.
	 */
	private boolean _modified;

	public ForecastRunEditorPanel(PanelEditor editor)
	{
		super(new BorderLayout());
		_editor = editor;
		_project = Project.getCurrentProject();
		_editor.setTitle(RtsI18n.getI18n("RtsFrame.Editor.ForecastRun").getText());
		buildControls();
		addListeners();
		if (_project != null)
		{
			for (ForecastRun run : _project.getManagerListForType(ForecastRun.class))
			{
				_tableModel.addRun(run);
			}
		}
		// Starts with nothing selected: fields empty and disabled, no model rows.
		fillPanel(null);
	}

	protected void buildControls()
	{
		_tableModel = new ForecastRunTableModel();
		_runTable = new ForecastRunTable(this, _tableModel);

		JPanel editPanel = new JPanel(new GridBagLayout());
		_nameFld = new RmaJTextField(30);
		_descriptionFld = new RmaJTextField(30);
		_programOrderCombo = new RmaJComboBox();
		_programOrderBtn = new JButton("Edit...");
		_keyFld = new RmaJTextField(20);
		// The key is derived from the alternative combos, never typed.
		_keyFld.setEditable(false);
		_ensembleMembersFld = new RmaJTextField(20);
		addRow(editPanel, 0, "Name:", _nameFld, null);
		addRow(editPanel, 1, "Description:", _descriptionFld, null);
		addRow(editPanel, 2, "Program Order:", _programOrderCombo, _programOrderBtn);
		addRow(editPanel, 3, "Key:", _keyFld, null);
		addRow(editPanel, 4, "Ensemble Members:", _ensembleMembersFld, null);

		_modelsPanel = new JPanel(new GridBagLayout());
		_modelsPanel.setBorder(BorderFactory.createTitledBorder("Model Alternatives"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		editPanel.add(new JScrollPane(_modelsPanel), gbc);

		// The table gets 30 percent of any extra height and the edit area the rest.
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _runTable.getScrollPane(), editPanel);
		split.setResizeWeight(0.3);
		add(split, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		_newBtn = new JButton("New...");
		_saveBtn = new JButton("Save");
		_saveAsBtn = new JButton("Save As...");
		_closeBtn = new JButton("Close");
		buttons.add(_newBtn);
		buttons.add(_saveBtn);
		buttons.add(_saveAsBtn);
		buttons.add(_closeBtn);
		add(buttons, BorderLayout.SOUTH);

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		_newMenu = fileMenu.add(new JMenuItem("New..."));
		_saveMenu = fileMenu.add(new JMenuItem("Save"));
		_saveAsMenu = fileMenu.add(new JMenuItem("Save As..."));
		fileMenu.addSeparator();
		_closeMenu = fileMenu.add(new JMenuItem("Close"));
		menuBar.add(fileMenu);
		_editor.setJMenuBar(menuBar);
	}

	private static void addRow(JPanel panel, int row, String text, JComponent field, JComponent extra)
	{
		JLabel label = new JLabel(text);
		label.setLabelFor(field);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Without an extra component, the field spans to the last column, so rows with and without
		// a button line up.
		gbc.gridwidth = extra == null ? GridBagConstraints.REMAINDER : 1;
		panel.add(field, gbc);
		if (extra != null)
		{
			gbc.gridx = 2;
			gbc.weightx = 0;
			gbc.fill = GridBagConstraints.NONE;
			panel.add(extra, gbc);
		}
	}

	protected void addListeners()
	{
		_runTable.getSelectionModel().addListSelectionListener(new ForecastRunSelectionListener(this));
		ModifiedDocumentListener modifiedListener = new ModifiedDocumentListener(this);
		_nameFld.getDocument().addDocumentListener(modifiedListener);
		_descriptionFld.getDocument().addDocumentListener(modifiedListener);
		_ensembleMembersFld.getDocument().addDocumentListener(modifiedListener);
		_programOrderCombo.addItemListener(new ProgramOrderComboListener(this));
		_programOrderBtn.addActionListener(new ProgramOrderEditorListener(this));
		_newBtn.addActionListener(new NewRunListener(this));
		_newMenu.addActionListener(new NewRunMenuListener(this));
		_saveBtn.addActionListener(new SavePanelListener(this));
		_saveMenu.addActionListener(new SavePanelListener(this));
		// the editor's OK and Apply save the shown run as Save does
		_editor.addSaveListener(new SavePanelListener(this));
		_saveAsBtn.addActionListener(new SaveRunAsListener(this));
		_saveAsMenu.addActionListener(new SaveRunAsListener(this));
		_closeBtn.addActionListener(new ForecastRunEditorActionListener(this));
		_closeMenu.addActionListener(new ForecastRunEditorActionListener(this));
		if (_project != null)
		{
			// One listener for each kind of run; cleanup removes both from the project.
			_runListener = new ForecastRunManagerListener(this);
			_ensembleRunListener = new ForecastRunManagerListener2(this);
			_project.addManagerListener(_runListener);
			_project.addManagerListener(_ensembleRunListener);
		}
	}

	/**
	 * Stops following the project's runs; called when the editor is disposed.
	 */
	public void cleanup()
	{
		if (_project != null)
		{
			_project.removeManagerListener(_runListener);
			_project.removeManagerListener(_ensembleRunListener);
		}
	}

	static ForecastRunTableModel getForecastRunTableModel(ForecastRunEditorPanel panel)
	{
		return panel._tableModel;
	}

	static ForecastRunTable getForecastRunTable(ForecastRunEditorPanel panel)
	{
		return panel._runTable;
	}

	static RmaJTextField getNameField(ForecastRunEditorPanel panel)
	{
		return panel._nameFld;
	}

	static JPanel getModelsPanel(ForecastRunEditorPanel panel)
	{
		return panel._modelsPanel;
	}

	/**
	 * Lists a run added to the project and selects it.
	 */
	void addForecastRun(ManagerProxy proxy)
	{
		// The manager is loaded on the calling thread. Adding it to the table and selecting it is
		// queued on the event thread.
		EventQueue.invokeLater(new AddForecastRunTask(this, proxy.loadManager()));
	}

	/**
	 * Drops a run deleted from the project from the table.
	 */
	static void removeProxyRun(ForecastRunEditorPanel panel, ManagerProxy proxy)
	{
		ForecastRunTableModel model = panel._tableModel;
		// Walks the rows from the end so removing one does not shift the rows still to be checked.
		// A row matches by the same object or by the same name.
		for (int row = model.getRowCount() - 1; row >= 0; row--)
		{
			ForecastRun run = model.getRunAt(row);
			if (run == proxy.getManager() || run.getName().equals(proxy.getName()))
			{
				model.removeRun(run);
				if (run == panel._run)
				{
					// The run no longer exists, so the flag is cleared first. That keeps
					// fillPanel(null) from offering to save it.
					panel._modified = false;
					panel.fillPanel(null);
				}
			}
		}
	}

	public int findRowInTable(ForecastRun run)
	{
		return _tableModel.indexOf(run);
	}

	public ForecastRun getSelectedForecastRun()
	{
		return _tableModel.getRunAt(_runTable.getSelectedRow());
	}

	/**
	 * Shows the run in the fields, after offering to save the changes of the run shown before.
	 */
	public void fillPanel(ForecastRun run)
	{
		// The prompt appears only when a different run, or none, replaces a changed run. No drops
		// the changes.
		if (_run != null && run != _run && _modified)
		{
			int answer = JOptionPane.showConfirmDialog(this, "Save the changes to " + _run.getName() + "?",
					_editor.getTitle(), JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.YES_OPTION)
			{
				savePanel();
			}
		}
		// The finally block resets the flag even if filling throws, so later user edits are not
		// ignored.
		_filling = true;
		try
		{
			_run = run;
			_nameFld.setText(run == null ? "" : run.getName());
			_descriptionFld.setText(run == null ? "" : run.getDescription());
			_ensembleMembersFld.setText(run instanceof EnsembleForecastRun ? ((EnsembleForecastRun) run).getEnsembleMembers() : "");
			// This also rebuilds the model rows and selects the run's alternatives. The key field
			// is set after it, so it shows the stored key rather than one rebuilt by the combos.
			fillProgramOrderCombo(run == null ? null : run.getProgramOrder());
			_keyFld.setText(run == null ? "" : run.getKey());
			boolean enabled = run != null;
			_nameFld.setEnabled(enabled);
			_descriptionFld.setEnabled(enabled);
			_programOrderCombo.setEnabled(enabled);
			// Ensemble members apply only to ensemble runs, so the field stays disabled for plain
			// ones.
			_ensembleMembersFld.setEnabled(run instanceof EnsembleForecastRun);
		}
		finally
		{
			_filling = false;
		}
		// Clears the flag and updates Save and Save As after any document events the filling
		// fired.
		setModified(false);
	}

	private void fillProgramOrderCombo(ProgramOrder runOrder)
	{
		List<ProgramOrder> orders = new ArrayList<ProgramOrder>();
		// Without a Watershed, the list holds at most the run's own order.
		ProgramOrderManager manager = _project instanceof Watershed ? ((Watershed) _project).getProgramOrderManager() : null;
		if (manager != null)
		{
			orders.addAll(manager.getProgramOrderList());
		}
		ProgramOrder selected = null;
		for (ProgramOrder order : orders)
		{
			// Orders are matched by name, and the last match wins.
			if (runOrder != null && order.getName() != null && order.getName().equals(runOrder.getName()))
			{
				selected = order;
			}
		}
		// An order the manager does not list is appended so it can still be shown. For example,
		// with A and B listed and a run on C, the combo lists A, B, C with C selected.
		if (selected == null && runOrder != null)
		{
			orders.add(runOrder);
			selected = runOrder;
		}
		_programOrderCombo.setModel(new RmaListModel(false, orders));
		_programOrderCombo.setSelectedItem(selected);
		buildModelRows(selected);
	}

	/**
	 * One row per program order item: its program and a combo of the program's model
	 * alternatives that have a key, with their keys, the run's alternative selected.
	 */
	private void buildModelRows(ProgramOrder order)
	{
		_shownProgramOrder = order;
		_modelsPanel.removeAll();
		_modelCombos.clear();
		ModelAltKeyMgr keyMgr = _project instanceof Watershed ? ((Watershed) _project).getKeyManager() : null;
		List<ProgramOrderItem> items = order == null ? new ArrayList<ProgramOrderItem>() : order.getProgramOrderItemList();
		for (int i = 0; i < items.size(); i++)
		{
			ProgramOrderItem item = items.get(i);
			String program = item.getName();
			List<KeyAlternativePair> pairs = new ArrayList<KeyAlternativePair>();
			// The first entry of each combo means no alternative. It stays selected unless the
			// run's alternative for the program is found by name.
			pairs.add(new KeyAlternativePair(null, null));
			KeyAlternativePair selected = pairs.get(0);
			ModelAlternative runAlt = _run == null ? null : firstOf(_run.getModelAlternatives(program));
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
			// Only RtsPlugin plugins supply alternatives; other programs get a combo with just the
			// empty entry.
			List<?> alts = plugin instanceof RtsPlugin ? ((RtsPlugin) plugin).getModelAlternatives(null) : null;
			for (Object o : alts == null ? new ArrayList<Object>() : alts)
			{
				ModelAlternative alt = (ModelAlternative) o;
				// The key manager's key comes first, then the alternative's own key. An
				// alternative with neither is left out, since it has no place in a run key.
				String key = keyMgr == null ? null : keyMgr.getKeyFor(alt.getProgram(), alt.getName());
				key = key != null ? key : alt.getKey();
				if (key == null)
				{
					continue;
				}
				KeyAlternativePair pair = new KeyAlternativePair(key, alt);
				pairs.add(pair);
				if (runAlt != null && alt.getName().equals(runAlt.getName()))
				{
					selected = pair;
				}
			}
			RmaJComboBox combo = new RmaJComboBox(pairs.toArray(new KeyAlternativePair[0]));
			combo.setRenderer(new ForecastRunCellRenderer(this, combo.getRenderer()));
			combo.setSelectedItem(selected);
			combo.setEnabled(_run != null);
			combo.addItemListener(new ModelComboItemListener(this));
			_modelCombos.add(combo);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = i;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = RmaInsets.INSETS5505;
			_modelsPanel.add(new JLabel(program, item.getIcon(), SwingConstants.LEFT), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			_modelsPanel.add(combo, gbc);
		}
		GridBagConstraints gbc = new GridBagConstraints();
		// The filler below the last row takes the spare height, so the rows stay at the top.
		gbc.gridy = items.size();
		gbc.weighty = 1;
		_modelsPanel.add(new JPanel(), gbc);
		// Rows were removed and re-added, so the layout and repaint are done on the event thread
		// afterwards.
		EventQueue.invokeLater(new RevalidatePanelTask(this));
	}

	private static ModelAlternative firstOf(List<ModelAlternative> alts)
	{
		return alts == null || alts.isEmpty() ? null : alts.get(0);
	}

	/**
	 * Puts the chosen alternative's key into its place in the run's key.
	 */
	void modelComboSelectedAction(RmaJComboBox combo)
	{
		int index = _modelCombos.indexOf(combo);
		// Ignores changes made while filling and combos no longer in the list.
		if (_filling || index < 0)
		{
			return;
		}
		String key = _keyFld.getText();
		// A key of the wrong length is rebuilt from all the combos first. This happens, for
		// example, when it is empty or comes from a different program order. With 3 items, it must
		// be 6 characters.
		if (key == null || key.length() != 2 * _modelCombos.size())
		{
			key = buildKey();
		}
		_keyFld.setText(((KeyAlternativePair) combo.getSelectedItem()).buildModifiedKeySequence(index, key));
		setModified(true);
	}

	/**
	 * @return the key built from every combo's alternative
	 */
	private String buildKey()
	{
		// Starts from the sequence for that many items, then lets each combo write its own place.
		String key = KeyAlternativePair.buildKeySequence(_modelCombos.size());
		for (int i = 0; i < _modelCombos.size(); i++)
		{
			key = ((KeyAlternativePair) _modelCombos.get(i).getSelectedItem()).buildModifiedKeySequence(i, key);
		}
		return key;
	}

	void programOrderComboAction()
	{
		ProgramOrder order = (ProgramOrder) _programOrderCombo.getSelectedItem();
		// Reselecting the order already shown changes nothing, and fills are ignored.
		if (_filling || order == _shownProgramOrder)
		{
			return;
		}
		// New combos take the run's alternatives for the new order's programs. Then the key is
		// rebuilt to match.
		buildModelRows(order);
		_keyFld.setText(buildKey());
		setModified(true);
	}

	/**
	 * Opens the program order editor.
	 */
	void programOrderEditorAction()
	{
		new ProgramOrderEditorAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "programOrderEditor"));
	}

	public void setModified(boolean modified)
	{
		// The panel flag and the editor flag always move together, and the menus follow.
		_modified = modified;
		_editor.setModified(modified);
		updateMenus();
	}

	void updateMenus()
	{
		boolean hasRun = _run != null;
		// Save needs a run and changes. Save As needs only a run, because it copies the fields as
		// they are.
		_saveBtn.setEnabled(hasRun && _modified);
		_saveMenu.setEnabled(hasRun && _modified);
		_saveAsBtn.setEnabled(hasRun);
		_saveAsMenu.setEnabled(hasRun);
	}

	/**
	 * @return true if no other run has the name; tells the user otherwise
	 */
	private boolean checkName(String name, ForecastRun self)
	{
		// Blank and whitespace-only names are refused.
		if (name == null || name.trim().isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Please enter a name for the forecast run.", _editor.getTitle(),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		for (int row = 0; row < _tableModel.getRowCount(); row++)
		{
			ForecastRun other = _tableModel.getRunAt(row);
			// Names are compared trimmed and case-sensitive. The run itself is skipped, so keeping
			// a run's name passes; new runs pass null and are checked against every row.
			if (other != self && name.trim().equals(other.getName()))
			{
				JOptionPane.showMessageDialog(this, "A forecast run named " + name.trim() + " already exists.",
						_editor.getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the changed fields to the run, saves its file and marks the watershed modified.
	 */
	public void savePanel()
	{
		// Does nothing without a run, without changes, or when the name is refused. In that case
		// _modified stays true, which closeEditorAction checks.
		if (_run == null || !_modified || !checkName(_nameFld.getText(), _run))
		{
			return;
		}
		String name = _nameFld.getText().trim();
		// The project's proxy carries the run's name and description as well, so it is updated
		// before the run.
		ManagerProxy proxy = _project == null ? null : _project.getManagerProxy(_run);
		if (proxy != null)
		{
			proxy.setName(name);
			proxy.setDescription(_descriptionFld.getText());
		}
		applyFields(_run, name);
		// The run's file is written first; the project is then flagged so the watershed is saved
		// too.
		_run.saveData();
		if (_project != null)
		{
			_project.setModified(true);
		}
		// Refreshes the run's row so a new name shows in the table.
		_tableModel.runChanged(_run);
		setModified(false);
	}

	private void applyFields(ForecastRun run, String name)
	{
		run.setName(name);
		run.setDescription(_descriptionFld.getText());
		List<ModelAlternative> alts = new ArrayList<ModelAlternative>();
		for (RmaJComboBox combo : _modelCombos)
		{
			KeyAlternativePair pair = (KeyAlternativePair) combo.getSelectedItem();
			// A copy, since a forecast made from the run gives the run's alternatives compute
			// options, which the model's own alternative in the setup tree must not take.
			alts.add(pair == null || pair.alternative == null ? null : pair.alternative.clone());
		}
		// The run takes the order whose rows are shown, which may not be the one it had.
		run.setProgramOrder(_shownProgramOrder);
		// Null entries stay in the list, so the list's positions line up with the program order
		// items.
		run.setModelAlternatives(alts);
		run.setKey(_keyFld.getText());
		if (run instanceof EnsembleForecastRun)
		{
			((EnsembleForecastRun) run).setEnsembleMembers(_ensembleMembersFld.getText().trim());
		}
	}

	/**
	 * Adds a new run, of the type the user picks, to the watershed and selects it.
	 */
	void newRunAction()
	{
		RmaJTextField nameFld = new RmaJTextField(20);
		JCheckBox ensembleChk = new JCheckBox("Ensemble run");
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel("Name:"), BorderLayout.WEST);
		panel.add(nameFld, BorderLayout.CENTER);
		panel.add(ensembleChk, BorderLayout.SOUTH);
		int answer = JOptionPane.showConfirmDialog(this, panel, "New Forecast Run", JOptionPane.OK_CANCEL_OPTION);
		// Cancel, no project, or a refused name adds nothing.
		if (answer != JOptionPane.OK_OPTION || _project == null || !checkName(nameFld.getText(), null))
		{
			return;
		}
		// The checkbox alone picks the class that createRun asks the project for.
		Class<?> type = ensembleChk.isSelected() ? EnsembleForecastRun.class : ForecastRun.class;
		ForecastRun run = createRun(type.getName(), nameFld.getText().trim(), "");
		if (run != null)
		{
			ProgramOrderManager orders = _project instanceof Watershed ? ((Watershed) _project).getProgramOrderManager() : null;
			if (orders != null && !orders.getProgramOrderList().isEmpty())
			{
				// A new run starts on the watershed's first program order, if there is one.
				run.setProgramOrder(orders.getProgramOrderList().get(0));
			}
			// The file is written before the run is added, so the add listener loads a run whose
			// file exists.
			run.saveData();
			_project.addManager(run);
			EventQueue.invokeLater(new FocusPanelTask(this));
		}
	}

	/**
	 * @return a new run of the class, kept in the watershed folder as name.frun; not yet added
	 */
	private ForecastRun createRun(String className, String name, String description)
	{
		// Returns null when the project's new manager is not a ForecastRun, and the callers then
		// add nothing.
		Manager manager = _project.createManager(className, name, description);
		if (!(manager instanceof ForecastRun))
		{
			return null;
		}
		ForecastRun run = (ForecastRun) manager;
		run.setFile(new RmaFile(_project.getManagerFileName("", name, ".frun")));
		return run;
	}

	/**
	 * Adds a copy of the shown run, with the fields as they are and a new name.
	 */
	void saveRunAsAction()
	{
		if (_run == null || _project == null)
		{
			return;
		}
		// Suggests the shown name followed by " copy"; a null answer means the dialog was
		// canceled.
		String name = JOptionPane.showInputDialog(this, "Name of the new forecast run:", _nameFld.getText() + " copy");
		if (name == null || !checkName(name, null))
		{
			return;
		}
		// Keeps the shown run's class, so a copy of an ensemble run is an ensemble run.
		ForecastRun copy = createRun(_run.getClass().getName(), name.trim(), _descriptionFld.getText());
		if (copy != null)
		{
			applyFields(copy, name.trim());
			copy.saveData();
			// The edits went into the copy. Clearing the flag before the copy is added and
			// selected keeps fillPanel from offering to save them into the original.
			_modified = false;
			_project.addManager(copy);
		}
	}

	/**
	 * Closes the editor, after offering to save the shown run's changes.
	 */
	void closeEditorAction()
	{
		if (_run != null && _modified)
		{
			int answer = JOptionPane.showConfirmDialog(this, "Save the changes to " + _run.getName() + "?",
					_editor.getTitle(), JOptionPane.YES_NO_CANCEL_OPTION);
			// Cancel or closing the dialog keeps the editor open.
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
			{
				return;
			}
			if (answer == JOptionPane.YES_OPTION)
			{
				savePanel();
				// A save that did not go through leaves _modified set, so the editor stays open.
				if (_modified)
				{
					return;
				}
			}
		}
		_editor.setVisible(false);
		_editor.dispose();
	}
}
