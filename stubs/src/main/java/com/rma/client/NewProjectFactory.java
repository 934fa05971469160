// Stand-in for the host framework's new-project factory: its panel names the project, its folder
// and units; createObject makes the project (createProject), saves it and opens it. Applications
// subclass it to make their own kind of project; projectOpen also uses the registered factory's
// createProject(null, null, file) to make the project object it reads.
package com.rma.client;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.NewProjectPanel;

import java.io.File;

import javax.swing.JComponent;

import rma.util.RMAIO;

public class NewProjectFactory extends com.rma.factories.NewProjectFactory
{
	/** The project a save-as starts from (null for a new project). */
	protected Project _existingProject;
	/** Folder the panel starts in. */
	protected String _startDir;

	public NewProjectFactory()
	{
		super(Browser.getBrowser() != null ? Browser.getBrowser().getProjectLabel() : "Project");
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		NewProjectPanel panel = new NewProjectPanel();
		if (_existingProject != null)
		{
			panel.setDescription(_existingProject.getDescription());
		}
		if (_startDir != null)
		{
			panel.setDirectory(_startDir);
		}
		return panel;
	}

	@Override
	public Object createObject(JComponent objectPanel)
	{
		Object obj = createNewProject((NewProjectPanel) objectPanel);
		if (obj instanceof Project)
		{
			openProject(((Project) obj).getProjectFile());
		}
		return obj;
	}

	/** Checks the panel's values; throws IllegalStateException (with the message to show) if they won't do. */
	protected void validatePanel(NewProjectPanel panel)
	{
		String name = panel.getSelectedName();
		if (name == null || name.trim().isEmpty())
		{
			throw new IllegalStateException("A name is needed.");
		}
		validateProjectPath(panel);
	}

	/** Checks the coordinate system chosen; applications may require one. */
	public void validateCrs(NewProjectPanel panel)
	{
	}

	/** Throws IllegalStateException if a project exists at the panel's path. */
	public void validateProjectPath(NewProjectPanel panel)
	{
		RmaFile file = getProjectFile(panel);
		if (file.exists())
		{
			throw new IllegalStateException(file.getPath() + " already exists.");
		}
	}

	/** The project file for the panel's folder and name. */
	protected RmaFile getProjectFile(NewProjectPanel panel)
	{
		RmaFile selected = panel.getSelectedFile();
		if (selected == null)
		{
			throw new IllegalStateException("Select where the " + getLabel() + " goes.");
		}
		String ext = Browser.getBrowser() != null ? Browser.getBrowser().getProjectFileExtension() : "prj";
		ext = ext.startsWith(".") ? ext : "." + ext;
		if (selected.getName().toLowerCase().endsWith(ext.toLowerCase()))
		{
			return selected;
		}
		return new RmaFile(new File(selected, RMAIO.userNameToFileName(panel.getSelectedName().trim()) + ext));
	}

	/** Makes, and saves, the project the panel describes. */
	protected Object createNewProject(NewProjectPanel panel)
	{
		validatePanel(panel);
		validateCrs(panel);
		// a copy asks first to save the open project: what the copy queues while it is made then runs
		// once the copy is open, not under that question (Cancel goes back to the panel)
		Project original = _existingProject != null ? _existingProject : Project.getCurrentProject();
		if ((_saveAsCommand != null || _existingProject != null) && Browser.getBrowserFrame() != null
			&& !Browser.getBrowserFrame().askSaveProjectAndManagers(original))
		{
			throw new IllegalStateException();
		}
		RmaFile file = getProjectFile(panel);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Project project = createProject(panel.getSelectedName().trim(), panel.getSelectedDescription(), file);
		if (project == null)
		{
			return null;
		}
		project.setUnitSystem(panel.getSelectedUnitSystem());
		if (panel.getCoordinateReferenceSystem() != null)
		{
			project.setCoordinateReferenceSystem(panel.getCoordinateReferenceSystem());
		}
		if (_saveAsCommand != null)
		{
			com.rma.commands.SaveAsProjectCommand command = _saveAsCommand;
			_saveAsCommand = null;
			command.setProjects(original, project);
			command.doCommand();
		}
		else if (_existingProject != null)
		{
			com.rma.commands.SaveAsProjectCommand.create(_existingProject, project).doCommand();
		}
		else
		{
			project.saveProject();
		}
		return project;
	}

	/** Makes the project object for the file (name and description are null when it is opened). */
	public Project createProject(String name, String description, RmaFile file)
	{
		Project project = new Project(file);
		if (name != null)
		{
			project.setName(name);
		}
		if (description != null)
		{
			project.setDescription(description);
		}
		return project;
	}

	/** Opens the saved project in the main window. */
	public void openProject(RmaFile file)
	{
		if (Browser.getBrowserFrame() != null && file != null)
		{
			Browser.getBrowserFrame().projectOpen(file.getAbsolutePath());
		}
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		return null;
	}

	@Override
	public void openObject(JComponent objectPanel)
	{
	}

	/** Shows the new-project dialog. */
	public void createObject(java.awt.Frame parent)
	{
		NewObjectDialog dialog = new NewObjectDialog(parent, this);
		dialog.setVisible(true);
	}
}
