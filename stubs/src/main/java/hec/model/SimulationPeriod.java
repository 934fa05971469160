// Stand-in for the host framework's model types: a simulation (a forecast's workspace of a model
// program): its directory, time window and output file, its managers by type, and its runs.
package hec.model;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import hec.io.Identifier;
import hec.rmi.csinterface.RmiWorkspace;

public class SimulationPeriod extends Manager implements ManagerProxyListContainer, RmiWorkspace
{
	protected String m_simulationPath;
	protected ManagerProxyList _proxyList;
	protected UserInterface _userInterface;

	private SimRunInfo[] _alternativeNames = new SimRunInfo[0];
	private StreamAlignment _alignment;
	private String _appType;
	private String _runClass;
	private int _keyLength = 1;
	private String _startDate;
	private String _lookbackDate;
	private String _endDate;
	private String _outputDSSFileName;
	private final Map<String, ManagerProxyList> _lists = new HashMap<String, ManagerProxyList>();
	private final transient Map<String, RmiWorkspace> _children = new HashMap<String, RmiWorkspace>();

	public String getSimulationPath()
	{
		return m_simulationPath;
	}

	public void setProxyList(ManagerProxyList proxyList)
	{
		_proxyList = proxyList;
		super.setProxyList(proxyList);
	}

	public void setUserInterface(UserInterface ui)
	{
		_userInterface = ui;
	}

	public void setSimulationAppType(String type)
	{
		_appType = type;
	}

	public String getSimulationAppType()
	{
		return _appType;
	}

	public void setSimulationRunClass(String className)
	{
		_runClass = className;
	}

	public String getSimulationRunClass()
	{
		return _runClass;
	}

	public void setKeyLength(int n)
	{
		_keyLength = n;
	}

	public int getKeyLength()
	{
		return _keyLength;
	}

	public void setStartDate(String s)
	{
		_startDate = s;
	}

	public void setLookbackDate(String s)
	{
		_lookbackDate = s;
	}

	public void setEndDate(String s)
	{
		_endDate = s;
	}

	public void setOutputDSSFileName(String name)
	{
		_outputDSSFileName = name;
	}

	public SimRunInfo[] getAlternativeInfo()
	{
		return _alternativeNames;
	}

	/** Takes the runs of the named alternatives. */
	public void setAlternatives(String[] alts)
	{
		Vector<SimRunInfo> list = new Vector<SimRunInfo>();
		for (String a : alts)
		{
			list.add(new SimRunInfo(a, 0L));
		}
		_alternativeNames = list.toArray(new SimRunInfo[0]);
		setModified(true);
	}

	public void unloadAlternatives()
	{
		for (ManagerProxyList l : _lists.values())
		{
			for (ManagerProxy p : l)
			{
				l.unloadManager(p.getId());
			}
		}
	}

	public StreamAlignment getStreamAlignment()
	{
		return _alignment;
	}

	/** The file position of a model in the run's F part. */
	protected int getModelPosition(int position, String fpart)
	{
		return position;
	}

	/** Value of one of this object's fields; null when it can't be read. */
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

	/** Sets one of this object's fields; false when it can't be set. */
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

	/** The files of the simulation's directory. */
	public WorkspaceFiles getFileManager()
	{
		return new WorkspaceFiles();
	}

	/** Access to the files of the simulation (which may be served from another machine). */
	public static class WorkspaceFiles
	{
		public boolean fileExists(String path) throws java.rmi.RemoteException
		{
			return new File(path).exists();
		}

		public Identifier openFile(Object user, Identifier id) throws java.rmi.RemoteException
		{
			return id != null && fileExists(id.getPath()) ? id : null;
		}
	}

	public ManagerProxyList getManagerProxyList(String type)
	{
		RmiWorkspace w = getManagerRmiWorkspace();
		if (w != this)
		{
			return ((hec.server.RmiWorkspaceImpl) w).getManagerProxyList(type);
		}
		return _lists.computeIfAbsent(type, t -> new ManagerProxyList(this));
	}

	/** The proxies of the type whose managers are of the class. */
	public Vector<ManagerProxy> getManagerProxyList(String type, String className)
	{
		Vector<ManagerProxy> v = new Vector<ManagerProxy>();
		for (ManagerProxy p : getManagerProxyList(type))
		{
			if (className.equals(p.getClassName()))
			{
				v.add(p);
			}
		}
		return v;
	}

	public Vector<Identifier> getManagerIDList(String type, String className)
	{
		Vector<Identifier> v = new Vector<Identifier>();
		for (ManagerProxy p : getManagerProxyList(type, className))
		{
			v.add(p.getId());
		}
		return v;
	}

	public Vector<Identifier> getManagerIDList(String className)
	{
		Vector<Identifier> v = new Vector<Identifier>();
		for (String type : _lists.keySet())
		{
			v.addAll(getManagerIDList(type, className));
		}
		return v;
	}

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
		catch (ReflectiveOperationException | ClassCastException e)
		{
			return null;
		}
	}

	public Manager newManager(String className)
	{
		return newManager("main", className);
	}

	public Manager openManager(String type, Identifier id)
	{
		ManagerProxy p = getManagerProxyList(type).getProxy(id);
		return p == null ? null : p.loadManager(this, null);
	}

	public Manager openManager(Identifier id)
	{
		for (String type : _lists.keySet())
		{
			Manager m = openManager(type, id);
			if (m != null)
			{
				return m;
			}
		}
		return null;
	}

	public Manager loadManagerByName(String type, String className, String name)
	{
		for (ManagerProxy p : getManagerProxyList(type, className))
		{
			// a simulation's managers are also found by their keyed name "<key>:<name>"
			if (name != null && (name.equals(p.getName()) || name.endsWith(":" + p.getName())))
			{
				return p.loadManager(this, null);
			}
		}
		return null;
	}

	public boolean saveManager(Manager m)
	{
		return saveManager("main", m);
	}

	public boolean saveManager(String type, Manager m)
	{
		Identifier id = m.getIdentifier();
		return id != null && getManagerProxyList(type).saveManagerAs(type, m, id);
	}

	public void saveAllModifiedManagers()
	{
		for (Map.Entry<String, ManagerProxyList> e : _lists.entrySet())
		{
			for (ManagerProxy p : e.getValue())
			{
				if (p.getManager() != null && p.getManager().isModified())
				{
					saveManager(e.getKey(), p.getManager());
				}
			}
		}
	}

	/** The simulation's runs (the managers of its run class). */
	public Vector<SimulationRun> getSimulationRuns()
	{
		Vector<SimulationRun> runs = new Vector<SimulationRun>();
		if (_runClass != null && _appType != null)
		{
			for (ManagerProxy p : getManagerProxyList(_appType, _runClass))
			{
				Manager m = p.loadManager(this, null);
				if (m instanceof SimulationRun)
				{
					runs.add((SimulationRun) m);
				}
			}
		}
		return runs;
	}

	/** The run whose user name (key) is given. */
	public SimulationRun getSimulationRun(String key)
	{
		for (SimulationRun r : getSimulationRuns())
		{
			if (key != null && (key.equals(r.getUserName()) || key.equals(r.getName())))
			{
				return r;
			}
		}
		return null;
	}

	/** The simulation's workspace (its managers by type in its folders). */
	public RmiWorkspace getChildWorkspace(String type)
	{
		return getManagerRmiWorkspace();
	}

	/** The workspace of the simulation's folder, of the kind of the program's workspace; else this. */
	public RmiWorkspace getManagerRmiWorkspace()
	{
		Object base = getWorkspace() == null ? null : getWorkspace().getRemote();
		if (!(base instanceof hec.server.RmiWorkspaceImpl) || m_simulationPath == null)
		{
			return this;
		}
		return _children.computeIfAbsent(m_simulationPath, t -> ((hec.server.RmiWorkspaceImpl) base).newWorkspace(t));
	}

	/** Loads the simulation's workspace; its managers are registered as they are saved. */
	public void loadWorkspace(String bindingSite, String workspacePath)
	{
		setModified(false);
	}

	public boolean saveWorkspace()
	{
		saveAllModifiedManagers();
		setModified(false);
		return true;
	}

	@Override
	public boolean saveWorkspace(Object user)
	{
		return saveWorkspace();
	}

	@Override
	public void unloading()
	{
		unloadAlternatives();
	}
}
