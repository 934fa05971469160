/*
 * Creates a new grid set for the current project. The panel it builds hides the file fields and is
 * given the names of the project's existing grid sets, so its name verifier can refuse a name
 * already in use. The command it creates writes a ".grid" file for a GridSet manager. The factory
 * keeps that command, so the manager it creates can be read back afterwards.
 */
package hec2.rts.plugins.java.impl.grid.factories;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.I18n;

import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Makes a new gridded data set of the current watershed: the panel asks for a name that no
 * other grid set has, and the set is stored in the watershed's grid folder.
 */
public class NewGridSetFactory extends AbstractNewManagerFactory
{
	/**
	 * The last command created; it is null until createCommand runs.
	 */
	private AbstractNewManagerCommand _command;

	public NewGridSetFactory(I18n label)
	{
		super(label);
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		NewGridSetPanel panel = new NewGridSetPanel(this);
		panel.setFileComponentsVisible(false);
		List<String> names = new ArrayList<String>();
		Project project = Project.getCurrentProject();
		if (project != null)
		{
			List proxies = project.getManagerProxyListForType(GridSet.class);
			// A null proxy list is treated as having no names.
			for (int i = 0; proxies != null && i < proxies.size(); i++)
			{
				names.add(((ManagerProxy) proxies.get(i)).getName());
			}
		}
		panel.setExistingNamesList(names);
		return panel;
	}

	@Override
	protected AbstractNewManagerCommand createCommand(Project project, String name, String description, RmaFile file)
	{
		_command = new AbstractNewManagerCommand(project, name, description, file)
		{
			@Override
			public String getExtension()
			{
				// The extension given to the new set's file.
				return "grid";
			}

			@Override
			public String getManagerClass()
			{
				return GridSet.class.getName();
			}

			@Override
			public String getManagerType()
			{
				return "Gridded Data Set";
			}
		};
		return _command;
	}

	/** The grid set made last, or null. */
	public GridSet getGridSet()
	{
		// This is null before any command exists, and also while the command has no manager yet.
		return _command == null ? null : (GridSet) _command.getManager();
	}

	static class NewGridSetPanel extends GenericNewObjectPanel
	{
		final NewGridSetFactory factory;

		NewGridSetPanel(NewGridSetFactory factory)
		{
			super();
			this.factory = factory;
		}

		public void setExistingNamesList(List existingNamesList)
		{
			super.setExistingNamesList(existingNamesList);
			// After the base panel has stored the names, the name field gets a verifier built on
			// that stored list.
			_namePanel.setNameInputVerifier(new NameInputVerifier(this, _existingNames));
		}
	}
}
