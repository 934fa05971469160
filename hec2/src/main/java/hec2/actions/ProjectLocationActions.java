/*
 * Collects a name and a folder for a new watershed location in a modal confirm dialog, shows the
 * dialog again until both are valid or the user cancels, then registers the location with the
 * location manager. The folder field starts at the options page's default directory, and a browse
 * button fills it from a directory chooser.
 */
package hec2.actions;

import com.rma.model.ProjectLocationManager;

import hec2.client.ProjectLocationsOptionsPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Actions on the watershed locations, the folders that hold watersheds.
 */
public class ProjectLocationActions
{
	/**
	 * Asks for a new location's name and folder, and adds the location; the folder is created
	 * when it does not exist. The folder offered first is the options' default directory.
	 */
	public void displayCreateProjectLocationDialog(Component parent) {
		JTextField nameFld = new JTextField(20);
		String dir = ProjectLocationsOptionsPage.getDefaultDirectoryLocation();
		// A null default leaves the field blank, so the user must type or browse a folder.
		JTextField dirFld = new JTextField(dir == null ? "" : dir, 30);
		JButton browse = new JButton("...");
		browse.addActionListener(e -> {
			// The chooser opens at whatever the field holds now, so a typed path becomes the
			// starting folder.
			JFileChooser jfc = new JFileChooser(dirFld.getText());
			jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (jfc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
				dirFld.setText(jfc.getSelectedFile().getAbsolutePath());
			}
		});
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel("Name:"), gbc);
		gbc.gridx = 1;
		panel.add(nameFld, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		panel.add(new JLabel("Directory:"), gbc);
		gbc.gridx = 1;
		panel.add(dirFld, gbc);
		gbc.gridx = 2;
		panel.add(browse, gbc);

		// The same panel is shown on each pass, so typed values survive an error message; Cancel
		// or closing the dialog ends the loop and adds nothing.
		while (JOptionPane.showConfirmDialog(parent, panel, "Create Watershed Location", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			String name = nameFld.getText().trim();
			String directory = dirFld.getText().trim();
			// Both values are trimmed first, so a name of only spaces counts as empty.
			if (name.isEmpty() || directory.isEmpty()) {
				JOptionPane.showMessageDialog(parent, "Enter a name and a directory.", "Create Watershed Location",
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			File folder = new File(directory);
			// An existing folder is used as it is; otherwise mkdirs also creates any missing
			// parent folders, and if that fails the dialog reopens.
			if (!folder.isDirectory() && !folder.mkdirs()) {
				JOptionPane.showMessageDialog(parent, "Cannot create the directory " + directory, "Create Watershed Location",
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// The absolute path is stored, so a relative entry is resolved against the current
			// working folder at this moment.
			ProjectLocationManager.addProjectLocation(name, folder.getAbsolutePath());
			return;
		}
	}
}
