// Stand-in for the host framework's client workspace: a folder holding the program's managers (by
// type, through a server workspace object) and a <name>.wksp settings file (title, description,
// unit system, GMT offset).
package hec.client;

import hec.csinterface.DSSManager;
import hec.io.Identifier;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.ModelAlt;
import hec.model.SimulationRun;
import hec.model.StreamAlignment;
import hec.rmi.csinterface.RmiWorkspace;
import hec.server.RmiWorkspaceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

public class ClientWorkspace
{
	private final File _dir;
	private final Properties _settings = new Properties();
	private final RmiWorkspaceImpl _data;
	private final StreamAlignment _dataList = new StreamAlignment();
	/** The open project the workspace stands over, if it is one: its time zone and coordinate system. */
	private com.rma.model.Project _project;
	private hec.map.transform.CoordinateInfo _coordSys;

	private ClientWorkspace(File dir, RmiWorkspaceImpl data)
	{
		_dir = dir;
		_data = data;
		_data.setWorkspacePath(dir.getPath());
	}

	static ClientWorkspace create(File dir, String name, String description, int units, int gmtOffset)
	{
		try
		{
			dir.mkdirs();
			ClientWorkspace w = new ClientWorkspace(dir, ClientApp.serverWorkspace());
			w._settings.setProperty("name", name);
			w._settings.setProperty("description", description == null ? "" : description);
			w._settings.setProperty("units", String.valueOf(units));
			w._settings.setProperty("gmtOffset", String.valueOf(gmtOffset));
			return w.saveWorkspace() ? w : null;
		}
		catch (RemoteException e)
		{
			return null;
		}
	}

	/** A workspace over the open project's folder, with its name, units, time zone and coordinate system. */
	public static ClientWorkspace over(com.rma.model.Project project)
	{
		try
		{
			ClientWorkspace w = new ClientWorkspace(new File(project.getProjectDirectory()), new RmiWorkspaceImpl(hec.lang.UserId.getUserId(), null));
			w._project = project;
			w._settings.setProperty("name", project.getName());
			w._settings.setProperty("units", String.valueOf(project.getUnitSystem()));
			w._settings.setProperty("gmtOffset", String.valueOf(project.getGmtOffset()));
			return w;
		}
		catch (RemoteException e)
		{
			return null;
		}
	}

	static ClientWorkspace open(File f)
	{
		File dir = f.isDirectory() ? f : f.getParentFile();
		File[] wksp = dir == null ? null : dir.listFiles((d, n) -> n.endsWith(".wksp"));
		if (wksp == null || wksp.length == 0)
		{
			return null;
		}
		try (InputStream in = new FileInputStream(wksp[0]))
		{
			ClientWorkspace w = new ClientWorkspace(dir, ClientApp.serverWorkspace());
			w._settings.load(in);
			return w;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** The server workspace object that keeps the managers. */
	public Object getData()
	{
		return _data;
	}

	public String getWorkspacePath()
	{
		return _dir.getPath();
	}

	public String getName()
	{
		return _settings.getProperty("name", _dir.getName());
	}

	public String getTitleName()
	{
		return getName();
	}

	public Identifier getIdentifier()
	{
		Identifier id = new Identifier(new File(_dir, getName() + ".wksp").getPath());
		id.setName(getName());
		return id;
	}

	public int getUnitSystem()
	{
		return Integer.parseInt(_settings.getProperty("units", "1"));
	}

	public int getGmtOffset()
	{
		return Integer.parseInt(_settings.getProperty("gmtOffset", "0"));
	}

	public TimeZone getTimeZone()
	{
		if (_project != null)
		{
			return _project.getTimeZone();
		}
		return TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(getGmtOffset()));
	}

	/** The workspace's shared data list (stream alignment and the like); read-only when set so. */
	public StreamAlignment getDataListContainer()
	{
		return _dataList;
	}

	/** The record-file manager of the suite when connected, else one of this machine's files. */
	public DSSManager getDssFileManager()
	{
		DSSManager m = hec.serversuite.ServerSuiteUtil.getDssManager();
		return m != null ? m : hec.serversuite.ServerSuiteUtil.getLocalDssManager();
	}

	public ManagerProxyList getManagerProxyList(String type)
	{
		return _data.getManagerProxyList(type);
	}

	public List<ManagerProxy> getManagerProxyList(String type, String className)
	{
		List<ManagerProxy> l = new Vector<>();
		for (ManagerProxy p : getManagerProxyList(type))
		{
			if (className.equals(p.getClassName()))
			{
				l.add(p);
			}
		}
		return l;
	}

	public RmiWorkspace getChildWorkspace(String name)
	{
		return _data.getChildWorkspace(name);
	}

	/** The identifiers of the managers of the class (over all types). */
	public List<Identifier> getManagerIDList(String className)
	{
		List<Identifier> ids = new ArrayList<>();
		File[] types = _dir.listFiles(File::isDirectory);
		for (File t : types == null ? new File[0] : types)
		{
			for (ManagerProxy p : getManagerProxyList(t.getName()))
			{
				if (className.equals(p.getClassName()))
				{
					ids.add(p.getId());
				}
			}
		}
		return ids;
	}

	public Manager newManager(String className)
	{
		return newManager("main", className);
	}

	public Manager newManager(String type, String className)
	{
		return _data.newManager(type, className);
	}

	public Manager openManager(Identifier id)
	{
		return _data.openManager(id);
	}

	/** Opens a manager of the type by file name. */
	public Manager openManager(String type, String fileName)
	{
		return _data.openManager(new Identifier(new File(new File(_dir, type), fileName).getPath()));
	}

	/** The manager of the class with the name (saved in the type's folder), or null. */
	public Manager loadManagerByName(String type, String className, String name)
	{
		for (ManagerProxy p : getManagerProxyList(type))
		{
			if (className.equals(p.getClassName()) && name.equals(p.getName()))
			{
				return p.getManager() != null ? p.getManager() : _data.openManager(p.getId());
			}
		}
		File[] files = new File(_dir, type).listFiles();
		for (File f : files == null ? new File[0] : files)
		{
			Manager m = _data.openManager(new Identifier(f.getPath()));
			if (m != null && m.getClass().getName().equals(className) && name.equals(m.getName()))
			{
				return m;
			}
		}
		return null;
	}

	public boolean saveManager(Manager m)
	{
		return _data.saveManager("main", m);
	}

	public boolean saveManagerAs(String type, ModelAlt alt, Identifier id)
	{
		alt.setIdentifier(id);
		return _data.saveManager(type, alt);
	}

	public boolean saveManagerAs(String type, SimulationRun run, Identifier id)
	{
		run.setIdentifier(id);
		return _data.saveManager(type, run);
	}

	public boolean deleteManager(String type, Identifier id)
	{
		ManagerProxyList list = getManagerProxyList(type);
		ManagerProxy p = list.getProxy(id);
		if (p != null)
		{
			list.remove(p);
		}
		_data.getManagers().remove(id.getPath());
		File f = new File(id.getPath());
		return !f.exists() || f.delete();
	}

	public boolean saveWorkspace()
	{
		return saveWorkspace(true);
	}

	/** Writes the settings file and the modified managers. */
	public boolean saveWorkspace(boolean showProgress)
	{
		try (OutputStream out = new FileOutputStream(new File(_dir, getName() + ".wksp")))
		{
			_settings.store(out, "workspace");
			return _data.saveWorkspace((Object) hec.lang.UserId.getUserId());
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public void close()
	{
		_data.getManagers().dropAllManagers();
	}

	/** The coordinate system of the workspace's maps: the project's, the same object while it stays; else none. */
	public hec.map.transform.CoordinateInfo getCoordSys()
	{
		hec.map.crs.CoordinateReferenceSystem crs = _project == null ? null : _project.getCoordinateReferenceSystem();
		if (crs == null)
		{
			return null;
		}
		if (_coordSys == null || _coordSys.getCoordinateReferenceSystem() != crs)
		{
			_coordSys = new hec.map.transform.CoordinateInfo(crs, "");
		}
		return _coordSys;
	}

	/** Identifiers of the files in a folder that match a wild card. */
	public List<Identifier> getFileList(String dir, String pattern)
	{
		List<Identifier> ids = new ArrayList<>();
		java.nio.file.PathMatcher m = java.nio.file.FileSystems.getDefault().getPathMatcher("glob:" + pattern);
		File[] files = new File(dir).listFiles();
		for (File f : files == null ? new File[0] : files)
		{
			if (f.isFile() && m.matches(java.nio.file.Path.of(f.getName())))
			{
				Identifier id = new Identifier(f.getPath());
				id.setName(f.getName());
				ids.add(id);
			}
		}
		return ids;
	}

	/** The identifier of an existing file (relative paths are in the workspace), or null. */
	public Identifier openFile(Identifier id, boolean forWrite)
	{
		File f = new File(id.getPath());
		if (!f.isAbsolute())
		{
			f = new File(_dir, id.getPath());
		}
		if (!f.exists())
		{
			return null;
		}
		Identifier open = new Identifier(f.getPath());
		open.setName(f.getName());
		return open;
	}

	public Identifier getRemoteFileID(String path)
	{
		return openFile(new Identifier(path), false);
	}

	public Identifier newRemoteFileID(String path)
	{
		return new Identifier(new File(path).isAbsolute() ? path : new File(_dir, path).getPath());
	}

	/** The maps the workspace shows, by path, in maps.txt. */
	private List<String> maps()
	{
		try
		{
			File f = new File(_dir, "maps.txt");
			return f.isFile() ? new ArrayList<>(java.nio.file.Files.readAllLines(f.toPath())) : new ArrayList<>();
		}
		catch (IOException e)
		{
			return new ArrayList<>();
		}
	}

	private void setMaps(List<String> maps)
	{
		try
		{
			java.nio.file.Files.write(new File(_dir, "maps.txt").toPath(), maps);
		}
		catch (IOException e)
		{
			// the map list stays as it was
		}
	}

	public void addMap(hec.map.MapIdentifier map)
	{
		List<String> maps = maps();
		if (!maps.contains(map.getName()))
		{
			maps.add(map.getName());
			setMaps(maps);
		}
	}

	public void removeMap(hec.map.MapIdentifier map)
	{
		List<String> maps = maps();
		if (maps.remove(map.getName()))
		{
			setMaps(maps);
		}
	}

	/** The workspace's settings file. */
	public File getWorkspaceConfigFile(String unused)
	{
		return new File(_dir, getName() + ".wksp");
	}

	public boolean saveAllModifiedManagers()
	{
		return _data.saveWorkspace((Object) hec.lang.UserId.getUserId());
	}

	public String getServerProperty(String name)
	{
		return ClientApp.app() == null ? System.getProperty(name) : ClientApp.app().getServerProperty(name);
	}

	/**
	 * Copies the workspace into the options' folder under the options' name: its files, its
	 * settings where the folder has none of its own, the child workspaces named, and (when asked)
	 * the study directory, its shared data folder, unless excluded.
	 */
	public hec.util.ExportResults export(hec.model.WkspExportOptions options)
	{
		List<String> messages = new ArrayList<>();
		File dest = new File(options.getWkspDirectory());
		if (dest.exists() && !options.isExistingOk() && !dest.equals(_dir))
		{
			messages.add("Destination exists: " + dest);
			return new hec.util.ExportResults(false, messages);
		}
		dest.mkdirs();
		File[] files = _dir.listFiles();
		for (File f : files == null ? new File[0] : files)
		{
			boolean child = options.getChildWorkspacesToCopy().contains(f.getName());
			boolean copy = f.isFile() || child
					|| (options.isCopyStudyDirectory() && f.getName().equals("shared") && !options.getExcludedProjects().contains(f.getName()));
			String name = f.isFile() && f.getName().endsWith(".wksp") ? options.getWkspName() + ".wksp" : f.getName();
			if (!copy || name.endsWith(".wksp") && new File(dest, name).exists())
			{
				// the destination's own workspace settings are kept
				continue;
			}
			try
			{
				// what the destination holds of its own is kept, but for its child workspaces
				copyTree(f.toPath(), new File(dest, name).toPath(), child);
				if (!name.equals(f.getName()))
				{
					// the workspace file copied under the name it is given carries that name
					Properties p = new Properties();
					p.putAll(_settings);
					p.setProperty("name", options.getWkspName());
					try (OutputStream out = new FileOutputStream(new File(dest, name)))
					{
						p.store(out, "workspace");
					}
				}
			}
			catch (IOException e)
			{
				messages.add("Cannot copy " + f + ": " + e.getMessage());
			}
		}
		return new hec.util.ExportResults(messages.isEmpty(), messages);
	}

	private static void copyTree(java.nio.file.Path from, java.nio.file.Path to, boolean replace) throws IOException
	{
		if (from.normalize().equals(to.normalize()))
		{
			return;
		}
		try (java.util.stream.Stream<java.nio.file.Path> s = java.nio.file.Files.walk(from))
		{
			for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) s::iterator)
			{
				java.nio.file.Path t = to.resolve(from.relativize(p).toString());
				if (java.nio.file.Files.isDirectory(p))
				{
					java.nio.file.Files.createDirectories(t);
				}
				else if (replace)
				{
					java.nio.file.Files.copy(p, t, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
				else if (!java.nio.file.Files.exists(t))
				{
					try
					{
						java.nio.file.Files.copy(p, t);
					}
					catch (java.nio.file.FileAlreadyExistsException e)
					{
						// written meanwhile by the program's own copy of the watershed (a Save As): kept
					}
				}
			}
		}
	}
}
