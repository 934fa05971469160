/*
 * Shows a modal dialog that lets the user pick the time interval of an MfpAlternative from a fixed
 * list of minute and hour steps. Building the controls fills the combo and preselects the
 * alternative's current interval. OK writes the picked interval into the alternative, marks it
 * modified, hides the dialog and then asks the owning MfpAlternativeEditor to refresh; Cancel only
 * records the cancel, which callers read through isCancelled.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.lang.TimeStep;

import hec2.rts.plugins.standalone.impl.mfp.client.MfpPluginI18n;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

/**
 * Dialog that lets the user select the time interval of an MFP alternative.
 */
public class SelectTimeStepDialog extends RmaJDialog{
    private JLabel _timeStepLabel;
    private RmaJComboBox _timeStepCombo;
    private JPanel _buttonPanel;
    private JButton _okButton;
    private JButton _cancelButton;
    
    private MfpAlternativeEditor _altEditor;
    private MfpAlternative _mfpAlt;
    private boolean _isCancelled;

    /**
     * The editor is both the modal owner and the object told to refresh after OK, and the
     * alternative must be non-null because building the controls reads its interval.
     */
    public SelectTimeStepDialog(MfpAlternativeEditor altEditor, MfpAlternative alt) {
        super(altEditor, true);
        _altEditor = altEditor;
        _mfpAlt = alt;
        _isCancelled = false;
        buildControls();
    }
    
    private void buildControls()
    {
        // One constraints object is reused for every cell, so each later component inherits any
        // value not reset before it.
        GridBagConstraints gbc;
        getContentPane().setLayout(new GridBagLayout());
        this.setTitle(MfpPluginI18n.getI18n("Plugin.MFP.SelectTimeStep.Title").getText());
        
        gbc = new GridBagConstraints();
        
        _timeStepLabel = MfpPluginI18n.getI18n("Plugin.MFP.SelectTimeStep.ComboLabel").createJLabel();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        
        getContentPane().add(_timeStepLabel, gbc);
        
        _timeStepCombo = new RmaJComboBox(new RmaListModel(false));
        
        _timeStepLabel.setLabelFor(_timeStepCombo);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        
        getContentPane().add(_timeStepCombo, gbc);
        
        _buttonPanel = new JPanel(new GridBagLayout());
        // gridx is still 1 here, so the button panel sits under the combo; the same constraints
        // then place OK and Cancel in columns 1 and 2 of the panel's own grid.
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.insets = RmaInsets.insets(5,5,5,5);
        getContentPane().add(_buttonPanel, gbc);

        _okButton = MfpPluginI18n.getI18n("Plugin.MFP.OK.Button").createJButton();
        gbc.insets = RmaInsets.insets(0,5,0,5);
        gbc.gridx = 1;
        _buttonPanel.add(_okButton, gbc);
        
        _cancelButton = MfpPluginI18n.getI18n("Plugin.MFP.Cancel.Button").createJButton();
        gbc.insets = RmaInsets.insets(0,5,0,5);
        gbc.gridx = 2;
        _buttonPanel.add(_cancelButton, gbc);
        
        // Lets Cancel take the click even when the focused component's input verifier would refuse
        // to give up focus.
        _cancelButton.setVerifyInputWhenFocusTarget(false);
        
        _cancelButton.addActionListener(
        new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent e) 
            {
                 cancelButtonAction();
            }
        });
        
        _okButton.addActionListener(
        new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButtonAction();
            }
        });

        fillTimeStepCombo();
        
        pack();
    }
    
    private void fillTimeStepCombo()
    {
        // increment type 1 = minutes, 2 = hours
        List<String> timeStepList = new ArrayList<String>();
        timeStepList.add(TimeStep.getTimeStepString(5, 1));
        timeStepList.add(TimeStep.getTimeStepString(10, 1));
        timeStepList.add(TimeStep.getTimeStepString(15, 1));
        timeStepList.add(TimeStep.getTimeStepString(20, 1));
        timeStepList.add(TimeStep.getTimeStepString(30, 1));
        timeStepList.add(TimeStep.getTimeStepString(1, 2));
        timeStepList.add(TimeStep.getTimeStepString(2, 2));
        timeStepList.add(TimeStep.getTimeStepString(3, 2));
        timeStepList.add(TimeStep.getTimeStepString(6, 2));
        timeStepList.add(TimeStep.getTimeStepString(12, 2));
        timeStepList.add(TimeStep.getTimeStepString(24, 2));
        
        RmaListModel listModel = (RmaListModel)_timeStepCombo.getModel();
        listModel.clear();
        listModel.setAll(timeStepList);
        
        // Builds the alternative's current step as text and selects the first entry equal to it
        // ignoring case; if none match, no index is set here.
        String currentStep = TimeStep.getTimeStepString(_mfpAlt.getTimeInterval(),
                _mfpAlt.getTimeIncrementType());
        for (int index = 0; index < timeStepList.size(); index++)
        {
            if (currentStep.equalsIgnoreCase(timeStepList.get(index)))
            {
                _timeStepCombo.setSelectedIndex(index);
                break;
            }
        }
    }
    
    private void cancelButtonAction()
    {
        _isCancelled = true;
        this.setVisible(false);
    }
    
    private void okButtonAction()
    {
        _isCancelled = false;
        String timeString = (String)_timeStepCombo.getSelectedItem();
        
        // The chosen text is split back into the count and increment type that
        // TimeStep.getTimeStepString was given when the list was built.
        int timeStep = TimeStep.getTimeStep(timeString);
        int timeIncrement = TimeStep.getTimeIncrement(timeString);
        _mfpAlt.setTimeInterval(timeStep, timeIncrement);
        _mfpAlt.setModified(true);
        this.setVisible(false);
        // The editor is refreshed only after the alternative holds the new interval and the dialog
        // is hidden.
        _altEditor.updateTimeInterval();
    }
    
    /**
     * False after OK and before any button is pressed; true only after Cancel.
     */
    public boolean isCancelled()
    {
        return _isCancelled;
    }
}
