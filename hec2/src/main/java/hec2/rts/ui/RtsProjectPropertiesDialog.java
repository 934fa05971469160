/*
 * Project properties dialog that adds a read-only project time zone row below the superclass form
 * and fills it from the project.
 */
package hec2.rts.ui;

import com.rma.model.Project;
import com.rma.ui.ProjectPropertiesDialog;

import client.RtsI18n;

import hec2.rts.model.Watershed;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.TimeZone;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

@SuppressWarnings("serial")
public class RtsProjectPropertiesDialog extends ProjectPropertiesDialog
{
    private RmaJTextField _projectTzTxt;
    
    public RtsProjectPropertiesDialog(Frame parent, Project project)
    {
        super(parent, project);
    }
    
    @Override
    protected void buildControls()
    {
        super.buildControls();
        
        //  Build display for the project time zone
        JLabel v_tzLbl = RtsI18n.getI18n("ProjectDialog.TzLabel").createJLabel();
        // The label goes at fixed row 17, column 0 of the content pane's grid.
        GridBagConstraints con = new GridBagConstraints();
        con.gridx = 0;
        con.gridy = 17;
        con.gridheight = 1;
        con.gridwidth = 1;
        con.anchor = GridBagConstraints.NORTHWEST;
        con.fill = GridBagConstraints.NONE;
        con.weightx = 0.0;
        con.weighty = 0.0;
        con.insets = RmaInsets.INSETS5505;
        this.getContentPane().add(v_tzLbl, con);
        _projectTzTxt = new RmaJTextField();
        // Display only: the user can neither edit nor modify the zone.
        _projectTzTxt.setEditable(false);
        _projectTzTxt.setModifiable(false);
        // The same constraints are reused with only column, fill and weight changed, so the field
        // shares the label's row and stretches across it.
        con.gridx = 1;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1.0;
        this.getContentPane().add(_projectTzTxt, con);
    }

    @Override
    protected void fillForm(Project project)
    {
        super.fillForm(project);
        
        // A null project still runs the superclass fill first.
        if (project == null) return;
        
        // The project must be a Watershed here, or the cast throws.
        TimeZone projectTz = ((Watershed)project).getTimeZone();
        // A null time zone leaves the field's text unchanged.
        if (projectTz != null) {
            _projectTzTxt.setText(projectTz.getDisplayName());
        }
    }
}
