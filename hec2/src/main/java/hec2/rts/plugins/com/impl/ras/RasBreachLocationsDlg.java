/*
 * Read-only dialog for browsing the breach locations of model alternatives from the RAS plugin.
 * The constructor builds a two-column grid of labels and fields, registers item listeners on both
 * combo boxes and a close listener on the command panel, then fills the model alternative combo
 * from the plugin. A change of model alternative swaps in that alternative's breach locations
 * through modelAltComboAction. A change of breach location copies its river, reach, node, station
 * and trigger water surface elevation into the fields through breachLocComboAction and
 * showLocation.
 */
package hec2.rts.plugins.com.impl.ras;

import hec2.plugin.model.ModelAlternative;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 * This dialog will be used to display read only detailed information about the
 * different breach locations for various model alternatives.
 *
 */
public class RasBreachLocationsDlg extends RmaJDialog {

    private RmaJComboBox _modelAltCombo;
    private RmaJComboBox _breachLocCombo;
    private RmaJTextField _riverFld;
    private RmaJTextField _reachFld;
    private RmaJTextField _nodeFld;
    private RmaJDecimalField _stationFld;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Source of both the model alternatives and their breach locations. modelAltComboAction
     * tolerates null, but the constructor calls fillModelAlternatives, which dereferences it
     * unchecked, so a dialog must be built with a non-null plugin.
     */
    private RASPlugin _rasPlugin;
    private RmaJDecimalField _triggerWseFld;

    /**
     * Creates the breach locations dialog.
     */
    public RasBreachLocationsDlg(Frame parent, RASPlugin rasPlugin) {
        super(parent, false);
        _rasPlugin = rasPlugin;
        // Controls must be built before addListeners runs, because the listeners attach to the
        // combo boxes and command panel created here.
        buildControls();
        addListeners();
        fillModelAlternatives();		// fill model combo with RAS model alternatives
        // Pack before positioning so that setLocationRelativeTo centres the dialog using its final
        // packed size.
        pack();
        setLocationRelativeTo(getParent());
        setSizeAndLocation();
    }

    private void buildControls() {
        getContentPane().setLayout(new GridBagLayout());
        setTitle("RAS Breach Locations");

        // Each row pairs a label in column 0 with weightx 0 and a field in column 1 with weightx
        // 1. Only the fields widen when the dialog is resized, and rows 0 through 6 follow the
        // order of the fields.
        JLabel label = new JLabel("Model Alternative:");
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, c);

        _modelAltCombo = new RmaJComboBox();
        label.setLabelFor(_modelAltCombo);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_modelAltCombo, c);

        label = new JLabel("Breach Location:");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, c);

        _breachLocCombo = new RmaJComboBox();

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_breachLocCombo, c);

        label = new JLabel("River:");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, c);

        _riverFld = new RmaJTextField();
        // All detail fields are made non-editable, so the dialog only displays values and never
        // writes back to a breach location.
        _riverFld.setEditable(false);
        label.setLabelFor(_riverFld);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_riverFld, c);

        label = new JLabel("Reach:");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, c);

        _reachFld = new RmaJTextField();
        _reachFld.setEditable(false);
        label.setLabelFor(_reachFld);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_reachFld, c);

        label = new JLabel("Node Name:");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, c);

        _nodeFld = new RmaJTextField();
        _nodeFld.setEditable(false);
        label.setLabelFor(_nodeFld);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 4;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_nodeFld, c);

        label = new JLabel("Station:");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, c);

        _stationFld = new RmaJDecimalField();
        _stationFld.setEditable(false);
        label.setLabelFor(_stationFld);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 5;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_stationFld, c);

        label = new JLabel("Trigger WSE:");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 6;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, c);

        _triggerWseFld = new RmaJDecimalField();
        _triggerWseFld.setEditable(false);
        label.setLabelFor(_triggerWseFld);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 6;
        c.weightx = 1.0;
        // This is the only component given a nonzero weighty. Any extra height therefore goes to
        // row 6, and the NORTHWEST anchor keeps the field at the top of that row, which pushes the
        // command panel to the bottom of the dialog.
        c.weighty = 0.001;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_triggerWseFld, c);

        _cmdPanel = new ButtonCmdPanel(256);

        c = new GridBagConstraints();
        c.gridx = 0;
        // Rows 7 to 19 are empty and take no space in GridBagLayout, so gridy 20 simply places the
        // panel below the last field row. gridwidth 2 lets it span both the label and field
        // columns.
        c.gridy = 20;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_cmdPanel, c);
    }

    private void addListeners() {
        _modelAltCombo.addItemListener(new ModelAltComboListener(this));
        _breachLocCombo.addItemListener(new BreachLocComboListener(this));
        _cmdPanel.addCmdPanelListener(new BreachLocDlgCloseListener(this));
    }

    /**
     * This method is called to display the currently selected breach location.
     */
    protected void breachLocComboAction() {
        // The combo's model is built from the list returned by getBreachLocations, so its items
        // are cast to BreachLocation. The selection can be null when that list is empty, and
        // showLocation handles that case.
        hec2.plugin.model.BreachLocation rasData = (hec2.plugin.model.BreachLocation) _breachLocCombo.getSelectedItem();
        showLocation(rasData);
    }

    /**
     * This method displays the passed breach location info to the UI.
     */
    private void showLocation(hec2.plugin.model.BreachLocation rasData) {
        // With no breach location, all five detail fields are cleared, so values from the previous
        // selection do not remain on screen.
        if (rasData == null) {
            _reachFld.setText("");
            _riverFld.setText("");
            _stationFld.setText("");
            _nodeFld.setText("");
            _triggerWseFld.setText("");
            return;
        }

        _reachFld.setText(rasData.getReachName());
        _riverFld.setText(rasData.getRiverName());
        // The station and trigger elevation go through setValue on the decimal fields, so they are
        // shown as numbers rather than as raw strings.
        _stationFld.setValue(rasData.getRiverStation());

        // A breach location may have no node name. An empty string is shown in that case instead
        // of passing null to the text field.
        if (rasData.getNodeName() != null) {
            _nodeFld.setText(rasData.getNodeName());
        } else {
            _nodeFld.setText("");
        }

        double d = rasData.getTriggerWS();
        _triggerWseFld.setValue(d);
    }

    /**
     * This method is called when the model alternative combo box selection
     * changes. The breach locations for the currently selected model
     * alternative are filled.
     */
    protected void modelAltComboAction() {
        // Without a plugin there is nothing to look up, so the breach location combo keeps
        // whatever model it already had.
        if (_rasPlugin == null) {
            return;
        }
        ModelAlternative selModelAlt = (ModelAlternative) _modelAltCombo.getSelectedItem();
        // A null selection gets a fresh empty model. This ensures that breach locations belonging
        // to a previously selected alternative never stay in the combo.
        if (selModelAlt != null) {
            List<hec2.plugin.model.BreachLocation> breachLocs = _rasPlugin.getBreachLocations(selModelAlt);
            RmaListModel listModel = new RmaListModel(true, breachLocs);
            _breachLocCombo.setModel(listModel);
        } else {
            RmaListModel listModel = new RmaListModel(true);
            _breachLocCombo.setModel(listModel);
        }
    }

    private void fillModelAlternatives() {
        List<ModelAlternative> modelAlts = _rasPlugin.getModelAlternatives(null);
        RmaListModel listModel = new RmaListModel(true, modelAlts);
        _modelAltCombo.setModel(listModel);
    }

    private void setSizeAndLocation() {
        System.out.println("setSizeAndLocation TODO implement me");
    }
}
