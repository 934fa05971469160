/*
 * Swing panel that shows and edits the snowmelt settings held in an MfpAlternative's
 * SnowMeltOptions. The constructor lays out a two-block GridBag form. fillPanel stores the
 * alternative, rebuilds the grid and table-data combos from that options object's GridManager and
 * TableDataManager, then copies each option into a field or selects a combo entry by name;
 * savePanel writes the fields back. Each ellipsis button reaches actionPerformed, which opens a
 * lazily created grid or paired-data editor dialog primed with the combo's name, its current
 * selection and the combo itself. Anything that reads a manager needs an alternative with snowmelt
 * options to be supplied first.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.lang.NamedType;

import hec2.plugin.model.ComputeOptions;
import hec2.rts.plugins.standalone.impl.mfp.model.Grid;
import hec2.rts.plugins.standalone.impl.mfp.model.GridManager;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.SnowMeltOptions;
import hec2.rts.plugins.standalone.impl.mfp.model.TableData;
import hec2.rts.plugins.standalone.impl.mfp.model.TableDataManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Listens to its own ellipsis buttons and to the ground-melt method combo; every other control is
 * read only when fillPanel or savePanel runs.
 */
public class SnowmeltPanel extends DefaultJPanel implements ActionListener {
	
	/**
	 * Display strings for the ground-melt method combo, paired by index with GROUND_MELT_TYPES,
	 * the keys stored in SnowMeltOptions: index 0 'Annual Pattern' goes with 'pattern', index 1
	 * 'Fixed Value' with 'value'. Both arrays must keep the same length and order, since fillPanel
	 * and savePanel translate between them purely by position.
	 */
	private static final String[] GROUND_MELT_COMBO_TYPES = new String[] { "Annual Pattern", "Fixed Value" };
	/**
	 * Kept lower-case so fillPanel can match them with contains against the lower-cased stored
	 * method string.
	 */
	private static final String[] GROUND_MELT_TYPES = new String[] { "pattern", "value" };

	// ui component variable declarations
	private ParamComboBox _tempGridCombo;
	private ParamComboBox _elevationGridCombo;
	private ParamComboBox _initialSWEGridCombo;
	private ParamComboBox _initialCCGridCombo;
	private ParamComboBox _initialLiquidGridCombo;
	private ParamComboBox _initialCCATIGridCombo;
	private ParamComboBox _initialMeltATIGridCombo;
	private RmaJComboBox _dryMeltFuncCombo;
	private RmaJComboBox _dryMeltPatternCombo;
	private RmaJComboBox _ccAtiFuncCombo;
	private JPanel _groundMeltPanel;
	private RmaJComboBox _groundMeltMethodCombo;
	private RmaJComboBox _groundMeltPatternCombo;
	private RmaJDecimalField _groundMeltFld;
	private JLabel _groundMeltValueLabel;
	private JLabel _groundMeltPatternLabel;
	private RmaJDecimalField _rainTempFld;
	private RmaJDecimalField _baseTempFld;
	private RmaJDecimalField _wetMeltRateFld;
	private RmaJDecimalField _dryMeltRainLimitFld;
	private RmaJDecimalField _dryMeltATICoeffFld;
	private RmaJDecimalField _snowRateLimitFld;
	private RmaJDecimalField _ccAtiCoefFld;
	private RmaJDecimalField _liquidWaterHoldingCapFld;
	private JButton _gridElipseButtonTemp;
	private JButton _gridElipseButtonElev;
	private JButton _gridElipseButtonSWE;
	private JButton _gridElipseButtonCC;
	private JButton _gridElipseButtonLiquid;
	private JButton _gridElipseButtonCCATI;
	private JButton _gridElipseButtonMeltATI;
	/**
	 * One grid editor per grid combo, each created on the first press of its button and reused
	 * afterwards; every reuse refreshes the dialog from the grid manager before showing it.
	 */
	private GridEditorDialog _gridTempEditor;
	private GridEditorDialog _gridElevEditor;
	private GridEditorDialog _gridSWEEditor;
	private GridEditorDialog _gridCCEditor;
	private GridEditorDialog _gridLiquidEditor;
	private GridEditorDialog _gridCCATIEditor;
	private GridEditorDialog _gridMeltATIEditor;
	private GridEditorDialog _gridEditorDialog;
	private JButton _patternElipseButtonDry;
	private JButton _patternElipseButtonGround;
	/**
	 * Pattern editors for the dry and ground melt pattern combos, created lazily in the same way
	 * as the grid editors.
	 */
	private PairedDataEditorDialog _patternGroundEditor;
	private PairedDataEditorDialog _patternDryEditor;
	private JButton _pairedElipseButtonCCATI;
	private JButton _pairedElipseButtonDry;
	/**
	 * Paired-data editors for the dry melt and CC ATI functions, also created on first use and
	 * then reused.
	 */
	private PairedDataEditorDialog _pairedCCATIEditor;
	private PairedDataEditorDialog _pairedDryEditor;
	
	/**
	 * Owner passed to every editor dialog this panel creates; it may be null.
	 */
	private MfpAlternativeEditor _parent;
	private GridManager _gridManager;
	private TableDataManager _tableDataManager;
	/**
	 * Alternative currently being edited; every grid and table-data lookup goes through it, so it
	 * must hold snowmelt options before any editor button or fill method runs.
	 */
	private MfpAlternative _mfpAlt;
	private ComputeOptions _computeOptions;

	/*---------------------------------------------------
	*  Public Methods
	*-------------------------------------------------*/
	/**
	 * Constructor
	 */
	public SnowmeltPanel(MfpAlternativeEditor parent) {
		_parent = parent;
		// With a null parent, _computeOptions stays null until setComputeOptions is called.
		if (_parent != null) {
			_computeOptions = _parent.getComputeOptions();
		}
		// Creates every control; the other methods assume these fields are non-null, so the layout
		// must exist before the panel is used.
		buildLayout();
	}

	/**
	 * actionPerformed
	 */
	public void actionPerformed(ActionEvent e) {
		// Controls are told apart by object identity with the event source, so a button is handled
		// here only if buildLayout registered this panel as its listener.
		Object o = e.getSource();

		// Grid Buttons
		if (o == _gridElipseButtonTemp) {
			editTempGrid(_tempGridCombo);
		}

		else if (o == _gridElipseButtonSWE) {
			editSWEGrid(_initialSWEGridCombo);
		}

		else if (o == _gridElipseButtonCC) {
			editCCGrid(_initialCCGridCombo);

		}

		else if (o == _gridElipseButtonLiquid) {
			editLiquidGrid(_initialLiquidGridCombo);
		}

		else if (o == _gridElipseButtonCCATI) {
			editCCATIGrid(_initialCCATIGridCombo);

		}

		else if (o == _gridElipseButtonMeltATI) {
			editMeltATIGrid(_initialMeltATIGridCombo);

		}

		// Pattern Buttons
		else if (o == _patternElipseButtonDry) {
			// Pattern buttons go to the pattern editors, whose first table column carries no
			// parameter id.
			editDryPattern(_dryMeltPatternCombo);

		}

		else if (o == _patternElipseButtonGround) {
			editGroundPattern(_groundMeltPatternCombo);
		}

		// Paired Data Buttons
		else if (o == _pairedElipseButtonDry) {
			// Function buttons go to the paired-data editors, whose first column is ATI.
			editPairedDry(_dryMeltFuncCombo);
		}

		else if (o == _pairedElipseButtonCCATI) {
			editPairedCCATI(_ccAtiFuncCombo);
		}

		// Ground Melt Method Change
		else if (o == _groundMeltMethodCombo) {
			// Reached both on a user choice and when fillPanel changes the selection in code,
			// since JComboBox fires an action event from setSelectedIndex.
			updateGroundMeltVisibility();
		}
	}

	/*---------------------------------------------------
	*  Private Methods
	*-------------------------------------------------*/
	/**
	 * CC ATI Function Edit Button Pressed
	 */
	private void editPairedCCATI(RmaJComboBox combo) {
		// Builds the editor once, with ATI against cold-content rate as its two columns and
		// matching headers, and reuses it on later presses.
		if (_pairedCCATIEditor == null) {
			int[] paramIds = new int[] { Parameter.PARAMID_ATI, Parameter.PARAMID_COLDRATE };
			_pairedCCATIEditor = new PairedDataEditorDialog(_parent, this, false, paramIds);
			_pairedCCATIEditor.setTableParameters(paramIds[0], paramIds[1], "ATI", "CC Rate");
		}
		// The branch above makes sure the dialog is non-null, which pairedElipseButton_Action
		// relies on.
		pairedElipseButton_Action(combo, _pairedCCATIEditor);
	}

	/**
	 * Dry Melt Function Edit Button Pressed
	 */
	private void editPairedDry(RmaJComboBox combo) {
		// Same lazy setup as the CC ATI editor, but the second column is the melt-rate parameter.
		if (_pairedDryEditor == null) {
			int[] paramIds = new int[] { Parameter.PARAMID_ATI, Parameter.PARAMID_MELTRATE };
			_pairedDryEditor = new PairedDataEditorDialog(_parent, this, false, paramIds);
			_pairedDryEditor.setTableParameters(paramIds[0], paramIds[1], "ATI", "Melt Rate");
		}
		pairedElipseButton_Action(combo, _pairedDryEditor);
	}

	/**
	 * Ground Melt Pattern Edit Button Pressed
	 */
	private void editGroundPattern(RmaJComboBox combo) {
		// Pattern editors pass -1 and an empty header for the first column and true as the third
		// constructor argument, where the paired-data editors pass an ATI column and false.
		if (_patternGroundEditor == null) {
			int[] paramIds = new int[] { -1, Parameter.PARAMID_EVAPRATE };
			_patternGroundEditor = new PairedDataEditorDialog(_parent, this, true, paramIds);
			_patternGroundEditor.setTableParameters(paramIds[0], paramIds[1], "", "Melt Rate");
		}
		patternElipseButton_Action(combo, _patternGroundEditor);
	}

	/**
	 * Dry Melt Pattern Edit Button Pressed
	 */
	private void editDryPattern(RmaJComboBox combo) {
		// The dry pattern's second column uses the percent parameter id, while the ground pattern
		// uses the evaporation-rate id.
		if (_patternDryEditor == null) {
			int[] paramIds = new int[] { -1, Parameter.PARAMID_PERCENT };
			_patternDryEditor = new PairedDataEditorDialog(_parent, this, true, paramIds);
			_patternDryEditor.setTableParameters(paramIds[0], paramIds[1], "", "Melt Rate");
		}
		patternElipseButton_Action(combo, _patternDryEditor);
	}

	/**
	 * Melt Rate ATI Grid  Edit Button Pressed
	 */
	private void editMeltATIGrid(ParamComboBox combo) {
		// Each grid combo gets its own dialog, so the dialogs keep separate state between presses.
		if (_gridMeltATIEditor == null) {
			_gridMeltATIEditor = new GridEditorDialog(_parent, this);
		}
		gridElipseButton_Action(combo, _gridMeltATIEditor);
	}

	/**
	 * Cold Content ATI Grid Edit Button Pressed
	 */
	private void editCCATIGrid(ParamComboBox combo) {
		if (_gridCCATIEditor == null) {
			_gridCCATIEditor = new GridEditorDialog(_parent, this);
		}
		gridElipseButton_Action(combo, _gridCCATIEditor);
	}

	/**
	 * Liquid Water Content Grid Edit Button Pressed
	 */
	private void editLiquidGrid(ParamComboBox combo) {
		if (_gridLiquidEditor == null) {
			_gridLiquidEditor = new GridEditorDialog(_parent, this);
		}
		gridElipseButton_Action(combo, _gridLiquidEditor);
	}

	/**
	 * Cold Content Grid Edit Button Pressed
	 */
	private void editCCGrid(ParamComboBox combo) {
		if (_gridCCEditor == null) {
			_gridCCEditor = new GridEditorDialog(_parent, this);
		}
		gridElipseButton_Action(combo, _gridCCEditor);
	}
	
	/**
	 * SWE Grid  Edit Button Pressed
	 */
	private void editSWEGrid(ParamComboBox combo) {
		if (_gridSWEEditor == null) {
			_gridSWEEditor = new GridEditorDialog(_parent, this);
		}
		gridElipseButton_Action(combo, _gridSWEEditor);
	}
	
	/**
	 * Elevation Grid  Edit Button Pressed
	 */
	private void editElevGrid(ParamComboBox combo) {
		if (_gridElevEditor == null) {
			_gridElevEditor = new GridEditorDialog(_parent, this);
		}
		gridElipseButton_Action(combo, _gridElevEditor);
	}
	
	/**
	 * Temperature Grid  Edit Button Pressed
	 */
	private void editTempGrid(ParamComboBox combo) {
		if (_gridTempEditor == null) {
			_gridTempEditor = new GridEditorDialog(_parent, this);
		}
		gridElipseButton_Action(combo, _gridTempEditor);
	}
	
	/**
	* viz ground melt fields as appropriate
	*/
	private void updateGroundMeltVisibility() {
		// The combo holds the display strings, so the selection is a String, or null when nothing
		// is selected.
		String s = (String) _groundMeltMethodCombo.getSelectedItem();
		// Case-insensitive match on the display text; a null selection matches neither branch and
		// falls through to the last one.
		if (GROUND_MELT_COMBO_TYPES[0].equalsIgnoreCase(s)) {
			_groundMeltPatternCombo.setVisible(true);
			_groundMeltPatternLabel.setVisible(true);

			_patternElipseButtonGround.setVisible(true);
			_groundMeltFld.setVisible(false);
			_groundMeltValueLabel.setVisible(false);
		}
		else if (GROUND_MELT_COMBO_TYPES[1].equalsIgnoreCase(s)) {
			_groundMeltPatternCombo.setVisible(false);
			_groundMeltPatternLabel.setVisible(false);

			_patternElipseButtonGround.setVisible(false);
			_groundMeltFld.setVisible(true);
			_groundMeltValueLabel.setVisible(true);
		}
		else {
			_groundMeltPatternCombo.setVisible(false);
			_groundMeltPatternLabel.setVisible(false);

			_patternElipseButtonGround.setVisible(false);
			_groundMeltFld.setVisible(false);
			_groundMeltValueLabel.setVisible(false);
		}
	}
	
	
	/**
	 * gridElipseButton_Action
	 */
	public void gridElipseButton_Action(JComboBox combo, GridEditorDialog dialog) {

		// With no dialog, logs to standard output and returns without opening anything.
		if (dialog == null) {
			System.out.println("gridElipseButton_Action:No editor");
			return;
		}

		// get grid manager
		GridManager gridManager = getGridManager();
		// specify grid type to editor
		dialog.setGridType(combo.getName());
		// fill with list of grids
		dialog.fillForm(gridManager);

		// set title
		dialog.setTitle("Edit " + combo.getActionCommand());

		// set selected grid
		Grid g = (Grid) combo.getSelectedItem();
		// A combo with no selection sends no name, so the dialog keeps whatever selection it
		// already had.
		if (g != null)
			dialog.setSelectedGrid(g.getName());

		// edit
		dialog.setSize(this.getPreferredSize());
		dialog.setComboBox(combo);
		dialog.setVisible(true);
	}

	/**
	 * fillGridCombos
	 */
	void fillGridCombos() {
		// Each combo's name is its lookup key in the grid manager, so renaming a combo in
		// buildLayout changes which grids it lists. Needs an alternative with snowmelt options,
		// because getGridManager dereferences both.
		GridManager gridManager = getGridManager();

		List gridList = gridManager.getGridList(_tempGridCombo.getName());
		fillCombo(_tempGridCombo, gridList);

		gridList = gridManager.getGridList(_initialCCATIGridCombo.getName());
		fillCombo(_initialCCATIGridCombo, gridList);

		gridList = gridManager.getGridList(_initialCCGridCombo.getName());
		fillCombo(_initialCCGridCombo, gridList);

		gridList = gridManager.getGridList(_initialLiquidGridCombo.getName());
		fillCombo(_initialLiquidGridCombo, gridList);

		gridList = gridManager.getGridList(_initialMeltATIGridCombo.getName());
		fillCombo(_initialMeltATIGridCombo, gridList);

		gridList = gridManager.getGridList(_initialSWEGridCombo.getName());
		fillCombo(_initialSWEGridCombo, gridList);
	}

	/**
	 * fillPatternCombos
	 */
	protected void fillPatternCombos() {

		TableDataManager manager = getTableDataManager();

		// Pattern combos are keyed by name in the table-data manager, e.g. 'Meltrate Pattern' for
		// the dry melt pattern.
		List tableList = manager.getTableDataList(_dryMeltPatternCombo.getName());
		fillCombo(_dryMeltPatternCombo, tableList);

		tableList = manager.getTableDataList(_groundMeltPatternCombo.getName());
		fillCombo(_groundMeltPatternCombo, tableList);
	}

	/**
	 * fillPairedDataCombos
	 */
	protected void fillPairedDataCombos() {

		TableDataManager manager = getTableDataManager();

		// The function combos use the same manager, keyed by 'ATI-Cold Rate' and 'ATI-Melt Rate'.
		List tableList = manager.getTableDataList(_ccAtiFuncCombo.getName());
		fillCombo(_ccAtiFuncCombo, tableList);

		tableList = manager.getTableDataList(_dryMeltFuncCombo.getName());
		fillCombo(_dryMeltFuncCombo, tableList);
	}

	/**
	 * fillCombo
	 * 
	 */
	protected void fillCombo(JComboBox combo, List list) {
		// get selected object
		Object selected = combo.getSelectedItem();

		// The whole model is replaced rather than edited in place; the old selection was captured
		// first because the new model decides what is selected.
		RmaListModel model = new RmaListModel(true);
		model.addAll(list);
		combo.setModel(model);

		// The old item is reselected only if the new list holds an equal object; otherwise nothing
		// is selected. For example, a grid removed from the manager leaves the combo blank.
		// fillPanel reselects by name afterwards in any case.
		if (list.contains(selected))
			combo.setSelectedItem(selected);
		else
			combo.setSelectedIndex(-1);
	}

	/**
	 * patternElipseButton_Action
	 */
	public void patternElipseButton_Action(JComboBox combo, PairedDataEditorDialog dialog) {

		// With no dialog, logs to standard output and opens nothing.
		if (dialog == null) {
			System.out.println("patternElipseButton_Action:NO editor");
			return;
		}

		// specify table type to editor
		dialog.setType(combo.getName());
		// fill with list of tables
		dialog.fillForm(getTableDataManager());
		// set selected table
		TableData td = (TableData) combo.getSelectedItem();
		// The editor receives the selected table's name, not the object itself.
		if (td != null)
			dialog.setSelectedTableData(td.getName());
		// set title
		dialog.setTitle("Edit " + combo.getActionCommand());
		// combo
		dialog.setComboBox(combo);

		// The table type comes from the combo's name and the title from its action command, e.g.
		// 'Edit Dry Melt Pattern'.
		dialog.setVisible(true);
	}

	/**
	 * pairedElipseButton_Action
	 */
	public void pairedElipseButton_Action(JComboBox combo, PairedDataEditorDialog dialog) {

		// specify table type to editor
		dialog.setType(combo.getName());
		// fill with list of tables
		dialog.fillForm(getTableDataManager());
		// set selected table
		TableData td = (TableData) combo.getSelectedItem();
		if (td != null)
			dialog.setSelectedTableData(td.getName());
		// set title
		dialog.setTitle("Edit " + combo.getActionCommand());
		// combo
		dialog.setComboBox(combo);

		// Same flow as patternElipseButton_Action, used for the two paired-data function combos.
		dialog.setVisible(true);
	}

	/**
	 * buildLayout
	 */
	private void buildLayout() {

		// Two label-field-button blocks: columns 0 to 2 hold the grids and the temperature and
		// wet-melt values, and columns 3 to 5 hold the dry melt, cold content and ground melt
		// settings.
		setLayout(new GridBagLayout());
		// One constraints object is reused for every add, so any field not set again before an add
		// keeps its previous value. For example, fill must be set back to NONE for a label that
		// follows a HORIZONTAL field.
		GridBagConstraints g = new GridBagConstraints();

		// Constraints

		// Temperature Grid:
		JLabel tempGridLabel = new JLabel("Temperature Grid:");
		g.gridx = 0;
		g.gridy = 0;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.insets = RmaInsets.insets(5, 3, 5, 3);
		add(tempGridLabel, g);

		_tempGridCombo = new ParamComboBox();
		_tempGridCombo.setParamId(Parameter.PARAMID_TEMP);
		// The action command is the label text without its colon, e.g. 'Temperature Grid', and
		// later forms the editor dialog title after 'Edit '.
		_tempGridCombo.setActionCommand(RMAIO.removeChar(tempGridLabel.getText(), ':'));
		// This name is the key for the grid manager's list and for the editor's grid type, so it
		// must match the names used there.
		_tempGridCombo.setName("Temperature");
		g.gridx = 1;
		g.gridy = 0;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(5, 0, 5, 0);
		// The combo column takes the extra width (weightx 1.0), while labels and buttons keep
		// their preferred size.
		add(_tempGridCombo, g);

		_gridElipseButtonTemp = new JButton("...");
		_gridElipseButtonTemp.setToolTipText("Grid Editor");
		_gridElipseButtonTemp.setMargin(RmaInsets.INSETS0505);
		g.gridx = 2;
		g.gridy = 0;
		g.weightx = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(5, 0, 0, 0);
		add(_gridElipseButtonTemp, g);
		_gridElipseButtonTemp.addActionListener(this);

		// Initial SWE Grid:
		JLabel initialSWEGridLabel = new JLabel("Initial SWE Grid:");
		g.gridx = 0;
		g.gridy = 1;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.insets = RmaInsets.insets(0, 3, 5, 3);
		add(initialSWEGridLabel, g);

		_initialSWEGridCombo = new ParamComboBox();
		// Parameter id stored on the combo: the SWE and liquid grids use the depth id, and the
		// other grids use the temperature id.
		_initialSWEGridCombo.setParamId(Parameter.PARAMID_DEPTH);
		_initialSWEGridCombo.setActionCommand(RMAIO.removeChar(initialSWEGridLabel.getText(), ':'));
		_initialSWEGridCombo.setName("Snow Water Equivalent");
		g.gridx = 1;
		g.gridy = 1;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 0);
		add(_initialSWEGridCombo, g);

		_gridElipseButtonSWE = new JButton("...");
		_gridElipseButtonSWE.setToolTipText("Grid Editor");
		_gridElipseButtonSWE.setMargin(RmaInsets.INSETS0505);
		g.gridx = 2;
		g.gridy = 1;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_gridElipseButtonSWE, g);
		_gridElipseButtonSWE.addActionListener(this);

		// Initial CC Grid:
		JLabel initialCCGridLabel = new JLabel("Initial CC Grid:");
		g.gridx = 0;
		g.gridy = 2;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.insets = RmaInsets.insets(0, 3, 5, 3);
		add(initialCCGridLabel, g);

		_initialCCGridCombo = new ParamComboBox();
		_initialCCGridCombo.setParamId(Parameter.PARAMID_TEMP);
		_initialCCGridCombo.setActionCommand(RMAIO.removeChar(initialCCGridLabel.getText(), ':'));
		_initialCCGridCombo.setName("Cold Content");
		g.gridx = 1;
		g.gridy = 2;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 0);
		add(_initialCCGridCombo, g);

		_gridElipseButtonCC = new JButton("...");
		_gridElipseButtonCC.setToolTipText("Grid Editor");
		_gridElipseButtonCC.setMargin(RmaInsets.INSETS0505);
		g.gridx = 2;
		g.gridy = 2;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_gridElipseButtonCC, g);
		_gridElipseButtonCC.addActionListener(this);

		// Initial Liquid Grid:
		JLabel initialLiquidGridLabel = new JLabel("Initial Liquid Grid:");
		g.gridx = 0;
		g.gridy = 3;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.insets = RmaInsets.insets(0, 3, 5, 3);
		add(initialLiquidGridLabel, g);

		_initialLiquidGridCombo = new ParamComboBox();
		_initialLiquidGridCombo.setParamId(Parameter.PARAMID_DEPTH);
		_initialLiquidGridCombo.setActionCommand(RMAIO.removeChar(initialLiquidGridLabel.getText(), ':'));
		_initialLiquidGridCombo.setName("Liquid Water Content");
		g.gridx = 1;
		g.gridy = 3;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 0);
		add(_initialLiquidGridCombo, g);

		_gridElipseButtonLiquid = new JButton("...");
		_gridElipseButtonLiquid.setToolTipText("Grid Editor");
		_gridElipseButtonLiquid.setMargin(RmaInsets.INSETS0505);
		g.gridx = 2;
		g.gridy = 3;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_gridElipseButtonLiquid, g);
		_gridElipseButtonLiquid.addActionListener(this);

		// Initial CC ATI.Grid:
		JLabel initialCCATIGridLabel = new JLabel("Initial CC ATI.Grid:");
		g.gridx = 0;
		g.gridy = 4;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.insets = RmaInsets.insets(0, 3, 5, 3);
		add(initialCCATIGridLabel, g);

		_initialCCATIGridCombo = new ParamComboBox();
		_initialCCATIGridCombo.setParamId(Parameter.PARAMID_TEMP);
		_initialCCATIGridCombo.setActionCommand(RMAIO.removeChar(initialCCATIGridLabel.getText(), ':'));
		_initialCCATIGridCombo.setName("Cold Content ATI");
		g.gridx = 1;
		g.gridy = 4;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 0);
		add(_initialCCATIGridCombo, g);

		_gridElipseButtonCCATI = new JButton("...");
		_gridElipseButtonCCATI.setToolTipText("Grid Editor");
		_gridElipseButtonCCATI.setMargin(RmaInsets.INSETS0505);
		g.gridx = 2;
		g.gridy = 4;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_gridElipseButtonCCATI, g);
		_gridElipseButtonCCATI.addActionListener(this);

		// Initial Melt ATI.Grid:
		JLabel initialMeltATIGridLabel = new JLabel("Initial Melt ATI.Grid:");
		g.gridx = 0;
		g.gridy = 5;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.insets = RmaInsets.insets(0, 3, 5, 3);
		add(initialMeltATIGridLabel, g);

		_initialMeltATIGridCombo = new ParamComboBox();
		_initialMeltATIGridCombo.setParamId(Parameter.PARAMID_TEMP);
		_initialMeltATIGridCombo.setActionCommand(RMAIO.removeChar(initialMeltATIGridLabel.getText(), ':'));
		_initialMeltATIGridCombo.setName("Melt Rate ATI");
		g.gridx = 1;
		g.gridy = 5;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 0);
		add(_initialMeltATIGridCombo, g);

		_gridElipseButtonMeltATI = new JButton("...");
		_gridElipseButtonMeltATI.setToolTipText("Grid Editor");
		_gridElipseButtonMeltATI.setMargin(RmaInsets.INSETS0505);
		g.gridx = 2;
		g.gridy = 5;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_gridElipseButtonMeltATI, g);
		_gridElipseButtonMeltATI.addActionListener(this);

		// Rain Temp:
		JLabel rainTempLabel = new RmaJLabel("Rain Temp.(deg %S):");
		g.gridx = 0;
		// The left block skips row 6, which is used only by the CC ATI function in the right
		// block.
		g.gridy = 7;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.insets = RmaInsets.insets(0, 3, 5, 3);
		add(rainTempLabel, g);

		_rainTempFld = new RmaJDecimalField();
		rainTempLabel.setLabelFor(_rainTempFld);
		// Seeded with negative infinity tagged with the temperature parameter id; fillPanel
		// replaces it with the stored value.
		_rainTempFld.setValue(new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_TEMP));
		g.gridx = 1;
		g.gridy = 7;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(_rainTempFld, g);

		// Base Temp.:
		JLabel baseTempLabel = new RmaJLabel("Base Temp.(deg %S):");
		g.gridx = 0;
		g.gridy = 8;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		// Set back here because the field above left fill at HORIZONTAL.
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 3, 5, 3);
		add(baseTempLabel, g);

		_baseTempFld = new RmaJDecimalField();
		baseTempLabel.setLabelFor(_baseTempFld);
		_baseTempFld.setValue(new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_TEMP));
		g.gridx = 1;
		g.gridy = 8;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(_baseTempFld, g);

		// Wet Melt Rate:
		JLabel wetMeltLabel = new RmaJLabel("Wet Melt Rate(%S):");
		g.gridx = 0;
		g.gridy = 9;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.insets = RmaInsets.insets(0, 3, 5, 3);
		add(wetMeltLabel, g);

		_wetMeltRateFld = new RmaJDecimalField();
		wetMeltLabel.setLabelFor(_wetMeltRateFld);
		_wetMeltRateFld.setValue(new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_MELTRATE));
		g.gridx = 1;
		g.gridy = 9;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(_wetMeltRateFld, g);

		// **** Dry Melt

		// Dry Melt Rain Limit:
		JLabel dryMeltRainLimitLabel = new RmaJLabel("Dry Melt Rain Limit(%S):");
		// The right block starts again at row 0, in column 3.
		g.gridx = 3;
		g.gridy = 0;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(5, 0, 5, 3);
		add(dryMeltRainLimitLabel, g);

		_dryMeltRainLimitFld = new RmaJDecimalField();
		dryMeltRainLimitLabel.setLabelFor(_dryMeltRainLimitFld);
		_dryMeltRainLimitFld.setValue(new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_MELTRATE));
		g.gridx = 4;
		g.gridy = 0;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(5, 0, 5, 3);
		add(_dryMeltRainLimitFld, g);

		// Dry Melt ATI Coefficient:
		JLabel dryMeltATICoeffLabel = new JLabel("Dry Melt ATI Coefficient:");
		g.gridx = 3;
		g.gridy = 1;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(dryMeltATICoeffLabel, g);

		// The two coefficient fields get no ParamDouble seed; fillPanel sets them from plain
		// option values.
		_dryMeltATICoeffFld = new RmaJDecimalField();
		g.gridx = 4;
		g.gridy = 1;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(_dryMeltATICoeffFld, g);

		// Dry Melt Function:
		JLabel dryMeltFuncLabel = new JLabel("Dry Melt Function:");
		g.gridx = 3;
		g.gridy = 2;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(dryMeltFuncLabel, g);

		_dryMeltFuncCombo = new RmaJComboBox();
		_dryMeltFuncCombo.setActionCommand(RMAIO.removeChar(dryMeltFuncLabel.getText(), ':'));
		// Key into the table-data manager for ATI-to-melt-rate functions.
		_dryMeltFuncCombo.setName("ATI-Melt Rate");
		_dryMeltFuncCombo.setModifiable(true);
		g.gridx = 4;
		g.gridy = 2;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 0);
		add(_dryMeltFuncCombo, g);

		_pairedElipseButtonDry = new JButton("...");
		_pairedElipseButtonDry.setToolTipText("Paired Data Editor");
		_pairedElipseButtonDry.setMargin(RmaInsets.INSETS0505);
		g.gridx = 5;
		g.gridy = 2;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 0, 3);
		add(_pairedElipseButtonDry, g);
		_pairedElipseButtonDry.addActionListener(this);

		// Dry Melt Pattern:
		JLabel dryMeltPatternLabel = new JLabel("Dry Melt Pattern:");
		g.gridx = 3;
		g.gridy = 3;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(dryMeltPatternLabel, g);

		_dryMeltPatternCombo = new RmaJComboBox();
		_dryMeltPatternCombo.setActionCommand(RMAIO.removeChar(dryMeltPatternLabel.getText(), ':'));
		_dryMeltPatternCombo.setName("Meltrate Pattern");
		_dryMeltPatternCombo.setModifiable(true);
		g.gridx = 4;
		g.gridy = 3;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 0);
		add(_dryMeltPatternCombo, g);

		_patternElipseButtonDry = new JButton("...");
		_patternElipseButtonDry.setToolTipText("Pattern Editor");
		_patternElipseButtonDry.setMargin(RmaInsets.INSETS0505);
		g.gridx = 5;
		g.gridy = 3;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 0, 3);
		add(_patternElipseButtonDry, g);
		_patternElipseButtonDry.addActionListener(this);

		// Snow Rate Limit:
		JLabel snowRateLimitLabel = new RmaJLabel("Snow Rate Limit(%S):");
		g.gridx = 3;
		g.gridy = 4;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(snowRateLimitLabel, g);

		_snowRateLimitFld = new RmaJDecimalField();
		snowRateLimitLabel.setLabelFor(_snowRateLimitFld);
		// Tagged with the evaporation-rate parameter id, matching the ParamDouble that fillPanel
		// builds for this option.
		_snowRateLimitFld.setValue(new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_EVAPRATE));
		g.gridx = 4;
		g.gridy = 4;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(_snowRateLimitFld, g);

		// CC ATI Coefficient:
		JLabel ccAtiCoeffLabel = new JLabel("CC ATI Coefficient:");
		g.gridx = 3;
		g.gridy = 5;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(ccAtiCoeffLabel, g);

		_ccAtiCoefFld = new RmaJDecimalField();
		g.gridx = 4;
		g.gridy = 5;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(_ccAtiCoefFld, g);

		// CC ATI Function:
		JLabel ccAtiFuncLabel = new JLabel("CC ATI Function:");
		g.gridx = 3;
		g.gridy = 6;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(ccAtiFuncLabel, g);

		_ccAtiFuncCombo = new RmaJComboBox();
		_ccAtiFuncCombo.setActionCommand(RMAIO.removeChar(ccAtiFuncLabel.getText(), ':'));
		_ccAtiFuncCombo.setName("ATI-Cold Rate");
		_ccAtiFuncCombo.setModifiable(true);
		g.gridx = 4;
		g.gridy = 6;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 0);
		add(_ccAtiFuncCombo, g);

		_pairedElipseButtonCCATI = new JButton("...");
		_pairedElipseButtonCCATI.setToolTipText("Paired Data Editor");
		_pairedElipseButtonCCATI.setMargin(RmaInsets.INSETS0505);
		g.gridx = 5;
		g.gridy = 6;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 0, 3);
		add(_pairedElipseButtonCCATI, g);

		_pairedElipseButtonCCATI.addActionListener(this);

		// Liquid Water Holding Cap:
		JLabel liquidHoldingLabel = new JLabel("Liquid Water Holding Cap.:");
		// The same tooltip is on both the label and the field, giving the value as a percentage of
		// SWE.
		liquidHoldingLabel.setToolTipText("% of SWE");
		g.gridx = 3;
		g.gridy = 7;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(liquidHoldingLabel, g);

		_liquidWaterHoldingCapFld = new RmaJDecimalField();
		_liquidWaterHoldingCapFld.setToolTipText("% of SWE");
		g.gridx = 4;
		g.gridy = 7;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(_liquidWaterHoldingCapFld, g);

		// Ground Melt Method:
		JLabel groundMeltMethodLabel = new JLabel("Ground Melt Method:");
		g.gridx = 3;
		g.gridy = 8;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(groundMeltMethodLabel, g);

		// Built from the display strings, so its indices line up with GROUND_MELT_TYPES.
		_groundMeltMethodCombo = new RmaJComboBox(GROUND_MELT_COMBO_TYPES);
		_groundMeltMethodCombo.setModifiable(true);
		g.gridx = 4;
		g.gridy = 8;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 0);
		add(_groundMeltMethodCombo, g);

		// Ground Melt Pattern:
		_groundMeltPatternLabel = new JLabel("Ground Melt Pattern:");
		g.gridx = 3;
		g.gridy = 9;
		g.weightx = 0;
		g.weighty = 0;
		g.gridwidth = 1;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 5, 3);
		add(_groundMeltPatternLabel, g);

		_groundMeltPatternCombo = new RmaJComboBox();
		_groundMeltPatternCombo.setActionCommand(RMAIO.removeChar(_groundMeltPatternLabel.getText(), ':'));
		// Key for ground melt patterns in the table-data manager.
		_groundMeltPatternCombo.setName("Groundmelt Pattern");
		_groundMeltPatternCombo.setModifiable(true);
		g.gridx = 4;
		g.gridy = 9;
		g.weightx = 1.0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 5, 0);
		add(_groundMeltPatternCombo, g);

		_patternElipseButtonGround = new JButton("...");
		_patternElipseButtonGround.setToolTipText("Pattern Editor");
		_patternElipseButtonGround.setMargin(RmaInsets.INSETS0505);
		g.gridx = 5;
		g.gridy = 9;
		g.weightx = 0;
		g.weighty = 0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 0, 3);
		add(_patternElipseButtonGround, g);
		_patternElipseButtonGround.addActionListener(this);

		// Ground Melt Value (shares the pattern row; visibility toggles between them)
		_groundMeltValueLabel = new RmaJLabel("Ground Melt Value(%S):");
		// weightx is not reset before this label, so it inherits 0 from the ground pattern button
		// added just before.
		g.gridx = 3;
		g.gridy = 9;
		g.anchor = GridBagConstraints.NORTHEAST;
		g.fill = GridBagConstraints.NONE;
		g.insets = RmaInsets.insets(0, 0, 0, 3);
		add(_groundMeltValueLabel, g);

		_groundMeltFld = new RmaJDecimalField();
		_groundMeltValueLabel.setLabelFor(_groundMeltFld);
		_groundMeltFld.setValue(new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_EVAPRATE));
		g.gridx = 4;
		g.gridy = 9;
		g.weightx = 1.0;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = RmaInsets.insets(0, 0, 0, 3);
		add(_groundMeltFld, g);

		// Attached only after every ground-melt control exists, because the handler touches all
		// five of them.
		_groundMeltMethodCombo.addActionListener(this);

		// Sets the first visibility state to match whatever the method combo currently selects.
		updateGroundMeltVisibility();

	}

	/*---------------------------------------------------
	*  Public/Package Access Methods
	*-------------------------------------------------*/
	private MfpAlternative getMfpAlternative() {
		return _mfpAlt;
	}

	/**
	 * setMfpAlternative
	 */
	protected void setMfpAlternative(MfpAlternative a) {
		// Stores the alternative without refilling any control; fillPanel does both.
		_mfpAlt = a;
	}

	private SnowMeltOptions getSnowMeltOptions() {
		// Throws NullPointerException if no alternative is set; the two manager getters below
		// depend on this and also need non-null options.
		return getMfpAlternative().getSnowMeltOptions();
	}
	
	private GridManager getGridManager() {
		return getSnowMeltOptions().getGridManager();
	}

	private TableDataManager getTableDataManager() {
		return getSnowMeltOptions().getTableDataManager();
	}


	/**
	 * clearPanel
	 */
	public void clearPanel() {
	}

	/**
	 * fillPanel
	 */
	public void fillPanel(MfpAlternative a) {

		// Stored even when null, so a later savePanel sees no alternative and returns false.
		_mfpAlt = a;

		if (_mfpAlt == null) {
			clearPanel();
			return;
		}

		SnowMeltOptions options = _mfpAlt.getSnowMeltOptions();

		// An alternative without options stays stored in _mfpAlt; a later savePanel then creates
		// fresh options for it.
		if (options == null) {
			clearPanel();
			return;
		}

		// The three fill calls read the grid and table managers through getSnowMeltOptions(),
		// which uses the alternative just stored in _mfpAlt. The combos must be filled before any
		// selectByName below, because selectByName only finds names already in the combo's model.
		fillGridCombos();
		fillPairedDataCombos();
		fillPatternCombos();

		// Each scalar value is wrapped with its parameter id and this alternative's unit system
		// before it is shown.
		int unitSystem = _mfpAlt.getUnitSystem();
		ParamDouble pdbl;

		// Base Temp
		pdbl = new ParamDouble(options.getBaseTemp(), Parameter.PARAMID_TEMP, unitSystem);
		_baseTempFld.setValue(pdbl);

		// CC ATI Coefficient
		_ccAtiCoefFld.setValue(options.getCcATICoef());
		
		// CC ATI Function (TableData)
		String tdName = options.getCcATIFunctionName();
		// A name only selects an entry already in the freshly filled list; if that table is
		// missing, the combo is left blank.
		selectByName(_ccAtiFuncCombo, tdName);

		// Dry Melt Function (TableData)
		tdName = options.getDryMeltFunctionName();
		selectByName(_dryMeltFuncCombo, tdName);

		// Dry Melt ATI Coefficient
		_dryMeltATICoeffFld.setValue(options.getDryMeltATICoef());

		// Dry Melt Pattern
		tdName = options.getDryMeltPatternName();
		selectByName(_dryMeltPatternCombo, tdName);

		// Dry Melt Rain Limit
		pdbl = new ParamDouble(options.getDryMeltRainLimit(), Parameter.PARAMID_EVAPRATE, unitSystem);
		_dryMeltRainLimitFld.setValue(pdbl);

		// Ground Melt Method
		String groundMeltMethod = options.getGroundMeltMethod();
		// Cleared first so that an absent or unrecognised method leaves nothing selected; each
		// change fires actionPerformed and so updates the visibility of row 9.
		_groundMeltMethodCombo.setSelectedIndex(-1);
		if (groundMeltMethod != null) {
			groundMeltMethod = groundMeltMethod.toLowerCase();
			for (int i=0; i<GROUND_MELT_TYPES.length; ++i) {
				// Substring match on the lower-cased stored value, with no break, so a later key
				// wins. 'Fixed Value' becomes 'fixed value', contains 'value' and selects index 1;
				// a value containing both keys also ends on index 1.
				if (groundMeltMethod.contains(GROUND_MELT_TYPES[i])) {
					_groundMeltMethodCombo.setSelectedIndex(i);
				}
			}
		}

		// Ground Melt Rate
		pdbl = new ParamDouble(options.getGroundMeltRate(), Parameter.PARAMID_EVAPRATE, unitSystem);
		_groundMeltFld.setValue(pdbl);

		// Ground Melt Pattern Name (TableData)
		tdName = options.getGroundMeltPatternName();
		selectByName(_groundMeltPatternCombo, tdName);

		// Initial CC ATI Grid
		String gridName = options.getInitialCCATIGridName();
		// Grid names are matched the same way against the lists built by fillGridCombos.
		selectByName(_initialCCATIGridCombo, gridName);
		
		// Initial CC Grid
		gridName = options.getInitialCCGridName();
		selectByName(_initialCCGridCombo, gridName);

		// Initial Liquid Grid
		gridName = options.getInitialLiquidGridName();
		selectByName(_initialLiquidGridCombo, gridName);

		// Initial Melt ATI Grid
		gridName = options.getInitialMeltATIGridName();
		selectByName(_initialMeltATIGridCombo, gridName);
		
		gridName = options.getInitialSWEGridName();
		selectByName(_initialSWEGridCombo, gridName);

		// Liquid Water Holding Cap
		_liquidWaterHoldingCapFld.setValue(options.getLiquidWaterHoldingCap());
		
		// Rain Temp
		pdbl = new ParamDouble(options.getRainTemp(), Parameter.PARAMID_TEMP, unitSystem);
		_rainTempFld.setValue(pdbl);
		
		// Snow Rate Limit
		pdbl = new ParamDouble(options.getSnowRateLimit(), Parameter.PARAMID_EVAPRATE, unitSystem);
		_snowRateLimitFld.setValue(pdbl);

		// Temp Grid Name
		gridName = options.getTempGridName();
		selectByName(_tempGridCombo, gridName);

		// Wet Melt Rate
		pdbl = new ParamDouble(options.getWetMeltRate(), Parameter.PARAMID_MELTRATE, unitSystem);
		_wetMeltRateFld.setValue(pdbl);

	}

	/**
	 * Selects the first entry whose name equals the given name; e.g. name 'B' in a model [A, B, C]
	 * selects index 1. Every model entry must be a NamedType or the cast throws; a null name or no
	 * match clears the selection.
	 */
	private void selectByName(RmaJComboBox combo, String name) {
		if (combo == null)
			return;

		if (name == null) {
			combo.setSelectedIndex(-1);
			return;
		}

		ComboBoxModel model = combo.getModel();
		int size = model.getSize();

		for (int i = 0; i < size; ++i) {
			NamedType nt = (NamedType) model.getElementAt(i);
			if (name.equals(nt.getName())) {
				combo.setSelectedIndex(i);
				return;
			}
		}

		combo.setSelectedIndex(-1);
	}

	/**
	 * Matches by name rather than by object, so a TableData from another list with the same name
	 * still selects.
	 */
	private void selectTableData(RmaJComboBox combo, TableData tdData) {
		if (combo == null)
			return;

		if (tdData == null) {
			combo.setSelectedIndex(-1);
			return;
		}

		selectByName(combo, tdData.getName());
	}

	/**
	 * savePanel
	 */
	public boolean savePanel() {
		// Returns false without writing anything if no alternative is loaded or the form is
		// rejected.
		if (_mfpAlt == null) {
			return false;
		}

		if (!isValidForm()) {
			return false;
		}

		SnowMeltOptions options = _mfpAlt.getSnowMeltOptions();

		// Creates and attaches options when the alternative has none, so the panel's values still
		// have somewhere to go.
		if (options == null) {
			options = new SnowMeltOptions(_mfpAlt);
			_mfpAlt.setSnowMeltOptions(options);
		}

		options.setBaseTemp(_baseTempFld.getValue());
		options.setCcATICoef(_ccAtiCoefFld.getValue());
		
		// The function and pattern combos must hold TableData entries for this cast; when nothing
		// is selected, null is stored.
		Object o = _ccAtiFuncCombo.getSelectedItem();
		if (o != null) {
			options.setCcATIFunctionName(((TableData) o).getName());
		} else {
			options.setCcATIFunctionName(null);
		}
		
		o = _dryMeltFuncCombo.getSelectedItem();
		if (o != null) {
			options.setDryMeltFunctionName(((TableData) o).getName());
		} else {
			options.setDryMeltFunctionName(null);
		}

		options.setDryMeltATICoef(_dryMeltATICoeffFld.getValue());

		o = _dryMeltPatternCombo.getSelectedItem();
		if (o != null) {
			options.setDryMeltPatternName(((TableData) o).getName());
		} else {
			options.setDryMeltPatternName(null);
		}

		options.setDryMeltRainLimit(_dryMeltRainLimitFld.getValue());

		int gmIdx = _groundMeltMethodCombo.getSelectedIndex();
		// Maps the combo index back to its stored key by position: 0 gives 'pattern', 1 gives
		// 'value', and -1 (nothing selected) gives null.
		options.setGroundMeltMethod(gmIdx >= 0 && gmIdx < GROUND_MELT_TYPES.length ? GROUND_MELT_TYPES[gmIdx] : null);
		// The rate and the pattern name are both saved whichever method is chosen; hidden controls
		// are written too.
		options.setGroundMeltRate(_groundMeltFld.getValue());
		options.setGroundMeltPatternName(getSelectedName(_groundMeltPatternCombo));
		options.setInitialCCATIGridName(getSelectedName(_initialCCATIGridCombo));
		options.setInitialCCGridName(getSelectedName(_initialCCGridCombo));
		options.setInitialLiquidGridName(getSelectedName(_initialLiquidGridCombo));
		options.setInitialMeltATIGridName(getSelectedName(_initialMeltATIGridCombo));
		options.setInitialSWEGridName(getSelectedName(_initialSWEGridCombo));
		options.setLiquidWaterHoldingCap(_liquidWaterHoldingCapFld.getValue());
		options.setRainTemp(_rainTempFld.getValue());
		options.setSnowRateLimit(_snowRateLimitFld.getValue());
		options.setTempGridName(getSelectedName(_tempGridCombo));
		options.setWetMeltRate(_wetMeltRateFld.getValue());

		return true;
	}

	private String getSelectedName(JComboBox combo) {
		Object o = combo.getSelectedItem();
		// Returns the selected entry's name, or null when nothing is selected; the entry must be a
		// NamedType.
		return o != null ? ((NamedType) o).getName() : null;
	}

	/**
	 * isValidForm
	 */
	public boolean isValidForm() {
		// As written this accepts every form, so savePanel goes ahead whenever an alternative is
		// set.
		return true;
	}

	public void setComputeOptions(ComputeOptions computeOptions) {
		// Replaces any compute options taken from the parent at construction.
		_computeOptions = computeOptions;
	}

	/*---------------------------------------------------
	*  Private Classes and Inner Classes
	*-------------------------------------------------*/
	class ParamComboBox extends RmaJComboBox {
		/**
		 * Parameter id for the grid this combo lists; -1 until buildLayout sets it.
		 */
		private int _paramId = -1;

		/**
		 * Constructor
		 */
		ParamComboBox() {
			super();
			// Every ParamComboBox is created modifiable, like the other combos in buildLayout.
			setModifiable(true);
		}

		void setParamId(int id) {
			_paramId = id;
		}

		int getParamId() {
			return _paramId;
		}
	}

}
