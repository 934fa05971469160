package hec2.rts.skiprules.editors;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.ExpressionTerm;
import hec2.rts.skiprules.model.FunctionTerm;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

/**
 * A component used to edit FunctionTerm objects.
 */
public class FunctionsPanel extends AbstractOperatorPanel
{

    private RmaJComboBox _operatorCombo;

    private FunctionTerm _operator;


    public FunctionsPanel()
    {
        buildControls();
        addListeners();
    }

    /**
     * The label and the combo share one row. The label keeps its own width (weightx 0) and the
     * combo takes the spare width.
     */
    protected void buildControls()
    {
        JLabel operatorLabel = SkipRulesI18n.getI18n(
                "OperatorPanel.Label.Operator" ).createJLabel();

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.;
        gc.weighty = 0.;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        add( operatorLabel, gc );


        String[] items = new String[]
        {
            "MAX", "MIN", "AVG"
        };
        _operatorCombo = new RmaJComboBox( items );
        _operatorCombo.setModifiable( true );

        operatorLabel.setLabelFor( _operatorCombo );

        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 1.;
        // A small nonzero weighty gives this row the spare height, so with the NORTHWEST anchor
        // the controls stay at the top instead of being centered.
        gc.weighty = 0.0001;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        add( _operatorCombo, gc );

    }

    protected void addListeners()
    {
    }


    /**
     * Fills the GUI with data for the given operator. Operators that are not
     * FunctionTerm objects are ignored. The operator is kept and updated by
     * savePanel.
     *
     * @param opbase the operator to show
     */
    @Override
    public void fillPanel( ExpressionTerm opbase )
    {
        // Other term types leave the previously filled operator and combo selection unchanged.
        if ( !( opbase instanceof FunctionTerm ) )
        {
            return;
        }

        _operator = ( FunctionTerm ) opbase;

        String itemName = _operator.getFunctionName();
        _operatorCombo.setSelectedItem( itemName );

    }

    /**
     * Saves any changes in this panel to the FunctionTerm object passed to the
     * fillPanel function.
     */
    @Override
    public void savePanel()
    {
        // There is nothing to save until fillPanel has received a FunctionTerm.
        if ( _operator == null )
        {
            return;
        }

        // The shown name is written straight into the held term.
        String itemName = ( String ) _operatorCombo.getSelectedItem();
        _operator.setFunctionName( itemName );
    }



}
