// Stand-in for the host framework's save-as command: copies the original project's folder into
// the new project's folder (leaving out what getExcludeFilter names), with its own settings,
// managers and maps, and saves the new project.
// Applications name their subclass with setCommandClass (the main window does so for the class
// its configuration names).
package com.rma.commands;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.map.MapIdentifier;
import hec.map.MapObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import rma.util.RMAIO;

public class SaveAsProjectCommand
{
	private static Class<? extends SaveAsProjectCommand> _commandClass = SaveAsProjectCommand.class;

	protected RmaFile _origFile;
	protected Project _origProject;
	protected Project _saveAsProject;
	private int _count;

	public SaveAsProjectCommand()
	{
	}

	public SaveAsProjectCommand(Project origProject, Project saveAsProject)
	{
		setProjects(origProject, saveAsProject);
	}

	public static void setCommandClass(Class<? extends SaveAsProjectCommand> cls)
	{
		_commandClass = cls != null ? cls : SaveAsProjectCommand.class;
	}

	/** A command of the set class for the two projects. */
	public static SaveAsProjectCommand create(Project origProject, Project saveAsProject)
	{
		SaveAsProjectCommand cmd;
		try
		{
			cmd = _commandClass.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			cmd = new SaveAsProjectCommand();
		}
		cmd.setProjects(origProject, saveAsProject);
		return cmd;
	}

	public void setProjects(Project origProject, Project saveAsProject)
	{
		_origProject = origProject;
		_origFile = origProject.getProjectFile();
		_saveAsProject = saveAsProject;
	}

	/** Files of the original folder that are not copied (none here). */
	protected FilenameFilter getExcludeFilter()
	{
		return null;
	}

	public boolean doCommand()
	{
		String src = _origProject.getProjectDirectory();
		String dest = _saveAsProject.getProjectDirectory();
		_count = 0;
		readOriginalSettings();
		boolean ok = FileManagerImpl.getFileManager().copyDirectory(src, dest, getExcludeFilter(), (from, to) -> _count++);
		for (ManagerProxy p : _origProject.getManagerProxyList())
		{
			String path = p.getPath();
			File file = path == null ? null : new File(_saveAsProject.getAbsolutePath(_origProject.getRelativePath(path)));
			boolean excluded = file != null && getExcludeFilter() != null && getExcludeFilter().accept(file.getParentFile(), file.getName());
			if (file != null && !excluded && Project.isToSave(p.getManager()) && !RMAIO.pathsEqual(file.getPath(), path))
			{
				// the copy takes the manager as it stands in the open project; the original's file and changes stay as they are
				AbstractManager m = (AbstractManager) p.getManager();
				m.saveData(new RmaFile(file.getPath()));
				m.setModified(true);
			}
			if (_saveAsProject.getManagerProxy(p.getName(), managerClass(p)) != null)
			{
				continue;
			}
			ManagerProxy copy = new ManagerProxy();
			copy.setName(p.getName());
			copy.setDescription(p.getDescription());
			copy.setClassName(p.getClassName());
			if (excluded)
			{
				// the file was left out of the copy: so is its manager
				continue;
			}
			copy.setFile(file);
			_saveAsProject.addManagerProxy(copy);
		}
		for (Object o : _origProject.getMaps())
		{
			MapIdentifier id = ((MapObject) o).getMapIdentifier();
			if (id != null && id.getPath() != null)
			{
				// the map of the copied file, else the same map when it lies outside the folder
				_saveAsProject.addMap(new MapIdentifier(_saveAsProject.getAbsolutePath(_origProject.getRelativePath(_origProject.getAbsolutePath(id.getPath())))));
			}
		}
		copyFinished(_count);
		return ok;
	}

	/** The copy takes the original's own settings as they stand in the open project (name, folder and managers stay the copy's). */
	private void readOriginalSettings()
	{
		try (BufferedReader r = _origProject.getProjectSettingsReader())
		{
			String line;
			while ((line = r.readLine()) != null)
			{
				_saveAsProject.parseProjectFileLine(line, r, false);
			}
		}
		catch (IOException e)
		{
			System.out.println("can't read the settings of " + _origProject + ": " + e);
		}
	}

	private static Class managerClass(ManagerProxy p)
	{
		try
		{
			return Class.forName(p.getClassName());
		}
		catch (ClassNotFoundException | RuntimeException e)
		{
			return Object.class;
		}
	}

	/** Told when the copy is done; saves the new project. */
	public void copyFinished(int count)
	{
		_saveAsProject.saveProject();
	}
}
