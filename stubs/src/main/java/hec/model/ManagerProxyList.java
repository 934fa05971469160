// Stand-in for the host framework's model types: a workspace's proxies of one type of managers,
// with the workspace they belong to.
package hec.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

import hec.io.Identifier;
import hec.rmi.csinterface.RmiWorkspace;
import hec.server.RmiWorkspaceImpl;

public class ManagerProxyList extends Vector<ManagerProxy>
{
	private final RmiWorkspace _workspace;

	public ManagerProxyList(RmiWorkspace workspace)
	{
		_workspace = workspace;
	}

	public RmiWorkspace getWorkspace()
	{
		return _workspace;
	}

	/** The proxy of the identifier, or null. */
	public ManagerProxy getProxy(Identifier id)
	{
		for (ManagerProxy p : this)
		{
			if (p.getId() != null && id != null && p.getId().getPath() != null && p.getId().getPath().equals(id.getPath()))
			{
				return p;
			}
		}
		return null;
	}

	/**
	 * Registers the manager under the identifier and saves it there as a serialized object, a
	 * stream alignment in its own format (a relative path in the workspace's folder); a manager
	 * without a name takes the identifier's.
	 */
	public boolean saveManagerAs(String type, Manager manager, Identifier id)
	{
		manager.setIdentifier(id);
		if (manager.getName() == null)
		{
			manager.setName(id.getName());
		}
		if (id.getPath() != null)
		{
			File f = new File(id.getPath());
			if (!f.isAbsolute() && _workspace instanceof RmiWorkspaceImpl)
			{
				f = new File(((RmiWorkspaceImpl) _workspace).getWorkspacePath(), id.getPath());
			}
			f.getAbsoluteFile().getParentFile().mkdirs();
			if (manager instanceof StreamAlignment)
			{
				// the watershed's stream alignment file keeps the watershed's own format
				if (!((StreamAlignment) manager).writeFile(f))
				{
					return false;
				}
			}
			else
			{
				try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f)))
				{
					out.writeObject(manager);
				}
				catch (IOException e)
				{
					return false;
				}
			}
		}
		ManagerProxy p = getProxy(id);
		if (p == null)
		{
			p = new ManagerProxy(manager.getClass().getName(), id, manager.getName(), manager.getDescription());
			add(p);
		}
		p.setManager(manager);
		manager.setProxyList(this);
		manager.setModified(false);
		return true;
	}

	/** Drops the loaded manager of the identifier from memory. */
	public void unloadManager(Identifier id)
	{
		ManagerProxy p = getProxy(id);
		if (p != null && p.getManager() != null)
		{
			p.getManager().unloading();
			p.setManager(null);
		}
	}
}
