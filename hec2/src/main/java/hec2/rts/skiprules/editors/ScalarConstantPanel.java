package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.model.ExpressionTerm;
import hec2.rts.skiprules.model.ScalarOperator;
import hec2.rts.skiprules.i18n.SkipRulesI18n;

import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;

/**
 * <p>A GUI panel for editing the rule for a scalar operator that
 * represents a constant.</p>
 */
public class ScalarConstantPanel extends AbstractOperatorPanel
{		
	private RmaJDecimalField _constantFld;
	private ScalarOperator _operator;
	
	/**
	 * Constructor builds controls and adds their listeners.
	 */
	public ScalarConstantPanel() {
		// The controls must exist first, because fillPanel, getConstant and setConstant use
		// _constantFld.
		buildControls();
		addListeners();
	}
	
	// **************************************************************
	// Controls
	
	protected void buildControls() {
		JLabel constantLbl = SkipRulesI18n.getI18n("ConstantPanel.Label.Constant").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add( constantLbl, gbc );
		
		_constantFld = new RmaJDecimalField();
		constantLbl.setLabelFor( _constantFld );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// A small non-zero weight gives this row the spare vertical height, which keeps the label
		// and field at the top instead of centred.
		gbc.weighty = 0.0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add( _constantFld, gbc );
	}

	protected void addListeners() {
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
	public void fillPanel(ExpressionTerm operator) {
		// A term that is not scalar clears _operator, so a later savePanel writes nothing.
		if ( operator instanceof ScalarOperator == false ) {
			_operator = null;
			return;
		}
		_operator = (ScalarOperator)operator;
		double constant = _operator.getConstantValue();
		_constantFld.setValue( constant );
	}
	
	@Override
	public void savePanel() {
		if ( _operator == null ) {
			return;
		}
		// Writes whatever the field shows, even if it was never edited.
		_operator.setConstantValue( getConstant() );
	}
	
	// **************************************************************
	// Utility methods
	
	/**
	 * Get the value currently displayed in the panel.
	 * @return constant value
	 */
	public double getConstant() {
		return _constantFld.getValue();
	}
	
	/**
	 * Set the constant value to display.
	 * @param constant value to display
	 */
	public void setConstant( double constant ) {
		_constantFld.setValue( constant );
	}
	
}
