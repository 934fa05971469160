/*
 * Edits a scalar operator by pairing a type combo with a card panel that shows the editor for the
 * chosen type. Constant and model-variable sub-panels are created together, and fillPanel and
 * savePanel pass the same operator to both. Forecast run and model alternative settings are
 * forwarded to each operator panel held as a card.
 */
package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.ExpressionTerm;
import hec2.rts.skiprules.model.OperatorScalarType;
import hec2.rts.skiprules.model.ScalarOperator;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;

/**
 * <p>A GUI panel for editing the rule for a expression's rules scalar operator.</p>
 */
public class ScalarPanel extends AbstractOperatorPanel
{		
	private RmaJComboBox _typeCombo;
	private JPanel _lowerPanel;
	private ScalarModelPanel _modelVarPanel;
	private ScalarConstantPanel _constantPanel;
	private ScalarOperator _operator;
	
	/**
	 * Constructor builds controls and adds their listeners.
	 */
	public ScalarPanel() {
		buildControls();
		addListeners();
	}
	
	// **************************************************************
	// Private
	
	private void buildControls() {
		JLabel expressionLbl = SkipRulesI18n.getI18n("ScalarExpressionPanel.Label.Expression").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add( expressionLbl, gbc );
		
		// The type choices are listed once here and also name the cards, so a new type needs a
		// card added under its toString value.
		Object[] options = { OperatorScalarType.CONSTANT };
		_typeCombo = new RmaJComboBox( options );
		_typeCombo.setModifiable(true);
		expressionLbl.setLabelFor( _typeCombo );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add( _typeCombo, gbc );
		
		// CardLayout shows one sub-panel at a time, chosen by name in typeComboAction.
		_lowerPanel = new RmaJPanel( new CardLayout() );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add( _lowerPanel, gbc );
		
		_constantPanel = new ScalarConstantPanel();
		// Created alongside the constant panel, but not added as a card.
		_modelVarPanel = new ScalarModelPanel();
		// The card name is the type's toString value, which typeComboAction uses to look the card
		// up again.
		_lowerPanel.add( _constantPanel, options[0].toString() );
		
		// Shows the card for the initial combo selection before any listener is attached.
		typeComboAction();
	}
	
	private void addListeners() {
		// ScalarTypeItemListener receives the combo's selection changes.
		_typeCombo.addItemListener( new ScalarTypeItemListener(this) );
	}
	
	
	/**
	 * Responds to ctrl-shift-alt mouse click in the panel by returning the name
	 * of this class.
	 * @param event the mouse event that triggered this tooltip text request
	 * @return the name of this class, or null
	 */
	@Override
	public String getToolTipText(MouseEvent event) {

		if (event.isAltDown() && event.isControlDown() && event.isShiftDown()) {
			return this.getClass().getName();
		}

		return null;
	}
	
	// **************************************************************
	// AbstractOperatorPanel
	
	@Override
	public void setForecastRun( ForecastRun rts ) {
		// The base class is updated first, then the run is forwarded to the child cards.
		super.setForecastRun( rts );
		Component[] comps = _lowerPanel.getComponents();
		for ( int idx=0; idx<comps.length; idx++ ) {
			// Only components in _lowerPanel are reached, so sub-panels not added as cards get no
			// forwarded value.
			if ( comps[idx] instanceof AbstractOperatorPanel )
				((AbstractOperatorPanel)comps[idx]).setForecastRun(rts);
		}
	}
	
	@Override
	public void setModelAlternative ( ModelAlternative MA, int MAidx ) {
		super.setModelAlternative( MA, MAidx );
		Component[] comps = _lowerPanel.getComponents();
		for ( int idx=0; idx<comps.length; idx++ ) {
			if ( comps[idx] instanceof AbstractOperatorPanel )
				((AbstractOperatorPanel)comps[idx]).setModelAlternative(MA, MAidx);
		}
	}
	
	// **************************************************************
	// Utility methods
	
	protected void typeComboAction() {
		OperatorScalarType type = (OperatorScalarType)_typeCombo.getSelectedItem();
		CardLayout cl = (CardLayout)_lowerPanel.getLayout();
		// CardLayout.show does nothing when no card has this name, so the shown card is left
		// unchanged.
		cl.show( _lowerPanel, type.toString() );
	}
	
	// **************************************************************
	// AbstractOperatorPanel
	
	@Override
	public void fillPanel( ExpressionTerm operator ) {
		if ( operator instanceof ScalarOperator == false ) {
			_operator = null;
			return;
		}
		_operator = (ScalarOperator)operator;
		OperatorScalarType type = _operator.getScalarType();
		// The selection change goes to the combo's item listener.
		_typeCombo.setSelectedItem( type );

		// Both sub-panels are filled whatever the type, so their state follows the operator even
		// if their card is hidden.
		_constantPanel.fillPanel( _operator );
		_modelVarPanel.fillPanel(_operator);
	}
	
	@Override
	public void savePanel() {
		if ( _operator == null ) {
			return;
		}
		OperatorScalarType type = (OperatorScalarType)_typeCombo.getSelectedItem();
		// The type is saved before the sub-panels write their own fields to the same operator.
		_operator.setScalarType( type );

		// The model-variable panel saves after the constant panel, and both save whatever type is
		// selected.
		_constantPanel.savePanel();
		_modelVarPanel.savePanel();
	}
}
