/*
 * Edits the current project's description and unit system and shows its name, which the form never
 * changes. The constructor leaves the fields empty, so fillForm must run before the dialog is
 * shown, and the widgets keep whatever was last loaded or typed. OK writes the fields back through
 * saveForm and hides the dialog, while Cancel only hides it, so edits are dropped unless OK is
 * pressed. Both methods look up Project.getCurrentProject each time and do nothing when there is
 * none.
 */
package hec2.watershed.client;

import com.rma.model.Project;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Shows the current watershed's properties: its name, its description and the unit system its
 * values are drawn and shown in; OK keeps the changes.
 */
public class ProjectPropertiesDialog2 extends JDialog
{
	private static final long serialVersionUID = 1L;

	private final JLabel _nameLbl = new JLabel();
	private final JTextField _descFld = new JTextField(30);
	private final JRadioButton _englishBtn = new JRadioButton("English");
	private final JRadioButton _siBtn = new JRadioButton("SI");

	public ProjectPropertiesDialog2(JFrame owner, boolean modal) {
		super(owner, "Watershed Properties", modal);
		// The group makes the two unit buttons exclusive, so saveForm can read the SI button alone
		// to choose the unit.
		ButtonGroup units = new ButtonGroup();
		units.add(_englishBtn);
		units.add(_siBtn);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel("Name:"), gbc);
		gbc.gridx = 1;
		panel.add(_nameLbl, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		panel.add(new JLabel("Description:"), gbc);
		gbc.gridx = 1;
		panel.add(_descFld, gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		panel.add(new JLabel("Units:"), gbc);
		JPanel unitPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		unitPanel.add(_englishBtn);
		unitPanel.add(_siBtn);
		gbc.gridx = 1;
		panel.add(unitPanel, gbc);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			saveForm();
			setVisible(false);
		});
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Fills the form from the current watershed. */
	public void fillForm() {
		Project project = Project.getCurrentProject();
		if (project == null) {
			return;
		}
		_nameLbl.setText(project.getName());
		_descFld.setText(project.getDescription());
		// Any unit system other than SI shows as English, so saving then writes English back.
		if (project.getUnitSystem() == Project.UNITS_SI) {
			_siBtn.setSelected(true);
		} else {
			_englishBtn.setSelected(true);
		}
	}

	private void saveForm() {
		Project project = Project.getCurrentProject();
		if (project == null) {
			return;
		}
		project.setDescription(_descFld.getText());
		project.setUnitSystem(_siBtn.isSelected() ? Project.UNITS_SI : Project.UNITS_ENGLISH);
		// The project is marked modified on every OK, even when nothing was edited.
		project.setModified(true);
	}
}
