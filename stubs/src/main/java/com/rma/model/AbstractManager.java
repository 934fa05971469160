// Stand-in for the host framework's manager base: a named type with the file and project of a
// project manager; subclasses read and write the file.
package com.rma.model;

import com.rma.io.RmaFile;

import hec.io.Identifier;
import hec.lang.NamedType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractManager extends NamedType implements Manager
{
	private transient RmaFile _file;
	private transient Project _project;
	private boolean _readOnly;
	private boolean _loaded;
	private boolean _ignoreModifiedEvents;
	private long _lastModifiedTime;

	protected AbstractManager()
	{
	}

	/** Marks the manager modified (ignored while modified events are ignored). */
	@Override
	public void setModified(boolean modified)
	{
		if (_ignoreModifiedEvents && modified)
		{
			return;
		}
		super.setModified(modified);
	}

	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}

	@Override
	public RmaFile getFile()
	{
		return _file;
	}

	public void setFile(RmaFile file)
	{
		_file = file;
	}

	/** Identifier (path and name) of this manager's file. */
	public Identifier getIdentifier()
	{
		if (_file == null)
		{
			return null;
		}
		Identifier id = new Identifier(_file.getPath());
		id.setName(getName());
		return id;
	}

	public Project getProject()
	{
		return _project;
	}

	public void setProject(Project project)
	{
		_project = project;
	}

	public boolean isReadOnly()
	{
		return _readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		_readOnly = readOnly;
	}

	public boolean isLoaded()
	{
		return _loaded;
	}

	public void setLoaded(boolean loaded)
	{
		_loaded = loaded;
	}

	public long getLastModifiedTime()
	{
		return _lastModifiedTime;
	}

	public void setLastModifiedTime(long time)
	{
		_lastModifiedTime = time;
	}

	@Override
	public List getDependentManagers()
	{
		return new ArrayList();
	}

	/** Reads this manager from its file. */
	public abstract boolean readData();

	/** Writes this manager to the given file. */
	public abstract boolean saveData(RmaFile file);

	/** Writes this manager to its own file. */
	public boolean saveData()
	{
		if (_file == null)
		{
			return false;
		}
		boolean ok = saveData(_file);
		if (ok)
		{
			setModified(false);
			_lastModifiedTime = _file.lastModified();
		}
		return ok;
	}

	/** Told before the manager is deleted from its project. */
	public void deleting()
	{
	}

	/** Value of one of this object's fields (used by generic editors and copiers). */
	public Object getFieldObject(Field field)
	{
		try
		{
			field.setAccessible(true);
			return field.get(this);
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return null;
		}
	}

	public boolean setFieldObject(Field field, Object value)
	{
		try
		{
			field.setAccessible(true);
			field.set(this, value);
			return true;
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return false;
		}
	}


	private transient java.util.List<java.util.Observer> _observers;

	/** Tells the observer of the manager's changes from now on. */
	public synchronized void addObserver(java.util.Observer observer)
	{
		if (_observers == null)
		{
			_observers = new java.util.concurrent.CopyOnWriteArrayList<>();
		}
		_observers.add(observer);
	}

	/** Tells every observer of the manager that it changed, with what changed. */
	public void notifyObservers(Object arg)
	{
		java.util.List<java.util.Observer> observers = _observers;
		if (observers == null)
		{
			return;
		}
		for (java.util.Observer o : observers)
		{
			o.update(null, arg);
		}
	}
}
