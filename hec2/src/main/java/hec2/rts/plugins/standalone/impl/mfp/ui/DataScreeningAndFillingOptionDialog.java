/*
 * Lets the user choose the default precipitation and temperature fill methods of the alternative
 * being edited. The constructor lays out two label-and-combo rows plus OK and Cancel, then
 * fillPanel selects the alternative's current defaults in the combos. OK writes both selections
 * back into the alternative's data filling options, marks the editor modified and disposes the
 * dialog. Cancel disposes it without writing anything, so any changes made in the combos are
 * dropped.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

public class DataScreeningAndFillingOptionDialog extends RmaJDialog
{
    private MfpAlternativeEditor _editor;
    private RmaJLabel _defaultPrecipLabel = new RmaJLabel("Default Precipitation Fill Option:");
    private RmaJLabel _defaultTempLabel = new RmaJLabel("Default Temperature Fill Option:");
    private RmaJComboBox<MissingDataManager.MissingFillDataMethod> _defaultPrecipCombo;
    private RmaJComboBox<MissingDataManager.MissingFillDataMethod> _defaultTempCombo;
    private RmaJButton _okButton = new RmaJButton("OK");
    private RmaJButton _cancelButton = new RmaJButton("Cancel");

    public DataScreeningAndFillingOptionDialog(MfpAlternativeEditor editor, boolean modal)
    {
       super(editor);
       setTitle("Default Data Screening and Filling");
       _editor = editor;
       setModal(modal);

       // buildControls creates both combo boxes, so it must run before fillPanel, which would
       // otherwise dereference null fields.
       buildControls();
       fillPanel();
    }

    private void buildControls()
    {
        setSize(400, 100);
        setLocation();
        // The field panel gets weight 1.0 in both directions and the button panel 0.0, so extra
        // space goes to the fields.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.gridwidth = 2;
        gbc.gridy = 0;
        gbc.weighty = 1.0;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        RmaJPanel panel = new RmaJPanel();
        panel.setLayout(new GridBagLayout());
        add(panel, gbc);

        // Labels in column 0 have no horizontal weight and combos in column 1 have weight 1.0, so
        // the combos take any extra width.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        gbc.gridy = 0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(10,0,0,5);
        panel.add(_defaultPrecipLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.gridy = 0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(10,0,0,5);
        // Both combos are filled from the same method list, called with false here and with true
        // for temperature.
        _defaultPrecipCombo = new RmaJComboBox(MissingDataManager.MissingFillDataMethod.getGriddedObjectArray(false));
        panel.add(_defaultPrecipCombo, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        gbc.gridy = 1;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(10,0,0,5);
        panel.add(_defaultTempLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.gridy = 1;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(10,0,0,5);
        _defaultTempCombo = new RmaJComboBox(MissingDataManager.MissingFillDataMethod.getGriddedObjectArray(true));
        panel.add(_defaultTempCombo, gbc);

        // add ok and cancel button in a second JPanel
        panel = new RmaJPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        gbc.gridwidth = 2;
        gbc.gridy = 1;
        gbc.weighty = 0.0;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.setLayout(new GridBagLayout());
        add(panel, gbc);

        // OK sits in column 0 with weight 1.0 and a SOUTHEAST anchor, which pushes it right, next
        // to Cancel in column 1.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.gridy = 0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.insets = RmaInsets.insets(10,0,0,5);
        panel.add(_okButton, gbc);
        _okButton.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
               // getSelectedItem returns Object, so each choice is cast back to
               // MissingFillDataMethod before it is stored. Both defaults are written together on
               // OK only.
               _editor.getAlternative().getDataFillingOptions().setDefaultPrecipitationFillMethod((MissingDataManager.MissingFillDataMethod)_defaultPrecipCombo.getSelectedItem());
               _editor.getAlternative().getDataFillingOptions().setDefaultTemperatureFillMethod((MissingDataManager.MissingFillDataMethod)_defaultTempCombo.getSelectedItem());
               // Flags the editor as modified after the alternative's options change, then closes
               // the dialog.
               _editor.setModified(true);
               dispose();
           }
        });
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.weightx = 0.0;
        gbc.gridy = 0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.insets = RmaInsets.insets(10,0,0,5);
        panel.add(_cancelButton, gbc);
        _cancelButton.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
               // Closes without touching the alternative.
               dispose();
           }
        });
    }

    /**
     * Public, so it can be called again to reload both combos from the alternative's current
     * defaults.
     */
    public void fillPanel()
    {
        _defaultPrecipCombo.setSelectedItem(_editor.getAlternative().getDataFillingOptions().getDefaultPrecipitationFillMethod());
        _defaultTempCombo.setSelectedItem(_editor.getAlternative().getDataFillingOptions().getDefaultTemperatureFillMethod());
    }

}
