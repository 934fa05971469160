// Stand-in for the host framework's model types: the base of a model program's managed objects
// (alternatives, runs, data sets), kept in a workspace by identifier, name and index.
package hec.model;

import java.io.Serializable;

import hec.io.Identifier;
import hec.server.RemoteWrapper;

public class Manager implements Serializable
{
	private String _name;
	private String _description;
	private int _index = -1;
	private Identifier _identifier;
	private boolean _modified;
	private transient RemoteWrapper _workspace;
	private transient ManagerProxyList _proxyList;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
		setModified(true);
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
		setModified(true);
	}

	public int getIndex()
	{
		return _index;
	}

	public void setIndex(int index)
	{
		_index = index;
	}

	public Identifier getIdentifier()
	{
		return _identifier;
	}

	public void setIdentifier(Identifier identifier)
	{
		_identifier = identifier;
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	public RemoteWrapper getWorkspace()
	{
		return _workspace;
	}

	public void setWorkspace(RemoteWrapper workspace)
	{
		_workspace = workspace;
	}

	public ManagerProxyList getProxyList()
	{
		return _proxyList;
	}

	public void setProxyList(ManagerProxyList proxyList)
	{
		_proxyList = proxyList;
	}

	/** Called before the manager is dropped from memory. */
	public void unloading()
	{
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
