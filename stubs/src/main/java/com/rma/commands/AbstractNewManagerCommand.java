// Stand-in for the host framework's command that creates a manager of a class (named by the
// subclass) in a project, saves it to its file and adds it to the project.
package com.rma.commands;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Manager;
import com.rma.model.Project;

public abstract class AbstractNewManagerCommand
{
	protected Project _project;
	protected String _name;
	protected String _description;
	protected RmaFile _file;
	private Manager _manager;

	protected AbstractNewManagerCommand(Project project, String name, String description, RmaFile file)
	{
		_project = project;
		_name = name;
		_description = description;
		_file = file;
	}

	/** Extension (without the dot) of the manager's file. */
	public abstract String getExtension();

	/** Class name of the manager to make. */
	public abstract String getManagerClass();

	/** Name of the kind of manager, shown to the user. */
	public abstract String getManagerType();

	public Manager getManager()
	{
		return _manager;
	}

	/** Makes, saves and adds the manager; false if that fails. */
	public boolean doCommand()
	{
		Object obj;
		try
		{
			obj = Class.forName(getManagerClass()).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | RuntimeException | LinkageError e)
		{
			System.out.println("can't create a " + getManagerType() + ": " + e);
			return false;
		}
		if (!(obj instanceof AbstractManager))
		{
			return false;
		}
		AbstractManager mgr = (AbstractManager) obj;
		mgr.setName(_name);
		mgr.setDescription(_description);
		mgr.setProject(_project);
		// A blank folder is no folder: the file goes under the project.
		RmaFile file = _file == null || _file.getPath().isEmpty() ? null : _file;
		if (file == null || file.isDirectory())
		{
			file = new RmaFile(_project.getManagerFileName(file == null ? "" : _project.getRelativePath(file.getPath()), _name, "." + getExtension()));
		}
		mgr.setFile(file);
		mgr.saveData();
		_project.addManager(mgr);
		_manager = mgr;
		return true;
	}
}
