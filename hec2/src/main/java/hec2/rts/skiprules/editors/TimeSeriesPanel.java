package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.ExpressionTerm;
import hec2.rts.skiprules.model.TimeSeriesOperator;
import hec2.rts.skiprules.model.TimeSeriesType;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;

/**
 * A panel responsible for modifying or creating a time series expression.
 */
public class TimeSeriesPanel extends AbstractOperatorPanel {
	/** Combobox used to change between a time series from a file or model */
	private RmaJComboBox<TimeSeriesType> _tsExpressionCombo;

	/** The panel underneath this combo box */
	private RmaJPanel _lowerPanel;
	
	/** The panel used to select a time series from a model */
	private TimeSeriesModelPanel _modelVarPanel;
	
	/** The panel used to select a time series from a DSS file */
	private TimeSeriesDssPanel _dssPanel;

	/** The object to hold this configuration */
	private TimeSeriesOperator _operator;

	/** Create a default TimeSeriesPanel instance */
	public TimeSeriesPanel() {
		buildControls();
		addListeners();
	}

	/** Build all the controls on this panel, and all sub panels */
	protected void buildControls() {
		// A non-null tooltip registers the panel with the tooltip manager, so the getToolTipText
		// override below is consulted.
		setToolTipText("");

		JLabel tsLabel = SkipRulesI18n.getI18n("TsExpressionPanel.Label.Ts")
			.createJLabel();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(tsLabel, gbc);

		TimeSeriesType items[] = 
			{ TimeSeriesType.FILE_TIME_SERIES, TimeSeriesType.MODEL_TIME_SERIES };
		_tsExpressionCombo = new RmaJComboBox<TimeSeriesType>(items);
		_tsExpressionCombo.setModifiable(true);
		tsLabel.setLabelFor(_tsExpressionCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_tsExpressionCombo, gbc);

		_lowerPanel = new RmaJPanel(new CardLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// The card panel takes all extra space below the combo.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_lowerPanel, gbc);
		
		_dssPanel = new TimeSeriesDssPanel();
		_modelVarPanel = new TimeSeriesModelPanel();
		// Cards are named by each type's toString, which tsExpressionComboAction uses to pick the
		// card; names and combo items must stay in step.
		_lowerPanel.add(_dssPanel, items[0].toString());
		_lowerPanel.add(_modelVarPanel, items[1].toString());
	}

	/** Add listeners to controls in this panel */
	protected void addListeners() {
		_tsExpressionCombo.addItemListener(new TimeSeriesExpressionItemListener(this));
	}

	/** Shows the class name as tooltip while Alt, Control and Shift are held down */
	@Override
	public String getToolTipText(final MouseEvent event) {
		if (event.isAltDown() && event.isControlDown() && event.isShiftDown()) {
			return this.getClass().getName();
		}
		else {
			return null;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setForecastRun(ForecastRun forecastRun) {
		super.setForecastRun(forecastRun);

		// Update all components that need a forecastRun
		Component cmps[] = _lowerPanel.getComponents();
		// Only the sub panels in the card panel receive the run.
		for (int ii = 0; ii < cmps.length; ++ii) {
			if (!(cmps[ii] instanceof AbstractOperatorPanel)) continue;
			((AbstractOperatorPanel) cmps[ii]).setForecastRun(forecastRun);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setModelAlternative(ModelAlternative modelAlternative, int termStartTab) {
		super.setModelAlternative(modelAlternative, termStartTab);

		// Update all components that need a model alternative
		Component cmps[] = _lowerPanel.getComponents();
		// Only the sub panels in the card panel receive the model alternative, which must arrive
		// before fillPanel so the model combo has items to match.
		for (int ii = 0; ii < cmps.length; ++ii) {
			if (!(cmps[ii] instanceof AbstractOperatorPanel)) continue;
			((AbstractOperatorPanel) cmps[ii]).setModelAlternative(modelAlternative, termStartTab);
		}	
	}

	/** Change the panel that's visible depending on the choice of Ts expression */
	protected void tsExpressionComboAction() {
		TimeSeriesType item = (TimeSeriesType) _tsExpressionCombo.getSelectedItem();
		CardLayout cl = (CardLayout) _lowerPanel.getLayout();
		cl.show(_lowerPanel, item.toString());
	}

	/** {@inheritDoc} */
	@Override
	public void fillPanel(ExpressionTerm term) {
		if (!(term instanceof TimeSeriesOperator)) {
			_operator = null;
			return;
		}
		
		_operator = (TimeSeriesOperator) term;
		
		TimeSeriesType type = _operator.getTimeSeriesType();
		// Both sub panels are filled whatever the type, so switching the combo later shows data
		// already loaded.
		_tsExpressionCombo.setSelectedItem(type);
		_dssPanel.fillPanel(_operator);
		_modelVarPanel.fillPanel(_operator);
	}

	/** {@inheritDoc} */
	@Override
	public void savePanel() {
		if (_operator == null) return;
		
		TimeSeriesType type = (TimeSeriesType) _tsExpressionCombo.getSelectedItem();
		_operator.setTimeSeriesType(type);
		// Both sub panels save regardless of the chosen type, so the operator keeps file and model
		// settings together; the combo only records the type.
		_dssPanel.savePanel();
		_modelVarPanel.savePanel();
	}
}
