/*
 * Modal dialog that fills a combo with the manager's project locations and, for the selected
 * location, lists the project files found in each direct subfolder of its project directory.
 * Changing the location refills the list. Choosing a file enables Open; Open or a double-click
 * hides the dialog with the canceled flag cleared, while Cancel hides it with the flag set. The
 * caller reads isCanceled and getSelectedProject after the modal setVisible returns. Naming the
 * current project refills the list without that project's file.
 */
package hec2.client;

import com.rma.client.Browser;
import com.rma.model.ProjectLocationManager;
import com.rma.model.ProjectLocation;
import com.rma.model.Project;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Picks a watershed to open: the user chooses a watershed location, then one of the watersheds
 * found in that location's project directory (each a folder that holds a project file).
 */
public class OpenProjectDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private final JComboBox<ProjectLocation> _locationCombo = new JComboBox<>();
	private final DefaultListModel<File> _projectListModel = new DefaultListModel<>();
	private final JList<File> _projectList = new JList<>(_projectListModel);
	private final JButton _openButton = new JButton("Open");
	/**
	 * Starts true, so closing the window by its frame button, which never calls close, reads as
	 * cancelled.
	 */
	private boolean _canceled = true;
	private String _currentProject;

	public OpenProjectDialog(Frame owner) {
		super(owner, "Open Watershed", true);
		buildControls();
		// Entries that are not ProjectLocation instances are skipped.
		List<?> locations = ProjectLocationManager.getProjectLocations(false);
		for (Object loc : locations) {
			if (loc instanceof ProjectLocation) {
				_locationCombo.addItem((ProjectLocation) loc);
			}
		}
		// Fills the list for whichever location the combo holds after the additions; with no
		// locations the list stays empty.
		fillProjects();
		pack();
		setLocationRelativeTo(owner);
	}

	private void buildControls() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel("Watershed Location:"), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(_locationCombo, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		JScrollPane scroll = new JScrollPane(_projectList);
		scroll.setPreferredSize(new java.awt.Dimension(350, 200));
		panel.add(scroll, gbc);

		_locationCombo.addActionListener(e -> fillProjects());
		// Open is enabled only while a file is selected, so close(false) from the button always
		// leaves a selection to read.
		_projectList.addListSelectionListener(e -> _openButton.setEnabled(_projectList.getSelectedValue() != null));
		_projectList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && _projectList.getSelectedValue() != null) {
					close(false);
				}
			}
		});
		JButton cancel = new JButton("Cancel");
		// Disabled at first because the list starts with nothing selected.
		_openButton.setEnabled(false);
		_openButton.addActionListener(e -> close(false));
		cancel.addActionListener(e -> close(true));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(_openButton);
		buttons.add(cancel);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	private void close(boolean canceled) {
		_canceled = canceled;
		// The dialog is only hidden, not disposed, so its selection can still be read once the
		// modal setVisible call returns.
		setVisible(false);
	}

	/** Lists the project files found one folder below the selected location's project directory. */
	private void fillProjects() {
		// Cleared first, so a location with no directory, or one that cannot be listed, shows an
		// empty list instead of the previous location's files.
		_projectListModel.clear();
		ProjectLocation loc = getSelectedProjectLocation();
		if (loc == null || loc.getProjectDirectory() == null) {
			return;
		}
		// With no browser, ext is null and every file matches. Otherwise both sides are
		// lowercased, so a file named Basin.PRJ matches the extension prj.
		String ext = Browser.getBrowser() == null ? null : Browser.getBrowser().getProjectFileExtension();
		// listFiles returns null when the path is not a readable directory.
		File[] dirs = new File(loc.getProjectDirectory()).listFiles(File::isDirectory);
		if (dirs == null) {
			return;
		}
		// Folders are sorted by path, so the list order does not depend on the file system; files
		// within one folder keep their listing order.
		java.util.Arrays.sort(dirs);
		for (File dir : dirs) {
			File[] files = dir.listFiles(f -> f.isFile() && (ext == null || f.getName().toLowerCase().endsWith("." + ext.toLowerCase())));
			if (files != null) {
				for (File f : files) {
					// Before a current project is named, every matching file is listed; after
					// that, a file whose absolute path equals the open project's project file is
					// skipped.
					if (_currentProject == null || !f.getAbsoluteFile().equals(new File(Project.getCurrentProject().getProjectFile().getPath()).getAbsoluteFile())) {
						_projectListModel.addElement(f);
					}
				}
			}
		}
	}

	/** Names the open watershed, which is left out of the list. */
	public void setCurrentProject(String name) {
		_currentProject = name;
		fillProjects();
	}

	public void setSelectedProjectLocation(ProjectLocation location) {
		if (location != null) {
			// A null location keeps the present selection; a location not among the combo's items
			// also leaves the selection unchanged.
			_locationCombo.setSelectedItem(location);
		}
	}

	public ProjectLocation getSelectedProjectLocation() {
		return (ProjectLocation) _locationCombo.getSelectedItem();
	}

	/** The project file of the chosen watershed, null when none was chosen. */
	public File getSelectedProject() {
		// Reads the list's selection directly, so it may return a file even after Cancel; check
		// isCanceled first.
		return _projectList.getSelectedValue();
	}

	public boolean isCanceled() {
		return _canceled;
	}
}
