// Stand-in for the host framework's model types: a workspace's entry for a manager (its class,
// identifier, name and description), which loads the manager when asked.
package hec.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import hec.io.Identifier;

public class ManagerProxy implements Serializable
{
	private final String _className;
	private final Identifier _id;
	private String _name;
	private String _description;
	private transient Manager _manager;

	public ManagerProxy(String className, Identifier id, String name, String description)
	{
		_className = className;
		_id = id;
		_name = name;
		_description = description;
	}

	public String getClassName()
	{
		return _className;
	}

	public Identifier getId()
	{
		return _id;
	}

	public String getPath()
	{
		return _id == null ? null : _id.getPath();
	}

	public String getName()
	{
		return _name;
	}

	public String getDescription()
	{
		return _description;
	}

	/** The loaded manager, or null when it is not loaded. */
	public Manager getManager()
	{
		return _manager;
	}

	void setManager(Manager manager)
	{
		_manager = manager;
	}

	/**
	 * Loads the manager: the one saved at the proxy's path, else a new object of its class, with
	 * the proxy's identity.
	 */
	public Manager loadManager(Object workspace, Object user)
	{
		if (_manager == null)
		{
			try
			{
				Manager m = getPath() != null && new File(getPath()).isFile() ? readManager(new File(getPath())) : null;
				if (m == null)
				{
					m = (Manager) Class.forName(_className).getDeclaredConstructor().newInstance();
				}
				m.setIdentifier(_id);
				m.setName(_name);
				m.setDescription(_description);
				m.setModified(false);
				_manager = m;
			}
			catch (ReflectiveOperationException | ClassCastException e)
			{
				return null;
			}
		}
		return _manager;
	}

	/** The manager saved in the file (as the workspace saves it), or null when it can't be read. */
	public static Manager readManager(File f)
	{
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f)))
		{
			return (Manager) in.readObject();
		}
		catch (IOException | ClassNotFoundException | ClassCastException e)
		{
			return null;
		}
	}
}
