// Stand-in for the host framework's manager proxy: the entry of a manager in its project file
// (name, class, file, creator, frozen state) that loads the manager on demand.
package com.rma.model;

import com.rma.io.RmaFile;
import com.rma.message.MessageTaker;

import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import rma.util.RMAIO;

public class ManagerProxy
{
	public static final String BEGIN = "ManagerBegin";
	public static final String END = "ManagerEnd";

	private String _name;
	private String _description;
	private String _className;
	private String _path;
	private String _createdBy;
	private long _createdDate = System.currentTimeMillis();
	private boolean _frozen;
	private String _frozenBy;
	private String _frozenComment;
	private Project _project;
	private Manager _manager;

	public ManagerProxy()
	{
		_createdBy = System.getProperty("user.name");
	}

	public ManagerProxy(Manager manager, Project project)
	{
		this();
		_project = project;
		setManager(manager);
	}

	public String getName()
	{
		return _manager != null && _manager.getName() != null ? _manager.getName() : _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _manager != null && _manager.getDescription() != null ? _manager.getDescription() : _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public String getClassName()
	{
		return _className;
	}

	public void setClassName(String className)
	{
		_className = className;
	}

	public String getCreatedBy()
	{
		return _createdBy;
	}

	public long getCreatedDate()
	{
		return _createdDate;
	}

	public boolean isFrozen()
	{
		return _frozen;
	}

	public void setFrozen(String user, String comment)
	{
		_frozen = true;
		_frozenBy = user;
		_frozenComment = comment;
	}

	public void setUnFrozen()
	{
		_frozen = false;
		_frozenBy = null;
		_frozenComment = null;
	}

	public Project getProject()
	{
		return _project;
	}

	public void setProject(Project project)
	{
		_project = project;
	}

	/** Absolute path of the manager's file. */
	public String getPath()
	{
		if (_path == null)
		{
			return null;
		}
		if (_project != null && !RMAIO.isFullPath(_path))
		{
			return _project.getAbsolutePath(_path);
		}
		return _path;
	}

	public RmaFile getFile()
	{
		String path = getPath();
		return path == null ? null : new RmaFile(path);
	}

	public void setFile(File file)
	{
		_path = file == null ? null : file.getAbsolutePath();
	}

	public Identifier getId()
	{
		Identifier id = new Identifier(getPath());
		id.setName(getName());
		return id;
	}

	/** The manager if it was loaded, else null. */
	public Manager getManager()
	{
		return _manager;
	}

	public void setManager(Manager manager)
	{
		_manager = manager;
		if (manager != null)
		{
			_name = manager.getName();
			_description = manager.getDescription();
			_className = manager.getClass().getName();
			if (manager.getFile() != null)
			{
				setFile(manager.getFile());
			}
		}
	}

	public boolean isLoaded()
	{
		return _manager != null;
	}

	/** Loads the manager (once) from its file. */
	public Manager loadManager()
	{
		return loadManager(_project, null);
	}

	/** Creates the manager of the proxy's class and reads its file; null if that fails. */
	public synchronized Manager loadManager(Project project, MessageTaker messageTaker)
	{
		if (_manager != null)
		{
			return _manager;
		}
		if (project != null)
		{
			_project = project;
		}
		if (_className == null)
		{
			return null;
		}
		Object obj;
		try
		{
			obj = Class.forName(_className).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | RuntimeException | LinkageError e)
		{
			System.out.println("ManagerProxy: can't create " + _className + ": " + e);
			return null;
		}
		if (!(obj instanceof Manager))
		{
			return null;
		}
		Manager mgr = (Manager) obj;
		if (mgr instanceof AbstractManager)
		{
			AbstractManager amgr = (AbstractManager) mgr;
			amgr.setFile(getFile());
			amgr.setProject(_project);
			if (mgr instanceof AbstractXMLManager && messageTaker != null)
			{
				((AbstractXMLManager) mgr).setMessageTaker(messageTaker);
			}
			amgr.setIgnoreModifiedEvents(true);
			amgr.setName(_name);
			amgr.setDescription(_description);
			amgr.setIgnoreModifiedEvents(false);
			if (amgr.getFile() != null && amgr.getFile().exists() && !amgr.readData())
			{
				System.out.println("ManagerProxy: can't read " + amgr.getFile());
			}
			if (amgr.getName() == null)
			{
				amgr.setName(_name);
			}
			amgr.setModified(false);
		}
		_manager = mgr;
		return mgr;
	}

	/** Drops the loaded manager; the next loadManager reads it again. */
	public void unloadManager()
	{
		_manager = null;
	}

	/** Writes the proxy's block, from ManagerBegin to ManagerEnd. */
	public void write(BufferedWriter writer) throws IOException
	{
		writer.write(BEGIN);
		writer.newLine();
		line(writer, "Name", getName());
		line(writer, "Description", getDescription());
		line(writer, "Class", _className);
		String path = _path;
		if (path != null && _project != null && _project.getProjectDirectory() != null
			&& RMAIO.isRelativePathTo(_project.getProjectDirectory(), path))
		{
			path = _project.getRelativePath(path);
		}
		line(writer, "File", path);
		line(writer, "CreatedBy", _createdBy);
		line(writer, "CreatedDate", Long.toString(_createdDate));
		if (_frozen)
		{
			line(writer, "FrozenBy", _frozenBy);
			line(writer, "FrozenComment", _frozenComment);
		}
		writer.write(END);
		writer.newLine();
	}

	private static void line(BufferedWriter writer, String key, String value) throws IOException
	{
		if (value != null)
		{
			writer.write(key + "=" + value.replace("\n", " "));
			writer.newLine();
		}
	}

	/** Reads the rest of a block whose ManagerBegin line was already read, up to ManagerEnd. */
	public void read(BufferedReader reader) throws IOException
	{
		String line;
		while ((line = reader.readLine()) != null)
		{
			line = line.trim();
			if (line.startsWith(END))
			{
				break;
			}
			String key = RMAIO.getType(line, "=");
			String value = RMAIO.getParam(line, "=");
			if ("Name".equalsIgnoreCase(key))
			{
				_name = value;
			}
			else if ("Description".equalsIgnoreCase(key))
			{
				_description = value;
			}
			else if ("Class".equalsIgnoreCase(key))
			{
				_className = value;
			}
			else if ("File".equalsIgnoreCase(key))
			{
				_path = value;
			}
			else if ("CreatedBy".equalsIgnoreCase(key))
			{
				_createdBy = value;
			}
			else if ("CreatedDate".equalsIgnoreCase(key))
			{
				try
				{
					_createdDate = Long.parseLong(value.trim());
				}
				catch (NumberFormatException e)
				{
					// keeps the default
				}
			}
			else if ("FrozenBy".equalsIgnoreCase(key))
			{
				_frozen = true;
				_frozenBy = value;
			}
			else if ("FrozenComment".equalsIgnoreCase(key))
			{
				_frozenComment = value;
			}
		}
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
