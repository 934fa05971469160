/*
 * A Swing panel that warns that some files are out of date and lets the user choose to upload
 * anyway. The constructor builds all of the layout, so shouldUploadAnyway can be read right after
 * construction.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.util.I18n;

import hec2.rts.plugins.teaming.g;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;

public class UploadFolderAction$NotLatestVersionUploadPanel extends JPanel
{
	private String _program;
	private List<String> _outOfDateFiles;
	private JCheckBox _uploadAnywayCheck;

	
	public UploadFolderAction$NotLatestVersionUploadPanel(UploadFolderAction uploadAction, String program, List outOfDateFiles)
	{
		super(new GridBagLayout());
		_program = program;
		_outOfDateFiles = outOfDateFiles;
		buildLayout();
	}

	private void buildLayout()
	{
		I18n i18n = g.getI18n("Msg.OutOfDate");
		StringBuilder sb = new StringBuilder();
		// Every name, including the last, is followed by a <br>; the breaks render only if the
		// Msg.OutOfDate text makes the label HTML.
		for(int i = 0; i < _outOfDateFiles.size(); i++)
		{
			// The list is raw, so a non-String entry throws a ClassCastException here.
			sb.append((String) _outOfDateFiles.get(i));
			sb.append("<br>");
		}

		// The program is the first format argument and the joined file names are the second.
		JLabel lab = new JLabel(i18n.format(_program, sb.toString()));
		
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        // REMAINDER with RELATIVE placement puts the label alone on its own row, stretched
        // horizontally by weightx 1 and HORIZONTAL fill.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;

        add(lab, gbc);
        
        i18n = g.getI18n("CheckBox.Upload.Anyway");
      	_uploadAnywayCheck = i18n.createJCheckBox();

        // The same constraints object is reused, because GridBagLayout keeps its own copy of the
        // constraints on each add.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // NONE fill and zero weight keep the checkbox at its natural size, anchored to the left.
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_uploadAnywayCheck, gbc);
	}

	/**
	 * Would we like to upload anyway?
	 */
	public boolean shouldUploadAnyway()
	{
		// This reads the checkbox state at call time rather than a value saved when the panel was
		// built.
		return _uploadAnywayCheck.isSelected();
	}
}
