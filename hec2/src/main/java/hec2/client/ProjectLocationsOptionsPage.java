/*
 * Shows the watershed locations that ProjectLocationManager reports in a list, rebuilt from the
 * manager when the page is built, after each add or remove, and whenever fillPanel is called. The
 * list model is refilled from scratch each time rather than edited in place. A static default
 * directory sits alongside the list and is shared by every instance through the static accessors.
 */
package hec2.client;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocationManager;

import hec2.actions.ProjectLocationActions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Options page of the watershed locations, the folders that hold watersheds: lists them and
 * lets the user add or remove one. It also holds the directory a new location is offered in,
 * which the application sets at its start.
 */
public class ProjectLocationsOptionsPage extends PropertiesPage
{
	/**
	 * Static, so one value is shared by every page; it stays null until
	 * setDefaultDirectoryLocation is called.
	 */
	private static String _defaultDirectoryLocation;

	private final DefaultListModel<ProjectLocation> _locations = new DefaultListModel<>();
	/**
	 * The list is backed by _locations, so fillLocations changes what is shown by refilling that
	 * model.
	 */
	private final JList<ProjectLocation> _locationList = new JList<>(_locations);

	public ProjectLocationsOptionsPage(CommandManager man)
	{
		super(new BorderLayout());
		setCommandManager(man);
		setName("Watershed Locations");
		buildControls();
	}

	public static void setDefaultDirectoryLocation(String directory) {
		_defaultDirectoryLocation = directory;
	}

	public static String getDefaultDirectoryLocation() {
		return _defaultDirectoryLocation;
	}

	@Override
	protected void buildControls()
	{
		add(new JScrollPane(_locationList), BorderLayout.CENTER);
		JButton addButton = new JButton("Add...");
		JButton removeButton = new JButton("Remove");
		addButton.addActionListener(e -> {
			// The dialog gets this page as its parent, and the list is refilled once the call
			// returns so that a newly created location shows up.
			new ProjectLocationActions().displayCreateProjectLocationDialog(this);
			fillLocations();
		});
		removeButton.addActionListener(e -> {
			// Each selected location is removed by its name; with nothing selected the loop does
			// nothing and the list is only refilled.
			for (ProjectLocation location : _locationList.getSelectedValuesList())
			{
				ProjectLocationManager.removeProjectLocation(location.getName());
			}
			fillLocations();
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(addButton);
		buttons.add(removeButton);
		add(buttons, BorderLayout.SOUTH);
		fillLocations();
	}

	private void fillLocations()
	{
		// Clearing first keeps a refill from adding a second copy of every location.
		_locations.clear();
		List<ProjectLocation> locations = ProjectLocationManager.getProjectLocations(false);
		for (ProjectLocation location : locations)
		{
			_locations.addElement(location);
		}
	}

	@Override
	public void fillPanel(Project project)
	{
		fillLocations();
	}
}
