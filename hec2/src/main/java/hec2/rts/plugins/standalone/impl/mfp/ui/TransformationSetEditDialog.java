/*
 * Edits a ForecastTransformationSet. For the input interval chosen in the combo box, it shows that
 * interval's patterns as a table of time and weight rows, or a text note when no weights are
 * needed, and writes edited weights back into the pattern objects. setData must be called with a
 * set first, since it stores the set, copies its pattern lists into per-interval vectors and fills
 * the form. Switching the combo saves the table under the old interval before reading the new one.
 * Apply or OK saves, copies the duration and vectors into the set and hands a clone to the
 * TransformationSetManager, while the forecast start and end times come from the owning
 * MfpAlternativeEditor when the dialog is built.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.heclib.util.HecTime;
import hec.lang.TimeStep;

import hec2.rts.plugins.standalone.impl.mfp.model.ForecastTransformationSet;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationPattern;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationSetManager;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationSetManager.ForecastTransformType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJSpinner;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * Acts as its own listener for the buttons, the spinner, the combo and document events, and each
 * handler dispatches on the event source.
 */
public class TransformationSetEditDialog extends RmaJDialog 
	implements ActionListener, ChangeListener, ItemListener, DocumentListener 
{
	/**
	 * Stored by setData. fillForm, fillTable and saveTable return at once while it is null, but
	 * apply_actionPerfomed dereferences it directly.
	 */
	ForecastTransformationSet _qpfSet = null;
	/**
	 * Local per-interval pattern lists filled by buildPatterns. Each stays null until the set
	 * returns a non-empty list, and keeps its previous contents whenever the set returns a null or
	 * empty one.
	 */
	Vector<TransformationPattern> _15minVec = null;
	Vector<TransformationPattern> _1hrVec = null;
	Vector<TransformationPattern> _3hrVec = null;
	Vector<TransformationPattern> _6hrVec = null;
	Vector<TransformationPattern> _24hrVec = null;
	String _title = "";
	/**
	 * In fillTable, PRECIP gets the editable weight table and other types such as TEMP get text
	 * notes or the min/max time fields; the value also goes into the title and to
	 * replaceTransformationSet.
	 */
	private ForecastTransformType _type;
	int _precision = 2;
	/**
	 * Set by every Apply, including the one OK runs, and never cleared in this class.
	 */
	private boolean _okPressed = false;
	
	/**
	 * Mirrors the combo selection. The switch statements in setInterval, fillTable and saveTable
	 * throw on a null value, so buildControls sets it before any listener is registered.
	 */
	private PatternType _patternType;

	
	private enum PatternType {FIFTEEN_MINUTE, ONE_HOUR, THREE_HOUR, SIX_HOUR, TWENTY_FOUR_HOUR}
		
	JButton _ok_jB;
	JButton _apply_jB;
	JButton _cancel_jB;
	RmaJTextField nameTxt = new RmaJTextField();
	RmaJTextField _outputTimeField = new RmaJTextField();
	RmaJComboBox _inputTimeCombo = new RmaJComboBox();
	RmaJSpinner _durationSpinner;
	/**
	 * Holds the table's scroll pane and _tableTextArea in the same cell and layer, and moveToFront
	 * plus visibility decide which one shows.
	 */
	JLayeredPane _tableLayeredPane;
	RmaJTable _qpfTable;
	RmaJTextArea _tableTextArea;
	/**
	 * Read once from the owner at construction; fillTable turns the pair into a forecast length in
	 * hours.
	 */
	HecTime _fcstStartTime;
	HecTime _fcstEndTime;
	private JLabel _minTimeLabel;
	private RmaJ24HourTimeField _minTimeField;
	private JLabel _maxTimeLabel;
	private RmaJ24HourTimeField _maxTimeField;
	private JLabel _durationLabel;
	TransformationSetManager _mgr;
	
	/**
	 * The owner must be an MfpAlternativeEditor, or the cast below throws ClassCastException. The
	 * buttons are created before buildControls because it lays them out and registers listeners on
	 * them.
	 */
	public TransformationSetEditDialog(RmaJDialog owner, boolean modal, 
									   ForecastTransformType type, TransformationSetManager mgr)
	{
		super(owner, modal);
		_ok_jB = new JButton("OK");
		_apply_jB = new JButton("Apply");
		_cancel_jB = new JButton("Cancel");
		_type = type;
		buildControls();
		
		MfpAlternativeEditor parent = (MfpAlternativeEditor ) owner;
		_fcstStartTime = parent.getStartTime();
		_fcstEndTime = parent.getEndTime();
		_mgr = mgr;
	}

	/**
	 * Stacks the name row, the output interval row, the pattern panel and the button row in one
	 * GridBagLayout column; the name and output interval fields are read-only and are only filled
	 * from the set.
	 */
	private void buildControls() 
	{
		setTitle(_type + " Transformation Editor");
		getContentPane().setLayout(new GridBagLayout());
		setSize(240, 500);

		Insets allFive = new Insets(5, 5, 5, 5);
		Insets topBottomTwoSidesFive = new Insets(2, 5, 2, 5);
		Insets topFiveSidesTwo = new Insets(5, 2, 2, 5);
		Insets noInsets = new Insets(0, 0, 0, 0);

		JLabel jl;
		GridBagConstraints gb = new GridBagConstraints();

		JPanel titlePanel = new JPanel(new GridBagLayout());
		getContentPane().add(titlePanel, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
						GridBagConstraints.HORIZONTAL, topBottomTwoSidesFive, 0, 0));
		
		jl = new JLabel("Transformation Set: ");
		titlePanel.add(jl,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, allFive, 0, 0));

		titlePanel.add(nameTxt,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, allFive, 60, 0));
		nameTxt.setEditable(false);

		// put the output time interval on a separate panel
		JPanel intervalJPanel = new JPanel();
		intervalJPanel.setLayout(new GridBagLayout());
		getContentPane().add(intervalJPanel,
				new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
						allFive, 0, 0));
		
		JLabel intervalLbl = new JLabel("Output Time Interval: ");
		intervalJPanel.add(intervalLbl,
				new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, 
												GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 4));
		intervalJPanel.add(_outputTimeField,
					new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
											GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 0, 5, 10), 0, 4));
		_outputTimeField.setEditable(false);

		
		// put the duration spinner, input interval combobox and table on their own panel
		JPanel patternPanel = new JPanel(new GridBagLayout());
		TitledBorder patternPanelTitle = BorderFactory.createTitledBorder("Patterns");
		patternPanel.setBorder(patternPanelTitle);
		getContentPane().add(patternPanel, 
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, topFiveSidesTwo, 0, 0));
		
		_durationLabel = new JLabel("Number of Days: ");		
		// Starts at 1 day, with a range of 1 to 20 and a step of 1.
		_durationSpinner = new RmaJSpinner(new SpinnerNumberModel(1, 1, 20, 1));
		JSpinner.DefaultEditor spinEditor = (JSpinner.DefaultEditor)_durationSpinner.getEditor();
		spinEditor.getTextField().setColumns(8);
		

		patternPanel.add(_durationLabel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST,
						GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 4));
		patternPanel.add(_durationSpinner,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, RmaInsets.insets(5, 0, 5, 10), 0, 4));
		
		JLabel radioPanelLabel = new JLabel("Input Time Interval:");
		patternPanel.add(radioPanelLabel, 
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST,
						GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 4));
		
		patternPanel.add(_inputTimeCombo,
					new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
											GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 0, 5, 10), 0, 4));	
		// These strings are matched literally in setPatternType and fillTable, so renaming an
		// entry here needs the same change there.
		_inputTimeCombo.addItem("15 Minutes");
		_inputTimeCombo.addItem("1 Hour");
		_inputTimeCombo.addItem("3 Hours");
		_inputTimeCombo.addItem("6 Hours");
		_inputTimeCombo.addItem("24 Hours");
				
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new GridBagLayout());
		patternPanel.add(tablePanel, 
				new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
						GridBagConstraints.BOTH, topBottomTwoSidesFive, 0, 0));
		
		_tableLayeredPane = new JLayeredPane();
		_tableLayeredPane.setLayout(new GridBagLayout());
		tablePanel.add(_tableLayeredPane, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
						GridBagConstraints.BOTH, noInsets, 0, 0));
		
		// The min/max labels and fields share grid cells with _tableLayeredPane, and fillTable
		// decides by type and interval which of them is visible.
		_minTimeLabel = new JLabel("Min Time:");
		_minTimeLabel.setLayout(new GridBagLayout());
		tablePanel.add(_minTimeLabel, 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
						GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		
		_minTimeField = new RmaJ24HourTimeField();
		// 0400 is the same default that loadMinTime and saveMinTime fall back to.
		_minTimeField.setText("0400");
		_minTimeField.setLayout(new GridBagLayout());
		tablePanel.add(_minTimeField,
					new GridBagConstraints(1, 0, 1, 1, 2.0, 1.0, 
											GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		
		_minTimeField.setColumns(10);
		// Caps the field width at the pixel width of the string "10000" in the field's own font.
		Dimension d = _minTimeField.getMinimumSize();
		d.width = _minTimeField.getFontMetrics(_minTimeField.getFont()).stringWidth("10000");
		_minTimeField.setMaximumSize(d);
		
		_maxTimeLabel = new JLabel("Max Time:");
		_maxTimeLabel.setLayout(new GridBagLayout());
		tablePanel.add(_maxTimeLabel, 
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
						GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		
		_maxTimeField = new RmaJ24HourTimeField();
		_maxTimeField.setText("1600");
		_maxTimeField.setLayout(new GridBagLayout());
		tablePanel.add(_maxTimeField,
					new GridBagConstraints(1, 1, 1, 1, 2.0, 1.0, 
											GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		_maxTimeField.setColumns(10);
		Dimension f = _maxTimeField.getMinimumSize();
		f.width = _maxTimeField.getFontMetrics(_maxTimeField.getFont()).stringWidth("10000");
		_maxTimeField.setMaximumSize(f);
		
		String[] colName = {" Time ", " Weight "};
		// The tooltip explains the Uniform Weights row that fillTable may append, but it is shown
		// for whatever row is last.
		_qpfTable = new RmaJTable(this, colName) {
			@Override
			public String getToolTipText(MouseEvent e)
			{
				Point p = e.getPoint();
				int rowIndex = rowAtPoint(p);
				if (rowIndex == getRowCount() - 1)
					return "Uniform Weights will be used for disaggregation beyond the specified transformation weights duration.";
				return super.getToolTipText(e);
			}
		};
		_tableLayeredPane.add(_qpfTable.getScrollPane(), 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
						GridBagConstraints.BOTH, noInsets, 0, 0), JLayeredPane.DEFAULT_LAYER.intValue());
		
		int[] colwidths = {120, 100};
		_qpfTable.setColumnWidths(colwidths);
		// Column 0 holds generated time labels and is read-only; column 1 holds the weights that
		// saveTable parses back.
		_qpfTable.setColumnEnabled(false, 0);
		_qpfTable.setColumnEnabled(true, 1);
		_qpfTable.setHorizontalAlignment(SwingConstants.RIGHT, 0);
		_qpfTable.setHorizontalAlignment(SwingConstants.RIGHT, 1);
		_qpfTable.setPrecision(3);
		_qpfTable.setDoubleCellEditor();
		_qpfTable.setDoubleCellEditor(1, true);
		// Rows are only created by fillTable, which keeps the row order that saveTable reads back
		// by index.
		_qpfTable.setAddRemoveEnabled(false);
		
		_tableTextArea = new RmaJTextArea();
		_tableTextArea.setEditable(false);
		_tableTextArea.setLineWrap(true);
		_tableTextArea.setWrapStyleWord(true);
		// Shown in place of the table for the notes that fillTable writes.
		_tableLayeredPane.add(_tableTextArea, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
						GridBagConstraints.BOTH, noInsets, 0, 0), JLayeredPane.DEFAULT_LAYER.intValue());
		_tableTextArea.setVisible(false);
		
		JPanel okCancelPanel = new JPanel();
		getContentPane().add(okCancelPanel,
				new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH, 
						GridBagConstraints.HORIZONTAL, noInsets, 0, 0));

		okCancelPanel.add(_ok_jB,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, allFive, 20, 0));
		okCancelPanel.add(_apply_jB,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, allFive, 10, 0));
		okCancelPanel.add(_cancel_jB,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, allFive, 10, 0));

		ButtonGroup group = new ButtonGroup();
		
		// Selected before the item listener is added below, so it does not fire saveTable and
		// fillTable during construction.
		_inputTimeCombo.setSelectedIndex(3);  // default to 6 hours as input time
		setPatternType();

		_inputTimeCombo.addItemListener(this);

		_durationSpinner.addChangeListener(this);
		
		_ok_jB.addActionListener(this);
		_apply_jB.addActionListener(this);
		_cancel_jB.addActionListener(this);

		// Apply starts disabled, and setModified toggles it.
		_apply_jB.setEnabled(false);
	}

	public void itemStateChanged(ItemEvent event) 
	{
		// A combo change fires a DESELECTED event and then a SELECTED event; only the second is
		// handled, so the work runs once.
		if (event.getStateChange() != ItemEvent.SELECTED)
			return;
		
		Object obj = event.getSource();

		if (obj == _inputTimeCombo)  {
			// Order matters here: saveTable still sees the old _patternType and writes the table
			// into the old interval's patterns before setPatternType switches and fillTable reads
			// the new list.
			saveTable();
			setPatternType();
			fillTable();
		}

		else if (obj == _outputTimeField) {
			timeInterval_StateChange();
			setModified(true);
		}
	}

	
	/**
	 * Ties Apply's enabled state to the dialog's modified flag.
	 */
	public void setModified(boolean modified) {
		_apply_jB.setEnabled(modified);
		super.setModified(modified);
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		Object obj = e.getSource();
		
		if (obj == _ok_jB)
			ok_actionPerfomed();
		
		else if (obj == _apply_jB)
			apply_actionPerfomed();

		else if (obj == _cancel_jB)
			cancel_actionPerfomed();
	}

	/**
	 * Runs the full apply before hiding, so OK leaves the set and the manager in the same state as
	 * Apply.
	 */
	void ok_actionPerfomed() 
	{
		apply_actionPerfomed();
		setVisible(false);
	}

	/**
	 * Saves the table into the current interval's patterns, then copies the duration and all five
	 * local vectors into the set. The manager receives a clone rather than the edited object
	 * itself.
	 */
	void apply_actionPerfomed() 
	{
		saveTable();
		_qpfSet.setDuration((Integer)_durationSpinner.getValue());
		_qpfSet.set15minutePattern(_15minVec);
		_qpfSet.set1hourPattern(_1hrVec);
		_qpfSet.set3hourPattern(_3hrVec);
		_qpfSet.set6hourPattern(_6hrVec);
		_qpfSet.set24hourPattern(_24hrVec);
		setModified(false);
		_okPressed = true;
		
		_mgr.replaceTransformationSet((ForecastTransformationSet)_qpfSet.clone(), _type);
	}
	
	/**
	 * Writes the table into the pattern objects and the min/max times of the set, but unlike Apply
	 * it neither sets the vectors on the set nor notifies the manager.
	 */
	public void closeDialog() {
		saveTable();
		setVisible(false);
	}
	
	
	/**
	 * Only hides the dialog. Anything already written into the set stays there, such as the
	 * duration the spinner listener stores at once.
	 */
	void cancel_actionPerfomed() {
		setVisible(false);
	}

	public boolean isOk() {
		return _okPressed;
	}

	/**
	 * Every spinner change is applied immediately rather than waiting for Apply.
	 */
	public void stateChanged(ChangeEvent event) {
		if (_durationSpinner.equals(event.getSource())) {
			saveTable();
			setDuration((Integer) _durationSpinner.getValue());
		}
	}	
	
	/**
	 * Stores the day count in the set, then re-reads the set's pattern lists and redraws the table
	 * from them.
	 */
	private void setDuration(int days) {
		ForecastTransformationSet set = getTransformationSet();
		
		set.setDuration(days);
		rebuildAndFillTable();
	}
	
	
	/**
	 * Falls back to 0400 when the set has no min time; it is called only for the TEMP 24-hour
	 * view.
	 */
	private void loadMinTime() {
		ForecastTransformationSet set = getTransformationSet();
		String minTime = set.getMinTime();
		
		if (minTime == null || minTime.isEmpty())
			minTime = "0400";
		_minTimeField.setText(minTime);
	}
	

	/**
	 * Uses 0400 when the field is empty, so the set never receives an empty min time from here.
	 */
	public void saveMinTime() {
		ForecastTransformationSet set = getTransformationSet();
		String minTime = _minTimeField.getText();
		
		if (minTime == null || minTime.isEmpty())
			minTime = "0400";
		
		set.setMinTime(minTime);
	}
	

	/**
	 * Falls back to 1600 when the set has no max time; it is called only for the TEMP 24-hour
	 * view.
	 */
	private void loadMaxTime() {
		ForecastTransformationSet set = getTransformationSet();
		String maxTime = set.getMaxTime();

		if (maxTime == null || maxTime.isEmpty())
			maxTime = "1600";
		_maxTimeField.setText(maxTime);
	}
	

	/**
	 * Uses 1600 when the field is empty before storing the value in the set.
	 */
	public void saveMaxTime() {
		ForecastTransformationSet set = getTransformationSet();
		String maxTime = _maxTimeField.getText();

		if (maxTime == null || maxTime.isEmpty())
			maxTime = "1600";
		
		set.setMaxTime(maxTime);
	}


	/**
	 * Returns the transformation set that this editor is editing.
	 * @return the transformation set.
	 */
	private ForecastTransformationSet getTransformationSet() {
		return _qpfSet;
	}

	/**
	 * Attribute changes leave the text unchanged, so nothing is redrawn.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * Any text insertion or removal redraws the table.
	 */
	public void insertUpdate(DocumentEvent e) {
		fillTable();		
	}

	public void removeUpdate(DocumentEvent e) {
		fillTable();		
	}

	/**
	 * A null argument is ignored and leaves any previously loaded set in place.
	 */
	public void setData(ForecastTransformationSet qpfSet)
	{
		if (qpfSet == null)
			return;
		
		_qpfSet = qpfSet;
		fillForm();
	}

	/**
	 * Only redraws; the output interval text itself is written by setInterval.
	 */
	private void timeInterval_StateChange() {
		fillTable();
	}
	
	/**
	 * Setting the spinner fires stateChanged when the value differs, which already rebuilds once,
	 * and the explicit rebuild covers the unchanged case. Min and max times are copied as stored,
	 * without the defaults loadMinTime applies. The final setModified(false) keeps loading from
	 * counting as an edit.
	 */
	public void fillForm() {
		if (_qpfSet == null)
			return;

		nameTxt.setText(_qpfSet.getName());
		_minTimeField.setText(_qpfSet.getMinTime());
		_maxTimeField.setText(_qpfSet.getMaxTime());
		_durationSpinner.setValue(_qpfSet.getDuration());
		rebuildAndFillTable();
		setModified(false);
	}

	/**
	 * Order matters here: setInterval reads the vectors that buildPatterns fills, and fillTable
	 * reads the interval text that setInterval writes.
	 */
	private void rebuildAndFillTable() {
		buildPatterns();
		setInterval();
		fillTable();
	}

	/**
	 * build local copies of the 15 minute, 1, 3, 6 and 24 hour patterns
	 */
	private void buildPatterns() {
		// Each new Vector holds the same TransformationPattern references the getter returned, so
		// saveTable and fillTable change those objects directly. The cast assumes the getter
		// returns a Vector.
		Vector<TransformationPattern> pattern = (Vector<TransformationPattern>) _qpfSet.get15minutePatternList(true);
		// A null or empty list leaves _15minVec as it was, and the other four blocks follow the
		// same rule.
		if (pattern != null && pattern.size() > 0) {
			int nsiz = pattern.size();
			_15minVec = new Vector<TransformationPattern>(nsiz);

			for (int i = 0; i < nsiz; i++) {
				TransformationPattern qdist = pattern.elementAt(i);
				_15minVec.addElement(qdist); 
			}
		}
		
		pattern = (Vector<TransformationPattern>) _qpfSet.get1hourPatternList(true);
		if (pattern != null && pattern.size() > 0) {
			int nsiz = pattern.size();
			_1hrVec = new Vector<TransformationPattern>(nsiz);

			for (int i = 0; i < nsiz; i++) {
				TransformationPattern qdist = pattern.elementAt(i);
				_1hrVec.addElement(qdist); 
			}
		}

		pattern = (Vector<TransformationPattern>) _qpfSet.get3hourPatternList(true);
		if (pattern != null && pattern.size() > 0) {
			int nsiz = pattern.size();
			_3hrVec = new Vector<TransformationPattern>(nsiz);

			for (int i = 0; i < nsiz; i++) {
				TransformationPattern qdist = pattern.elementAt(i);
				_3hrVec.addElement(qdist); 
			}
		}
		
		pattern = (Vector<TransformationPattern>) _qpfSet.get6hourPatternList(true);
		if (pattern != null && pattern.size() > 0) {
			int nsiz = pattern.size();
			_6hrVec = new Vector<TransformationPattern>(nsiz);

			for (int i = 0; i < nsiz; i++) {
				TransformationPattern qdist = pattern.elementAt(i);
				_6hrVec.addElement(qdist); 
			}
		}
		
		pattern = (Vector<TransformationPattern>) _qpfSet.get24hourPatternList(true);
		if (pattern != null && pattern.size() > 0) {
			int nsiz = pattern.size();
			_24hrVec = new Vector<TransformationPattern>(nsiz);

			for (int i = 0; i < nsiz; i++) {
				TransformationPattern qdist = pattern.elementAt(i);
				_24hrVec.addElement(qdist); 
			}
		}
	}
	
	private PatternType patternType() {
		return _patternType;
	}

	private void setPatternType()
	{
		// An unmatched item leaves _patternType unchanged.
		if ("15 Minutes".equals(_inputTimeCombo.getSelectedItem().toString()))
			_patternType = PatternType.FIFTEEN_MINUTE;

		else if ("1 Hour".equals(_inputTimeCombo.getSelectedItem().toString()))
			_patternType = PatternType.ONE_HOUR;

		else if ("3 Hours".equals(_inputTimeCombo.getSelectedItem().toString()))
			_patternType = PatternType.THREE_HOUR;

		else if ("6 Hours".equals(_inputTimeCombo.getSelectedItem().toString()))
			_patternType = PatternType.SIX_HOUR;
		
		else if ("24 Hours".equals(_inputTimeCombo.getSelectedItem().toString()))
			_patternType = PatternType.TWENTY_FOUR_HOUR;
	}

	void setInterval() 
	{
		// The output interval text is derived from the first pattern of the current interval's
		// list.
		Vector<TransformationPattern> pattern = null;
		switch (patternType()) {
		case FIFTEEN_MINUTE:
			pattern = _15minVec;
			break;
			
		case ONE_HOUR:
			pattern = _1hrVec;
			break;

		case THREE_HOUR:
			pattern = _3hrVec;
			break;
			
		case SIX_HOUR:
			pattern = _6hrVec;
			break;
			
		case TWENTY_FOUR_HOUR:
			pattern = _24hrVec;
			break;
		}	

		// With no patterns, the field shows one hour (count 1, increment type 2).
		if (pattern == null || pattern.size() < 1)  {
			String defaultInterval = TimeStep.getTimeStepString(1, 2);
			_outputTimeField.setText(defaultInterval);
			return;
		}
		
		TransformationPattern qpfDist = pattern.get(0);
		int timeInterval = qpfDist.getTimeIntervalMinutes();
		// increment type 1 is minutes, 2 is hours
		int incrementType = 1;
		// For example, 360 minutes becomes 6 with hours, 15 stays 15 with minutes, and 90 becomes
		// 1 hour through integer division.
		if (timeInterval >= 60) {
			timeInterval = timeInterval / 60;
			incrementType = 2;
		}
		
		String str = TimeStep.getTimeStepString(timeInterval, incrementType);
		_outputTimeField.setText(str);
	}
	
	void fillTable() 
	{
		// Returns before touching the view while no set is loaded.
		if (_qpfSet == null)
			return;
		
		// Clears all rows so the layout is rebuilt from scratch on every call.
		_qpfTable.setNumRows(0);

		double[] factors = null;
		Vector<TransformationPattern> patternList = null;
		switch (patternType()) {
		case FIFTEEN_MINUTE:
			patternList = _15minVec;
			break;
			
		case ONE_HOUR:
			patternList = _1hrVec;
			break;

		case THREE_HOUR:
			patternList = _3hrVec;
			break;
			
		case SIX_HOUR:
			patternList = _6hrVec;
			break;
			
		case TWENTY_FOUR_HOUR:
			patternList = _24hrVec ;
			break;
		}	
		// PRECIP shows the weight table. Every other type starts with the text area and min/max
		// fields, and also hides the duration row, which this class never shows again.
		if (TransformationSetManager.ForecastTransformType.PRECIP.equals(_type)) {
			_qpfTable.setVisible(true);
			_tableTextArea.setVisible(false);
			_maxTimeField.setVisible(false);
			_maxTimeLabel.setVisible(false);
			_minTimeField.setVisible(false);
			_minTimeLabel.setVisible(false);
		}
		else  {
			_qpfTable.setVisible(false);
			_tableTextArea.setVisible(true);
			_tableLayeredPane.setVisible(true);
			_tableLayeredPane.moveToFront(_tableTextArea);
			_maxTimeField.setVisible(true);
			_maxTimeLabel.setVisible(true);
			_minTimeField.setVisible(true);
			_minTimeLabel.setVisible(true);
			
			_durationLabel.setVisible(false);
			_durationSpinner.setVisible(false);
		}

		// With no patterns, the visibility chosen just above is left as it is.
		if (patternList == null || patternList.size() < 1)
			return;
		
		// Compares the output interval with the first pattern's duration. An output of 360 against
		// 360 gives the no-transformation note, 1440 against 360 gives the averaging note, and
		// only a shorter output reaches the table.
		int timeIntervalMinutes = TimeStep.getTimeStepMinutes(_outputTimeField.getText());
		if (timeIntervalMinutes == patternList.get(0).getDurationMinutes()) {
			_tableTextArea.setText("\n\n\nInput Time Interval equals Output Time Interval.\n\nNo transformation is neccessary, and one will not be performed.");
			_qpfTable.setVisible(false);
			_tableTextArea.setVisible(true);
			_tableLayeredPane.moveToFront(_tableTextArea);
			_maxTimeField.setVisible(false);
			_maxTimeLabel.setVisible(false);
			_minTimeField.setVisible(false);
			_minTimeLabel.setVisible(false);
			
			return;
		}
		else if (timeIntervalMinutes > patternList.get(0).getDurationMinutes()) {
			_tableTextArea.setText("\n\n\nAveraging for the Output Time Interval will always take place " +
				"when the Input Time Interval is larger than the Output Time Interval.");
			_qpfTable.setVisible(false);
			_tableTextArea.setVisible(true);
			_tableLayeredPane.moveToFront(_tableTextArea);
			_maxTimeField.setVisible(false);
			_maxTimeLabel.setVisible(false);
			_minTimeField.setVisible(false);
			_minTimeLabel.setVisible(false);
			
			_tableLayeredPane.setVisible(true);
			return;
		}

		TransformationPattern qpfDist = null;
		int nlen = patternList.size();
		int irow = 0;
		int ihr = 1;
		int istep = 1;
		HecTime end = _fcstEndTime;
		HecTime start = _fcstStartTime;
		double fcstDuration = -1.0;
		if (end != null && start != null) {
			double duration = end.getMinutes() - start.getMinutes();
			fcstDuration = duration / 60.0;
		}

		_qpfTable.resetRowEnabled();
		_qpfTable.clearRowBackgrounds();
		
		// minutes starts at one interval, so each label marks the end of its step and keeps
		// counting across patterns: with a 15-minute output the rows read 0 hr. 15 min, 0 hr. 30
		// min and so on.
		int hoursOffset = 0;
		int minutes = timeIntervalMinutes;
		for (int i = 0; i < nlen; i++) {
			qpfDist = patternList.elementAt(i);
			int timeIntervalQpf = qpfDist.getTimeIntervalMinutes();
			// Each pattern is switched to the output interval before its value count is read, so
			// drawing the table also changes the pattern objects.
			if (timeIntervalQpf != timeIntervalMinutes)
				qpfDist.setTimeIntervalMinutes(timeIntervalMinutes);
			
			int numValues = qpfDist.getNumberOfValues();
			
			for (int k = 0; k < numValues; k++) {

				String valStr = formatTime(minutes, timeIntervalMinutes);
				_qpfTable.setValueAt(valStr, irow, 0);
				
				float val = (float)qpfDist.getPatternValue(k);
				valStr = RMAIO.toTable(val);
				_qpfTable.setValueAt(valStr, irow, 1);
				irow++;
				ihr++;
				istep++;
				minutes = minutes + timeIntervalMinutes;
			}
			
			// disabled separator row between patterns
			if (i < nlen - 1) {
				// saveTable skips one row after every pattern to match this separator, so both
				// loops must keep the same layout.
				_qpfTable.setValueAt(" ", irow, 0);
				_qpfTable.setValueAt(" ", irow, 1);
				_qpfTable.setRowBackground(irow, (Color) UIManager.get("TextField.disabledBackground"));
				_qpfTable.setRowEnabled(false, irow);
				irow++;
			}
		}

		_tableLayeredPane.moveToFront(_qpfTable);
		_qpfTable.setVisible(true);
		_tableTextArea.setVisible(false);

		// fcstDuration stays -1.0 when either forecast time is missing, and the first test then
		// needs a negative hour count. So for non-negative minutes the row is added only when both
		// times are known and the weights end before the forecast does, labelled '>' plus the last
		// time label.
		if (minutes / 60 - 1 < fcstDuration && fcstDuration != -1.0) {			// add message to table that uniform weights will be used
			Vector<String> message = new Vector<String>();
			int rowCount = _qpfTable.getRowCount();
			message.add(">" + _qpfTable.getModel().getValueAt(rowCount - 1, 0));
			message.add("Uniform Weights");  
			_qpfTable.appendRow(message);
			
			// set weights to be uneditable
			_qpfTable.setCellEnabled(false, _qpfTable.getRowCount() - 1, 1);
			
			// set font
			Font font = _qpfTable.getCellFont(0, 0);
			if (font != null) {
				_qpfTable.setCellFont(_qpfTable.getRowCount() - 1, 1, font);
			}
		}
		
		// Reached only when the output interval is shorter than the first pattern's duration,
		// since the equal and longer cases returned above. For TEMP, a note or the min/max fields
		// then replace the table.
		if (TransformationSetManager.ForecastTransformType.TEMP.equals(_type)) {
			// A 24-hour input hides the table and edits the daily min and max times, loaded from
			// the set with their defaults.
			if ("24 Hours".equals(_inputTimeCombo.getSelectedItem())) {
				_maxTimeField.setVisible(true);
				_maxTimeLabel.setVisible(true);
				_minTimeField.setVisible(true);
				_minTimeLabel.setVisible(true);
				
				_tableLayeredPane.setVisible(false);
				loadMaxTime();
				loadMinTime();
			}
			else if ("1 Hour".equals(_inputTimeCombo.getSelectedItem()) &&
					timeIntervalMinutes < patternList.get(0).getDurationMinutes()) {				
				_maxTimeField.setVisible(false);
				_maxTimeLabel.setVisible(false);
				_minTimeField.setVisible(false);
				_minTimeLabel.setVisible(false);
				
				_tableLayeredPane.setVisible(true);
				_qpfTable.setVisible(false);
				_tableTextArea.setVisible(true);
				_tableLayeredPane.moveToFront(_tableTextArea);
				_tableTextArea.setText("\n\nLinear Interpolation will be applied.");
			}
			else if (("6 Hours".equals(_inputTimeCombo.getSelectedItem()) || 
						"3 Hours".equals(_inputTimeCombo.getSelectedItem())) 
					&& timeIntervalMinutes < patternList.get(0).getDurationMinutes()) {				
				_maxTimeField.setVisible(false);
				_maxTimeLabel.setVisible(false);
				_minTimeField.setVisible(false);
				_minTimeLabel.setVisible(false);
				
				_tableLayeredPane.setVisible(true);
				_qpfTable.setVisible(false);
				_tableTextArea.setVisible(true);
				_tableLayeredPane.moveToFront(_tableTextArea);
				_tableTextArea.setText("\n\nPeriod Average or Linear (instantaneous data) Interpolation will be applied.");
			}
			else {
				_maxTimeField.setVisible(false);
				_maxTimeLabel.setVisible(false);
				_minTimeField.setVisible(false);
				_minTimeLabel.setVisible(false);
				
				_tableLayeredPane.setVisible(false);
				_qpfTable.setVisible(false);
			}
		}
		else {
			_maxTimeField.setVisible(false);
			_maxTimeLabel.setVisible(false);
			_minTimeField.setVisible(false);
			_minTimeLabel.setVisible(false);
			
			_tableLayeredPane.setVisible(true);
		}
	}
	
	/**
	 * Formats the minute time.
	 * @param minutes the minutes.
	 * @param timeIntervalMinutes the output time interval in minutes.
	 */
	String formatTime(int minutes, int timeIntervalMinutes) {
		// Minutes are appended, zero-padded to two digits, only for sub-hour steps. For example,
		// 75 minutes with a 15-minute step gives "1 hr.  15 min ", and 120 with a 60-minute step
		// gives "2 hrs.".
		int hour = minutes / 60;
		
		String timstr;
		
		if (hour <= 1) {
			timstr = hour + " hr. ";
		}
		else {
			timstr = hour + " hrs.";
		}
		if (timeIntervalMinutes < 60) {
			int mins = minutes % 60;
			if (mins < 10)
			{
				timstr = timstr + " 0" + mins + " min ";
			}
			else
			{
				timstr = timstr + " " + mins + " min ";
			}
		}
		
		return timstr;
	}

	/**
	 * Reads column 1 back into the current interval's patterns, row by row in the order fillTable
	 * wrote them.
	 */
	void saveTable() 
	{
		if (_qpfSet == null)
			return;
		
		int duration = 0;
		Vector<TransformationPattern> pattern = null;
		switch (patternType()) {
		case FIFTEEN_MINUTE:
			duration = 15;
			pattern = _15minVec;
			break;
			
		case ONE_HOUR:
			duration = 60;
			pattern = _1hrVec;
			break;

		case THREE_HOUR:
			duration = 180;
			pattern = _3hrVec;
			break;
			
		case SIX_HOUR:
			duration = 360;
			pattern = _6hrVec;
			break;
			
		case TWENTY_FOUR_HOUR:
			duration = 1440;
			pattern = _24hrVec ;
			break;
		}	

		// Stops an active cell edit first, so a value still in the editor reaches the model before
		// it is read.
		if (_qpfTable != null && _qpfTable.getCellEditor() != null)
			_qpfTable.getCellEditor().stopCellEditing();

		// With no patterns, this returns before the min and max times are saved.
		if (pattern == null || pattern.size() < 1)
			return;

		TransformationPattern qpfDist = null;
		int nlen = pattern.size();
		int irow = 0;
		int ihr = 1;
		int timeIntervalMinutes = TimeStep.getTimeStepMinutes(_outputTimeField.getText());
		// Weights are read only when the output interval is shorter than the pattern duration, the
		// only case in which fillTable lists them.
		if (timeIntervalMinutes < pattern.get(0).getDurationMinutes()) {
			for (int i = 0; i < nlen; i++) {
				qpfDist = pattern.elementAt(i);
				qpfDist.setTimeIntervalMinutes(timeIntervalMinutes);
				int numValues = qpfDist.getNumberOfValues();
				double[] distribution = new double[numValues];
				
				for (int k = 0; k < numValues; k++) {
					Object obj = _qpfTable.getValueAt(irow, 1);
					double val = RMAIO.parseFloat(obj);
					distribution[k] = val;
					irow++;
				}
				irow++;  // skip separator
				qpfDist.setPatternValues(distribution);
			}
		}
		// Min and max times are saved for every type and interval, not only for the TEMP 24-hour
		// view that shows them.
		saveMinTime();
		saveMaxTime();
	}

	/**
	 * Reads the same flag as isOk.
	 */
	public boolean getOkPressed()
	{
		return _okPressed;
	}

	boolean saveData() 
	{ 
		boolean saved = false;
		saved = true;
		
		return saved;
	}
	
	public void setVisible(boolean b) {
		// Every time the dialog is shown, it is moved back to screen position 50, 50.
		if (b) {
			setLocation(50, 50);
		}

		super.setVisible(b);
	}


}
