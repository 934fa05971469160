package hec2.rts.skiprules.editors;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.ExpressionTerm;
import hec2.rts.skiprules.model.ModelReference;
import hec2.rts.skiprules.model.TimeSeriesOperator;
import hec2.rts.skiprules.model.VariableReference;
import hec2.rts.ui.ModelAlternativeCellRenderer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

/**
 * Keeps and sets the data used to select time series from a model 
 * and a variable.
 */
public class TimeSeriesModelPanel extends AbstractOperatorPanel {
	/** ComboBox holding the different model alternatives */
	private RmaJComboBox<ModelAlternative> _modelCombo;

	/** Holds the list of data locations that hold time series data */
	private RmaJList<DataLocation> _variableList;
	
	/** The object to hold this configuration */
	private TimeSeriesOperator _operator;

	/** Create a default TimeSeriesModelPanel instance */
	public TimeSeriesModelPanel() {
		buildControls();
		addListeners();
	}

	/** Build all the controls on this panel */
	protected void buildControls() {
		setBorder(BorderFactory.createTitledBorder(
				SkipRulesI18n.getI18n("TsModelPanel.Title").getText()));
		
		JLabel modelLbl = SkipRulesI18n.getI18n("TsModelPanel.Label.Model").createJLabel();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(modelLbl, gbc);

		_modelCombo = new RmaJComboBox<ModelAlternative>();
		_modelCombo.setModifiable(true);
		modelLbl.setLabelFor(_modelCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_modelCombo, gbc);

		JLabel variableLbl = SkipRulesI18n.getI18n("TsModelPanel.Label.Ts").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(variableLbl, gbc);

		_variableList = new RmaJList<DataLocation>(new RmaListModel(false));
		_variableList.setCellRenderer(new DataLocationCellRenderer());
		_variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		variableLbl.setLabelFor(_variableList);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		// The variable list takes all spare width and height; the model row keeps its natural
		// height.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		JScrollPane scrollPane = new JScrollPane(_variableList);
		add(scrollPane, gbc);
	}

	/** Add listeners to different controls on this screen */
	protected void addListeners() {
		_modelCombo.addItemListener(new TimeSeriesModelItemListener(this));
		_variableList.addListSelectionListener(new TimeSeriesModelSelectionListener(this));
	}

	/** Shows the class name as tooltip while Alt, Control and Shift are held down */
	@Override
	public String getToolTipText(final MouseEvent event) {
		if (event.isAltDown() && event.isControlDown() && event.isShiftDown()) {
			return this.getClass().getName();
		}
		else {
			return "";
		}
	}

	/** Called when the model combo changes its selection */
	protected void modelChangedAction() {
		// Put the widget in a busy state
		Window window = SwingUtilities.windowForComponent(this);
		// The cursor is restored in the finally block on every exit, including the early returns.
		window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// The old entries are cleared first, so a null model leaves an empty list rather than
			// stale variables.
			_variableList.clearPerformed();
			ListModel varModel = _variableList.getModel();
			if (varModel instanceof RmaListModel) ((RmaListModel<?>) varModel).clear();
			
			ModelAlternative selItem = (ModelAlternative) _modelCombo.getSelectedItem();
			if (selItem == null) return;

			// Systematically, go through all the time series
			RmaListModel<DataLocation> rlm = new RmaListModel<DataLocation>(true);
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(selItem.getProgram());
			// A program without an RtsPlugin gets an empty list.
			if (!(plugin instanceof RtsPlugin)) {
				_variableList.setModel(rlm);
				return;
			}

			List<DataLocation> dataLocations = ((RtsPlugin) plugin).getDataLocations(selItem, DataLocation.OUTPUT_LOCATIONS);
			// A null list counts as empty, and null entries are skipped.
			int size = dataLocations == null ? 0 : dataLocations.size();
			for (int ii = 0; ii < size; ++ii) {
				DataLocation dataLocation = dataLocations.get(ii);
				if (dataLocation == null) continue;
				dataLocation.getParameter();
				rlm.addElement(dataLocation);
			}
			// Cleared so no old selection carries over to the new list.
			_variableList.setSelectedIndex(-1);
			_variableList.setModel(rlm);
		}
		finally {
			window.setCursor(Cursor.getDefaultCursor());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setModelAlternative(ModelAlternative modelAlternative, int index) {
		super.setModelAlternative(modelAlternative, index);

		// Populate the model combo box
		RmaListModel<ModelAlternative> rlm = new RmaListModel<ModelAlternative>(false);
		// Only alternatives listed before the one at index are offered, stopping at the first
		// equal to it; with A, B, C and index 2 the combo holds A and B. index must be a valid
		// position in the run's alternatives, its empty slots left out. Without a run the combo is
		// empty.
		if (_run != null) {
			ModelAlternative curModelAlt =
				_run.getModelAlternatives(null).get(index);
			for (ModelAlternative modelAlt: _run.getModelAlternatives(null)) {
				if (modelAlt.equals(curModelAlt)) break;
				rlm.addElement(modelAlt);
			}
		}
		_modelCombo.setModel(rlm);
		_modelCombo.setRenderer(new ModelAlternativeCellRenderer());
	}

	/** {@inheritDoc} */
	@Override
	public void fillPanel(ExpressionTerm term) {
		if (!(term instanceof TimeSeriesOperator)) {
			_operator = null;
			return;
		}
		// Clearing first leaves no selection and rebuilds the variable list for it.
		clearPanel();
		_operator = (TimeSeriesOperator) term;
		
		ModelReference modelRef = _operator.getModelAltRef();
		int selectIndex = -1;
		if (modelRef != null) {
			// Combo items come from setModelAlternative, so it must run before fillPanel for a
			// model to be found. A match needs both name and program.
			int count = _modelCombo.getItemCount();
			for (int ii = 0; ii < count; ++ii) {
				ModelAlternative modelAlt = (ModelAlternative)
				_modelCombo.getItemAt(ii);
				if (modelAlt.getName().equals(modelRef.getModelAltName())
						&& modelAlt.getProgram().equals(modelRef.getModelAltProgram())) {
					selectIndex = ii;
					break;
				}
			}
		}

		// Select the model; if the selection does not change, update the variable list
		if (selectIndex != -1 && selectIndex != _modelCombo.getSelectedIndex()) {
			_modelCombo.setSelectedIndex(selectIndex);
		}
		else {
			// Manually call the action performed for this change
			_modelCombo.setSelectedIndex(selectIndex);
			// JComboBox sends item events only when the selection actually changes, so an
			// unchanged or unmatched selection rebuilds the variable list here.
			modelChangedAction();
		}

		DataLocation dataLocation;
		VariableReference varRef = _operator.getModelAltVar();
		selectIndex = -1;
		// The lookup runs after the list is rebuilt for the chosen model; a match needs both name
		// and parameter, and no match leaves nothing selected.
		if (varRef != null) {
			int count = _variableList.getItemCount();
			for (int ii = 0; ii < count; ++ii) {
				dataLocation = (DataLocation) _variableList.getValueAt(ii);
				if (dataLocation.getName().equals(varRef.getVariableName())
						&& dataLocation.getParameter().equals(varRef.getParameter())) {
					selectIndex = ii;
					break;
				}
			}
		}
		_variableList.setSelectedIndex(selectIndex);

	}

	/** Clear data from this panel */
	protected void clearPanel() {
		// Model combo box
		_modelCombo.setSelectedIndex(-1);
		_modelCombo.clearPerformed();

		// Variable list
		_variableList.clearPerformed();
		
		// Update the variable list for the cleared model selection
		modelChangedAction();
	}

	/** {@inheritDoc} */
	@Override
	public void savePanel() {
		if (_operator == null) return;

		// Get the model selection
		ModelReference modelRef = new ModelReference();
		// Fresh references are always stored; with nothing selected they stay empty rather than
		// null.
		ModelAlternative modelAlt = (ModelAlternative) _modelCombo.getSelectedItem();
		if (modelAlt != null) {
			modelRef.setModelAltName(modelAlt.getName());
			modelRef.setModelAltProgram(modelAlt.getProgram());
		}
		_operator.setModelAltRef(modelRef);

		// Get the variable selection
		VariableReference varRef = new VariableReference();
		DataLocation dataLocation = _variableList.getSelectedValue();
		if (dataLocation != null) {
			varRef.setVariableName(dataLocation.getName());
			varRef.setParameter(dataLocation.getParameter());
		}
		_operator.setModelAltVar(varRef);
	}

	/**
	 * Package-visible so other classes here can reach the list while the field itself stays
	 * private.
	 */
	static RmaJList<DataLocation> getVariableList(TimeSeriesModelPanel tsm) {
		return tsm._variableList;
	}

	/** Default cell renderer for the data locations list */
	public class DataLocationCellRenderer extends DefaultListCellRenderer {

		/**
		 * Return a component that has been configured to display the specified
		 * value. That component's <code>paint</code> method is then called to
		 * "render" the cell. If it is necessary to compute the dimensions of a
		 * list because the list cells do not have a fixed size, this method is
		 * called to generate a component on which <code>getPreferredSize</code> can
		 * be invoked.
		 * 
		 * @param list
		 *            The JList we're painting.
		 * @param value
		 *            The value returned by list.getModel().getElementAt(index).
		 * @param index
		 *            The cells index.
		 * @param isSelected
		 *            True if the specified cell was selected.
		 * @param cellHasFocus
		 *            True if the specified cell has the focus.
		 * @return A component whose paint() method will render the specified value.
		 * 
		 * @see JList
		 * @see ListSelectionModel
		 * @see ListModel
		 */
		@Override
		public Component getListCellRendererComponent(final JList list, Object value, final int index, final boolean isSelected,
				final boolean cellHasFocus)
		{
			// Shows a location as name and parameter, e.g. "Gauge - Flow"; other values render as
			// plain text.
			if (value instanceof DataLocation) {
				DataLocation dataLocation = (DataLocation) value;
				value = dataLocation.getName() + " - " + dataLocation.getParameter();
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}
}
