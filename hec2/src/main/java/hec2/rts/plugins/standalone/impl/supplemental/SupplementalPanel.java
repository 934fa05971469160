/*
 * The editor tab for one supplemental alternative: a file chooser for the program to run, filtered
 * to .bat and .exe, above a scrolling text area for its arguments. fillPanel copies an
 * alternative's program name and arguments into the fields and remembers that alternative.
 * savePanel writes the fields back into the given alternative, or into the remembered one when the
 * argument is not a SupplementalPluginAlt, then marks it modified and saves it to disk.
 */
package hec2.rts.plugins.standalone.impl.supplemental;

import com.rma.swing.RmaFileChooserField;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextArea;
import rma.util.RMAFilenameFilter;

public class SupplementalPanel extends AbstractEditorPanel {

    private RmaFileChooserField _programSpecFld;
    private RmaJTextArea _argsTxt;

    private String _tabName;
    /**
     * The last alternative shown by fillPanel, and the fallback target for savePanel.
     */
    private SupplementalPluginAlt _alt;

    private static final Logger LOGGER = Logger.getLogger(SupplementalPanel.class.getName());

	/**
	 * Creates a new instance of SupplementalPanel
	 */
	public SupplementalPanel() 
    {
		super(new GridBagLayout());
        buildControls();
        addListeners();
	}

    private void buildControls() 
    {
        _tabName = SupplementalPluginI18n.getI18n("Plugin.Supplemental.Tab.Name").getText();

        JLabel label = SupplementalPluginI18n.getI18n("Plugin.Supplemental.Panel.Exe.Label").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);

        _programSpecFld = new RmaFileChooserField();
        List filters = new ArrayList();
        String strFilter = SupplementalPluginI18n.getI18n("Plugin.Supplemental.Panel.Bat.Filter").getText();
        filters.add(new RMAFilenameFilter("bat", strFilter));
        strFilter = SupplementalPluginI18n.getI18n("Plugin.Supplemental.Panel.Exe.Filter").getText();
        filters.add(new RMAFilenameFilter("exe", strFilter));
        _programSpecFld.setFilters(filters);


        label.setLabelFor(_programSpecFld);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        // The tiny weighty gives this row almost no extra height, so the argument area below, with
        // weighty 2, takes nearly all of it.
        gbc.weighty = .001;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_programSpecFld, gbc);


        label = SupplementalPluginI18n.getI18n("Plugin.Supplemental.Panel.Argument.Label").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 0.;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);

        // Ten rows by five columns is only the preferred size; fill BOTH below lets the scroll
        // pane grow with the dialog.
        _argsTxt = new RmaJTextArea(10,  5);
        _argsTxt.setEditable(true);

        // New constraints, so no setting from the label rows carries over to the text area.
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.;
        gbc.weighty = 2.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(new JScrollPane(_argsTxt), gbc);
    }

    private void addListeners() 
    {
        // TODO: ActionListeners
        LOGGER.log(Level.FINE, "addListeners TODO implement me");
    }

    public String getTabname() 
    {
        return _tabName;
    }

    public void fillPanel(NamedType dobj) 
    {
        // Any other NamedType is ignored, and both the fields and _alt keep their previous values.
        if (!(dobj instanceof SupplementalPluginAlt)) {
            return;
        }

        _alt = (SupplementalPluginAlt)dobj;

        String strProgram = _alt.getProgramName();
        // A null program name or null argument text shows as an empty field.
        if (strProgram == null) {
            strProgram = "";
        }
        _programSpecFld.setText(strProgram);

        String strArgs = _alt.getUserSpecifiedProgramArgs();
        if (strArgs == null) {
            strArgs = "";
        }
        _argsTxt.setText(strArgs);
    }

    public boolean savePanel(NamedType dobj) 
    {
        SupplementalPluginAlt alt;
        if (dobj instanceof SupplementalPluginAlt) {
            alt = (SupplementalPluginAlt)dobj;
        }
        else {
            alt = _alt;
        }

        // With neither a matching argument nor an earlier fillPanel there is no alternative to
        // write into, and success is still reported.
        if (alt == null) {
            // Don't have an alternative to save into
            return true;
        }

        alt.setProgramName(_programSpecFld.getPath());
        alt.setUserSpecifiedProgramArgs(_argsTxt.getText());

        // The modified flag is set and the data saved at once, so the change reaches disk without
        // waiting for saveProject.
        alt.setModified(true);
        alt.saveData();

        return true;
    }

}
