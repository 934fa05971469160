// Stand-in for the host framework's server-side workspace of a model program: a folder whose
// managers (alternatives, runs, ...) are kept by type, saved as serialized files under
// <workspace>/<type>/ and opened from there.
package hec.server;

import hec.io.Identifier;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.ManagerProxyListContainer;
import hec.rmi.csinterface.RmiWorkspace;

import java.io.File;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class RmiWorkspaceImpl implements RmiWorkspace, ManagerProxyListContainer
{
	private String _workspacePath;
	private String _user;
	private final Map<String, ManagerProxyList> _lists = new HashMap<>();
	private final Map<String, RmiWorkspaceImpl> _children = new HashMap<>();
	private final ManagerSet _managers = new ManagerSet();

	/** The managers loaded in memory. */
	public static class ManagerSet extends HashMap<String, Manager>
	{
		public void dropAllManagers()
		{
			values().forEach(Manager::unloading);
			clear();
		}
	}

	public RmiWorkspaceImpl(int port) throws RemoteException
	{
	}

	public RmiWorkspaceImpl(Integer port) throws RemoteException
	{
	}

	public RmiWorkspaceImpl(String user, Identifier id) throws RemoteException
	{
		_user = user;
		if (id != null && id.getPath() != null)
		{
			File f = new File(id.getPath());
			_workspacePath = f.isDirectory() ? f.getPath() : f.getParent();
		}
	}

	public String getWorkspacePath()
	{
		return _workspacePath;
	}

	public void setWorkspacePath(String path)
	{
		_workspacePath = path;
	}

	public String getUser()
	{
		return _user;
	}

	public ManagerProxyList getManagerProxyList(String type)
	{
		ManagerProxyList list = _lists.get(type);
		if (list == null)
		{
			// the managers saved in the type's folder are listed (not loaded) when first asked for
			list = new ManagerProxyList(this);
			_lists.put(type, list);
			File[] files = _workspacePath == null ? null : new File(_workspacePath, type).listFiles(File::isFile);
			for (File f : files == null ? new File[0] : files)
			{
				Manager m = openManager(new Identifier(f.getPath()));
				if (m != null)
				{
					list.add(new ManagerProxy(m.getClass().getName(), m.getIdentifier(), m.getName(), m.getDescription()));
					_managers.remove(f.getPath());
				}
			}
		}
		return list;
	}

	public ManagerSet getManagers()
	{
		return _managers;
	}

	/** A workspace in a sub folder of this one. */
	public RmiWorkspace getChildWorkspace(String name)
	{
		RmiWorkspaceImpl child = _children.get(name);
		if (child == null)
		{
			child = newChild();
			child.setWorkspacePath(name == null || name.isEmpty() ? _workspacePath : new File(_workspacePath, name).getPath());
			_children.put(name, child);
		}
		return child;
	}

	/** A workspace of the same kind for the folder. */
	public RmiWorkspaceImpl newWorkspace(String path)
	{
		RmiWorkspaceImpl w = newChild();
		w.setWorkspacePath(path);
		return w;
	}

	/** A workspace of the same kind for a sub folder. */
	protected RmiWorkspaceImpl newChild()
	{
		try
		{
			return getClass().getConstructor(String.class, Identifier.class).newInstance(_user, null);
		}
		catch (ReflectiveOperationException e)
		{
			try
			{
				return new RmiWorkspaceImpl(_user, null);
			}
			catch (RemoteException re)
			{
				throw new IllegalStateException(re);
			}
		}
	}

	/** A new manager of the class, registered under the type. */
	@Override
	public Manager newManager(String type, String className)
	{
		try
		{
			Manager m = (Manager) Class.forName(className).getDeclaredConstructor().newInstance();
			m.setProxyList(getManagerProxyList(type));
			// a new manager has an identifier without a file yet
			m.setIdentifier(new Identifier());
			return m;
		}
		catch (ReflectiveOperationException e)
		{
			return null;
		}
	}

	private File fileOf(String type, Manager m)
	{
		if (m.getIdentifier() != null && m.getIdentifier().getPath() != null)
		{
			return new File(m.getIdentifier().getPath());
		}
		String name = m.getName() == null ? "unnamed" : m.getName().replaceAll("[^\\w.-]", "_");
		return new File(new File(_workspacePath, type), name + "." + m.getClass().getSimpleName());
	}

	/** Saves the manager to its file and registers it. */
	public boolean saveManager(String type, Manager m)
	{
		File f = fileOf(type, m);
		Identifier id = new Identifier(f.getPath());
		id.setName(m.getName());
		if (!getManagerProxyList(type).saveManagerAs(type, m, id))
		{
			return false;
		}
		_managers.put(f.getPath(), m);
		return true;
	}

	/** Opens a saved manager by its identifier. */
	public Manager openManager(Identifier id)
	{
		Manager m = _managers.get(id.getPath());
		if (m != null)
		{
			return m;
		}
		File f = new File(id.getPath());
		if (!f.isAbsolute() && _workspacePath != null)
		{
			f = new File(_workspacePath, id.getPath());
		}
		m = ManagerProxy.readManager(f);
		if (m != null)
		{
			m.setIdentifier(id);
			_managers.put(id.getPath(), m);
		}
		return m;
	}

	public Manager openManager(String relativePath)
	{
		return openManager(new Identifier(relativePath));
	}

	@Override
	public boolean saveWorkspace(Object user)
	{
		boolean ok = true;
		for (Map.Entry<String, ManagerProxyList> e : _lists.entrySet())
		{
			for (ManagerProxy p : e.getValue())
			{
				if (p.getManager() != null && p.getManager().isModified())
				{
					ok &= saveManager(e.getKey(), p.getManager());
				}
			}
		}
		return ok;
	}
}
