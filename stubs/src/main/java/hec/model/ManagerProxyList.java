// Stand-in for the host framework's model types: a workspace's proxies of one type of managers,
// with the workspace they belong to.
package hec.model;

import java.util.Vector;

import hec.io.Identifier;
import hec.rmi.csinterface.RmiWorkspace;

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

	/** Registers the manager under the identifier and saves it there. */
	public boolean saveManagerAs(String type, Manager manager, Identifier id)
	{
		manager.setIdentifier(id);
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
