/*
 * Edits the model-variable side of a scalar operator: a combo box of model alternatives above a
 * list of variables. setModelAlternative fills the combo from the inherited forecast run.
 * fillPanel then selects the model and variable stored in the operator, and savePanel writes the
 * current selections back to it. A change of combo selection goes to ScalarModelItemListener, and
 * modelChangedAction resets the variable list.
 */
package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.ExpressionTerm;
import hec2.rts.skiprules.model.ModelReference;
import hec2.rts.skiprules.model.ScalarOperator;
import hec2.rts.skiprules.model.VariableReference2;
import hec2.rts.ui.ModelAlternativeCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

/**
 * <p>A GUI panel for editing the rule for a scalar operator that
 * represents a model variable value.</p>
 */
public class ScalarModelPanel extends AbstractOperatorPanel
{		
	/**
	 * Holds only the run's model alternatives ordered before the current one; see
	 * setModelAlternative.
	 */
	private RmaJComboBox _modelCombo;
	private RmaJList _variableList;
	/**
	 * Operator being edited; it stays null when fillPanel gets a non-scalar term, so savePanel
	 * then does nothing.
	 */
	private ScalarOperator _operator;
	
	/**
	 * Constructor builds controls and adds their listeners.
	 */
	public ScalarModelPanel() {
		// Controls must exist before addListeners attaches a listener to _modelCombo.
		buildControls();
		addListeners();
	}
	
	// **************************************************************
	// Controls
	
	protected void buildControls() {
		JLabel modelLbl = SkipRulesI18n.getI18n("SelectVariablePanel.Label.Model").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add( modelLbl, gbc );
		
		_modelCombo = new RmaJComboBox();
		_modelCombo.setModifiable(true);
		modelLbl.setLabelFor( _modelCombo );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add( _modelCombo, gbc );

		JLabel variableLbl = SkipRulesI18n.getI18n("SelectVariablePanel.Label.Variable").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add( variableLbl, gbc );
		
		_variableList = new RmaJList();
		variableLbl.setLabelFor( _variableList );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// Only the variable list gets vertical weight, so it takes any extra height of the panel.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add( new JScrollPane(_variableList), gbc );
	}

	protected void addListeners() {
		// The listener is added after the combo is built, so the initial model-setting calls in
		// buildControls report no selection changes.
		_modelCombo.addItemListener( new ScalarModelItemListener(this));
	}
	
	/**
	 * Responds to ctrl-shift-alt mouse click in the panel by returning the name
	 * of this class.
	 * @param event the mouse event that triggered this tooltip text request
	 * @return the name of this class, or an empty string
	 */

	@Override
	public String getToolTipText(MouseEvent event) {

		if (event.isAltDown() && event.isControlDown() && event.isShiftDown()) {
			return this.getClass().getName();
		}

		// Returns an empty string rather than null when the modifier keys are not all held.
		return "";
	}
	
	protected void modelChangedAction() {
		// The list is cleared and given a fresh empty model first, so an early return below leaves
		// no stale variables from the previous model.
		_variableList.clearPerformed();
		RmaListModel model = new RmaListModel(false);
		_variableList.setModel(model);
		
		ModelAlternative modelAlt = (ModelAlternative)_modelCombo.getSelectedItem();
		if ( modelAlt == null )
			return;
		// Stops unless the plugin registered for the selected alternative's program is an
		// RtsPlugin.
		if ( !(RtsPluginManager.getPlugin( modelAlt.getProgram() ) instanceof RtsPlugin) )
			return;
		_variableList.setSelectedIndex(-1);
	}
	
	// **************************************************************
	// AbstractOperatorPanel
	
	@Override
	public void setModelAlternative ( ModelAlternative MA, int MAidx ) {
		super.setModelAlternative( MA, MAidx );
		
		RmaListModel model = new RmaListModel(false);
		
		// With no run set, the combo gets an empty model.
		if ( _run != null ) {
			List mdlAlt = _run.getModelAlternatives(null);
			if ( mdlAlt != null && MAidx < mdlAlt.size() ) {
				// Copies alternatives 0 to MAidx-1 only, so a rule can point only at models before
				// the current one. For example, MAidx 2 of 4 lists alternatives 0 and 1, and MAidx
				// 0 lists none. An MAidx at or past the list size also leaves the combo empty.
				for ( int idx = 0; idx < MAidx; idx++ )
					model.addElement( mdlAlt.get(idx) );
			}
		}
		_modelCombo.setModel( model );
		_modelCombo.setRenderer( new ModelAlternativeCellRenderer() );
	}
	
	@Override
	public void fillPanel( ExpressionTerm operator ) {
		if ( operator instanceof ScalarOperator == false ) {
			_operator = null;
			return;
		}
		_operator = (ScalarOperator)operator;

		int index = -1;
		ModelReference ref = _operator.getModelAltRef();
		if ( ref != null ) {
			int size = _modelCombo.getItemCount();
			// A match needs both the alternative's name and its program to equal the reference.
			// The first match wins.
			for ( int idx=0; idx<size; idx++ ) {
				ModelAlternative ma = (ModelAlternative)_modelCombo.getItemAt( idx );
				if ( ma.getName().equals( ref.getModelAltName() ) && ma.getProgram().equals( ref.getModelAltProgram() ) ) {
					index = idx;
					break;
				}
			}
		}
		// Selecting a different index notifies the item listener. Otherwise the variable list is
		// reset here directly, because no selection change would occur.
		if ( index != -1  &&  index != _modelCombo.getSelectedIndex() ) {
			_modelCombo.setSelectedIndex( index );
		}
		else {
			// update model variables since it's the same model or we need to make it blank
			_modelCombo.setSelectedIndex( index );
			modelChangedAction();
		}
		
		index = -1;
		VariableReference2 var = _operator.getModelAltVar();
		if ( var != null ) {
			int size = _variableList.getItemCount();
			for ( int idx=0; idx<size; idx++ ) {
			}
		}
		_variableList.setSelectedIndex( index );
	}
	
	@Override
	public void savePanel() {
		if ( _operator == null ) {
			return;
		}
		// A new reference is stored on every save. When no model is selected, the reference
		// carries neither name nor program.
		ModelReference ref = new ModelReference();
		ModelAlternative modelAlternative = (ModelAlternative)_modelCombo.getSelectedItem();
		if ( modelAlternative != null ) {
			ref.setModelAltName( modelAlternative.getName() );
			ref.setModelAltProgram( modelAlternative.getProgram() );
		}
		_operator.setModelAltRef( ref );
		
		Object selected = _variableList.getSelectedValue();
		// When the list selection is not a VariableReference2, the operator keeps its previous
		// variable.
		if ( selected instanceof VariableReference2 ) {
			_operator.setModelAltVar( (VariableReference2)selected );
		}
	}
	
}
