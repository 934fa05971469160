// Stand-in for the host framework's project: a folder with a key=value project file that lists
// the project's settings and its managers (each manager is saved in its own file), the current
// project of the application, and the listeners told when projects open, close and save.
package com.rma.model;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.event.ProjectManagerListener;
import com.rma.event.ProjectMapListener;
import com.rma.event.ProjectVetoException;
import com.rma.event.VetoableProjectEvent;
import com.rma.event.VetoableProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.MessageTaker;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.crs.CoordinateReferenceSystem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import rma.util.RMAIO;

public class Project implements hec.map.appInterface.MapWorkspace
{
	public static final String NAME_KEY = "Project Name";
	public static final int UNITS_ENGLISH = 1;
	public static final int UNITS_SI = 2;

	private static String _defaultName = "No Project";
	private static Project _noProject;
	private static Project _currentProject;
	private static final List<ProjectListener> _staticListeners = new CopyOnWriteArrayList<>();
	private static final List<VetoableProjectListener> _vetoableListeners = new CopyOnWriteArrayList<>();

	private RmaFile _projectFile;
	private String _name;
	private String _description;
	private boolean _modified;
	private int _unitSystem = UNITS_ENGLISH;
	private TimeZone _timeZone;
	protected int _gmtOffset;
	private CoordinateReferenceSystem _crs;
	private MessageTaker _messageTaker;
	private final List<ManagerProxy> _proxies = new CopyOnWriteArrayList<>();
	private final List<Object> _maps = new CopyOnWriteArrayList<>();
	private final List<ProjectManagerListener> _managerListeners = new CopyOnWriteArrayList<>();
	private final List<ProjectMapListener> _mapListeners = new CopyOnWriteArrayList<>();
	private final java.util.Map<String, String> _externalManagerFiles = new java.util.LinkedHashMap<>();
	private boolean _drawMapGrids = true;
	private boolean _growToExtents = true;
	protected PropertyChangeSupport _changeSupport = new PropertyChangeSupport(this);

	/** The placeholder project that stands when no project is open. */
	protected Project()
	{
		_name = _defaultName;
	}

	public Project(RmaFile projectFile)
	{
		_projectFile = projectFile;
		_name = RMAIO.getFileNameNoExtension(projectFile.getName());
	}

	// ---- the current project and the static listeners

	public static Project getCurrentProject()
	{
		return _currentProject != null ? _currentProject : getNoProject();
	}

	/** Makes the project current (null: the placeholder) and tells the listeners it opened. */
	public static void setCurrentProject(Project project)
	{
		_currentProject = project;
		hec.appInterface.AppDaddy.setWorkspace(project != null && !project.isNoProject() ? project : null);
		hec.client.ClientApp.setWorkspace(project != null && !project.isNoProject() ? hec.client.ClientWorkspace.over(project) : null);
		if (project != null && !project.isNoProject())
		{
			project.fireProjectOpened(project);
		}
	}

	public static synchronized Project getNoProject()
	{
		if (_noProject == null)
		{
			_noProject = new Project();
		}
		return _noProject;
	}

	public static void setDefaultName(String name)
	{
		_defaultName = name;
		if (_noProject != null)
		{
			_noProject._name = name;
		}
	}

	public static boolean hasOpenProject()
	{
		return _currentProject != null && !_currentProject.isNoProject();
	}

	public static void addStaticProjectListener(ProjectListener listener)
	{
		if (listener != null && !_staticListeners.contains(listener))
		{
			_staticListeners.add(listener);
		}
	}

	public static void removeStaticProjectListener(ProjectListener listener)
	{
		_staticListeners.remove(listener);
	}

	public static void addVetoableProjectListener(VetoableProjectListener listener)
	{
		if (listener != null && !_vetoableListeners.contains(listener))
		{
			_vetoableListeners.add(listener);
		}
	}

	public static void removeVetoableProjectListener(VetoableProjectListener listener)
	{
		_vetoableListeners.remove(listener);
	}

	/** Asks the vetoable listeners whether the project may open or close. */
	public static void checkProjectEvent(Project project, int type) throws ProjectVetoException
	{
		VetoableProjectEvent event = new VetoableProjectEvent(project, type);
		for (VetoableProjectListener l : _vetoableListeners)
		{
			l.checkProjectEvent(event);
		}
	}

	/** Name written in a project file (null if the reader holds none). */
	public static String getProjectName(BufferedReader reader) throws IOException
	{
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				String key = RMAIO.getType(line, "=");
				if (NAME_KEY.equalsIgnoreCase(key) || "Name".equalsIgnoreCase(key))
				{
					return RMAIO.getParam(line, "=");
				}
			}
			return null;
		}
		finally
		{
			reader.close();
		}
	}

	public void fireProjectOpened(Project project)
	{
		ProjectEvent event = new ProjectEvent(project);
		for (ProjectListener l : _staticListeners)
		{
			l.projectOpened(event);
		}
	}

	public void fireProjectClosed(Project project)
	{
		ProjectEvent event = new ProjectEvent(project);
		for (ProjectListener l : _staticListeners)
		{
			l.projectClosed(event);
		}
	}

	public void fireProjectSaved(Project project)
	{
		ProjectEvent event = new ProjectEvent(project);
		for (ProjectListener l : _staticListeners)
		{
			l.projectSaved(event);
		}
	}

	public void fireProjectLoaded(Project project)
	{
		ProjectEvent event = new ProjectEvent(project);
		for (ProjectListener l : _staticListeners)
		{
			l.projectLoaded(event);
		}
	}

	// ---- properties

	public boolean isNoProject()
	{
		return this == _noProject || _projectFile == null;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		String old = _name;
		_name = name;
		setModified(true);
		_changeSupport.firePropertyChange("Name", old, name);
	}

	public String getTitleName()
	{
		return _name;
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

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
		setModified(true);
	}

	public TimeZone getTimeZone()
	{
		return _timeZone != null ? _timeZone : TimeZone.getDefault();
	}

	public void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone;
		setModified(true);
	}

	/** Offset from GMT, in hours. */
	public int getGmtOffset()
	{
		return _gmtOffset;
	}

	public void setGmtOffset(int offset)
	{
		_gmtOffset = offset;
		setModified(true);
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
	{
		_crs = crs;
		setModified(true);
	}

	public MessageTaker getMessageTaker()
	{
		return _messageTaker;
	}

	public void setMessageTaker(MessageTaker messageTaker)
	{
		_messageTaker = messageTaker;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		_changeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener listener)
	{
		_changeSupport.addPropertyChangeListener(property, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		_changeSupport.removePropertyChangeListener(listener);
	}

	// ---- files and folders

	public RmaFile getProjectFile()
	{
		return _projectFile;
	}

	public void setProjectFile(RmaFile file)
	{
		_projectFile = file;
	}

	/** Folder of the project file. */
	public String getProjectDirectory()
	{
		if (_projectFile == null)
		{
			return null;
		}
		File parent = _projectFile.getAbsoluteFile().getParentFile();
		return parent == null ? null : parent.getPath();
	}

	public String getWorkspacePath()
	{
		return getProjectDirectory();
	}

	public String getAbsolutePath(String path)
	{
		return RMAIO.makeAbsolutePath(getProjectDirectory(), path);
	}

	public String getRelativePath(String path)
	{
		return RMAIO.getRelativePath(getProjectDirectory(), path);
	}

	/** Path of a manager file: dir (relative to the project folder) / name + extension. */
	public String getManagerFileName(String dir, String name, String extension)
	{
		String file = RMAIO.userNameToFileName(name) + extension;
		return getAbsolutePath(dir == null || dir.isEmpty() ? file : RMAIO.concatPath(dir, file));
	}

	/**
	 * Keeps the proxies of managers of a class in their own file (relative to the project folder)
	 * instead of the project file.
	 */
	public void addExternalManagerFileMapping(String className, String fileName)
	{
		_externalManagerFiles.put(className, fileName.replace('\\', '/'));
	}

	private RmaFile externalFile(String relative)
	{
		return new RmaFile(getAbsolutePath(relative));
	}

	/** Opens a file of the project (relative identifiers are taken from the project folder). */
	public Identifier openFile(Identifier id, boolean forWrite)
	{
		return FileManagerImpl.getFileManager().openFile(absolute(id), forWrite);
	}

	/** The files of a folder of the project that match a wild card such as "*.rssrun". */
	public List getFileList(String path, String extension)
	{
		return FileManagerImpl.getFileManager().getFileList(path == null || RMAIO.isFullPath(path) ? path
			: getAbsolutePath(path), extension);
	}

	/** Whether maps added to the project grow the map extents. */
	public boolean getGrowToExtents()
	{
		return _growToExtents;
	}

	public void setGrowToExtents(boolean grow)
	{
		_growToExtents = grow;
	}

	public Identifier createFile(Identifier id)
	{
		return FileManagerImpl.getFileManager().createFile(absolute(id));
	}

	private Identifier absolute(Identifier id)
	{
		if (id != null && id.getPath() != null && !RMAIO.isFullPath(id.getPath()) && getProjectDirectory() != null)
		{
			id.setPath(getAbsolutePath(id.getPath()));
		}
		return id;
	}

	// ---- managers

	public void addManagerListener(ProjectManagerListener listener)
	{
		if (listener != null && !_managerListeners.contains(listener))
		{
			_managerListeners.add(listener);
		}
	}

	public void removeManagerListener(ProjectManagerListener listener)
	{
		_managerListeners.remove(listener);
	}

	/** Adds a manager to the project (its proxy goes into the project file). */
	public boolean addManager(Manager manager)
	{
		if (manager == null || getManagerProxy(manager) != null)
		{
			return false;
		}
		if (manager instanceof AbstractManager && ((AbstractManager) manager).getProject() == null)
		{
			((AbstractManager) manager).setProject(this);
		}
		ManagerProxy proxy = new ManagerProxy(manager, this);
		_proxies.add(proxy);
		setModified(true);
		fireManagerAdded(proxy);
		return true;
	}

	public boolean addManagerProxy(ManagerProxy proxy)
	{
		if (proxy == null || _proxies.contains(proxy))
		{
			return false;
		}
		proxy.setProject(this);
		_proxies.add(proxy);
		setModified(true);
		fireManagerAdded(proxy);
		return true;
	}

	/** Removes a manager from the project; with deleteFile its file goes too. */
	public boolean removeManager(Manager manager, boolean deleteFile)
	{
		ManagerProxy proxy = getManagerProxy(manager);
		if (proxy == null)
		{
			return false;
		}
		if (deleteFile && manager instanceof AbstractManager)
		{
			((AbstractManager) manager).deleting();
		}
		_proxies.remove(proxy);
		if (deleteFile && proxy.getFile() != null)
		{
			proxy.getFile().delete();
		}
		setModified(true);
		for (ProjectManagerListener l : _managerListeners)
		{
			if (accepts(l, proxy))
			{
				l.managerDeleted(proxy);
			}
		}
		return true;
	}

	private void fireManagerAdded(ManagerProxy proxy)
	{
		for (ProjectManagerListener l : _managerListeners)
		{
			if (accepts(l, proxy))
			{
				l.managerAdded(proxy);
			}
		}
	}

	private static boolean accepts(ProjectManagerListener l, ManagerProxy proxy)
	{
		Class<?> cls = l.getManagerClass();
		return cls == null || isOfType(proxy, cls);
	}

	private static boolean isOfType(ManagerProxy proxy, Class<?> type)
	{
		if (proxy.getManager() != null)
		{
			return type.isInstance(proxy.getManager());
		}
		try
		{
			return type.isAssignableFrom(Class.forName(proxy.getClassName()));
		}
		catch (ClassNotFoundException | RuntimeException | LinkageError e)
		{
			return false;
		}
	}

	/** A new manager of the class (not yet added to the project), or null. */
	public Manager createManager(String className, String name, String description)
	{
		try
		{
			Object obj = Class.forName(className).getDeclaredConstructor().newInstance();
			if (obj instanceof AbstractManager)
			{
				AbstractManager m = (AbstractManager) obj;
				m.setName(name);
				m.setDescription(description);
				m.setProject(this);
				m.setFile(new RmaFile(getManagerFileName("", name, "." + obj.getClass().getSimpleName().toLowerCase())));
			}
			return obj instanceof Manager ? (Manager) obj : null;
		}
		catch (ReflectiveOperationException | RuntimeException | LinkageError e)
		{
			return null;
		}
	}

	/** The proxy of the type whose file is at the path. */
	public ManagerProxy getManagerProxyByPath(String path, Class type)
	{
		if (path == null)
		{
			return null;
		}
		File target = new File(getAbsolutePath(path)).getAbsoluteFile();
		for (ManagerProxy p : getManagerProxyListForType(type))
		{
			if (p.getPath() != null && new File(p.getPath()).getAbsoluteFile().equals(target))
			{
				return p;
			}
		}
		return null;
	}

	public List<ManagerProxy> getManagerProxyList()
	{
		return new ArrayList<>(_proxies);
	}

	public List<ManagerProxy> getManagerProxyListForType(Class type)
	{
		List<ManagerProxy> list = new ArrayList<>();
		for (ManagerProxy p : _proxies)
		{
			if (isOfType(p, type))
			{
				list.add(p);
			}
		}
		return list;
	}

	public List<ManagerProxy> getManagerProxyListForType(String className)
	{
		try
		{
			return getManagerProxyListForType(Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			List<ManagerProxy> list = new ArrayList<>();
			for (ManagerProxy p : _proxies)
			{
				if (className.equals(p.getClassName()))
				{
					list.add(p);
				}
			}
			return list;
		}
	}

	/** Managers of a type, loaded from their files as needed. */
	public <T> List<T> getManagerListForType(Class<T> type)
	{
		List<T> list = new ArrayList<>();
		for (ManagerProxy p : getManagerProxyListForType(type))
		{
			Manager m = p.loadManager(this, _messageTaker);
			if (type.isInstance(m))
			{
				list.add(type.cast(m));
			}
		}
		return list;
	}

	public ManagerProxy getManagerProxy(Manager manager)
	{
		for (ManagerProxy p : _proxies)
		{
			if (p.getManager() == manager)
			{
				return p;
			}
		}
		return null;
	}

	public ManagerProxy getManagerProxy(String name, Class type)
	{
		for (ManagerProxy p : getManagerProxyListForType(type))
		{
			if (name != null && name.equals(p.getName()))
			{
				return p;
			}
		}
		return null;
	}

	public Manager getManager(String name, Class type)
	{
		ManagerProxy p = getManagerProxy(name, type);
		return p == null ? null : p.loadManager(this, _messageTaker);
	}

	/** The manager of the name, whatever its type. */
	public Manager getManager(String name)
	{
		for (ManagerProxy p : _proxies)
		{
			if (name != null && name.equals(p.getName()))
			{
				return p.loadManager(this, _messageTaker);
			}
		}
		return null;
	}

	public Manager getManager(String name, String className)
	{
		for (ManagerProxy p : getManagerProxyListForType(className))
		{
			if (name != null && name.equals(p.getName()))
			{
				return p.loadManager(this, _messageTaker);
			}
		}
		return null;
	}

	// ---- maps

	public boolean shouldDrawMapGrids()
	{
		return _drawMapGrids;
	}

	public void setDrawMapGrids(boolean draw)
	{
		_drawMapGrids = draw;
	}

	/** Maps a new map window shows: all the project's maps. */
	public List getDefaultMaps()
	{
		return getMaps();
	}

	public void addProjectMapListener(ProjectMapListener listener)
	{
		if (listener != null && !_mapListeners.contains(listener))
		{
			_mapListeners.add(listener);
		}
	}

	public void removeProjectMapListener(ProjectMapListener listener)
	{
		_mapListeners.remove(listener);
	}

	/** Maps of the project, in the order they were added. */
	public List getMaps()
	{
		return new ArrayList<>(_maps);
	}

	/** Adds the map of the file (a map object made for it) and tells the map listeners. */
	public boolean addMap(MapIdentifier id)
	{
		if (id == null || findMap(id) != null)
		{
			return false;
		}
		MapObject map = MapObjectFactory.newMapObject(this, id);
		if (map == null)
		{
			return false;
		}
		_maps.add(map);
		setModified(true);
		for (ProjectMapListener l : _mapListeners)
		{
			l.mapAdded(this, map);
		}
		return true;
	}

	public boolean removeMap(MapIdentifier id)
	{
		MapObject map = findMap(id);
		if (map == null)
		{
			return false;
		}
		_maps.remove(map);
		setModified(true);
		for (ProjectMapListener l : _mapListeners)
		{
			l.mapRemoved(this, map);
		}
		return true;
	}

	private MapObject findMap(MapIdentifier id)
	{
		for (Object o : _maps)
		{
			MapObject m = (MapObject) o;
			MapIdentifier mid = m.getMapIdentifier();
			if (mid == id || (mid != null && mid.getPath() != null && id.getPath() != null
				&& new File(getAbsolutePath(mid.getPath())).getAbsoluteFile().equals(new File(getAbsolutePath(id.getPath())).getAbsoluteFile())))
			{
				return m;
			}
		}
		return null;
	}

	// ---- the project file

	/** Reads the project file; returns false if it can't be read. */
	public boolean loadProjectFile()
	{
		if (_projectFile == null || !_projectFile.exists())
		{
			return false;
		}
		_proxies.clear();
		_maps.clear();
		BufferedReader reader = _projectFile.getBufferedReader();
		if (reader == null)
		{
			return false;
		}
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().isEmpty())
				{
					continue;
				}
				if (line.trim().startsWith(ManagerProxy.BEGIN))
				{
					ManagerProxy proxy = new ManagerProxy();
					proxy.read(reader);
					proxy.setProject(this);
					_proxies.add(proxy);
				}
				else
				{
					parseProjectFileLine(line, reader);
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("loadProjectFile: error reading " + _projectFile + ": " + e);
			return false;
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch (IOException e)
			{
				// nothing to do
			}
		}
		for (String relative : new java.util.LinkedHashSet<>(_externalManagerFiles.values()))
		{
			readProxies(externalFile(relative));
		}
		_modified = false;
		fireProjectLoaded(this);
		return true;
	}

	private void readProxies(RmaFile file)
	{
		BufferedReader reader = file.exists() ? file.getBufferedReader() : null;
		if (reader == null)
		{
			return;
		}
		try (BufferedReader r = reader)
		{
			String line;
			while ((line = r.readLine()) != null)
			{
				if (line.trim().startsWith(ManagerProxy.BEGIN))
				{
					ManagerProxy proxy = new ManagerProxy();
					proxy.read(r);
					proxy.setProject(this);
					_proxies.add(proxy);
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("can't read " + file + ": " + e);
		}
	}

	/** Reads one key=value line of the project file; unknown keys are skipped. */
	protected boolean parseProjectFileLine(String line, BufferedReader reader) throws IOException
	{
		String key = RMAIO.getType(line, "=");
		String value = RMAIO.getParam(line, "=");
		if (NAME_KEY.equalsIgnoreCase(key) || "Name".equalsIgnoreCase(key))
		{
			_name = value;
		}
		else if ("Description".equalsIgnoreCase(key))
		{
			_description = value;
		}
		else if ("UnitSystem".equalsIgnoreCase(key))
		{
			_unitSystem = RMAIO.parseInt(value, UNITS_ENGLISH);
		}
		else if ("GmtOffset".equalsIgnoreCase(key))
		{
			_gmtOffset = RMAIO.parseInt(value, 0);
		}
		else if ("ProjectTimeZone".equalsIgnoreCase(key))
		{
			_timeZone = TimeZone.getTimeZone(value);
		}
		else if ("Map".equalsIgnoreCase(key))
		{
			MapObject map = MapObjectFactory.newMapObject(this, new MapIdentifier(getAbsolutePath(value)));
			if (map != null)
			{
				_maps.add(map);
			}
		}
		else if ("CoordinateSystem".equalsIgnoreCase(key))
		{
			int bar = value.indexOf('|');
			_crs = bar < 0 ? null : new CoordinateReferenceSystem(value.substring(0, bar), value.substring(bar + 1));
		}
		else
		{
			return false;
		}
		return true;
	}

	/**
	 * Reads one line of a project file; with forwardToSuper false only a subclass's own keys are
	 * read (a save-as hands the original's settings to the copy so).
	 */
	public boolean parseProjectFileLine(String line, BufferedReader reader, boolean forwardToSuper) throws IOException
	{
		return forwardToSuper && parseProjectFileLine(line, reader);
	}

	/** The project's own keys as saveProject would write them, from the project as it stands (a save-as reads them). */
	public BufferedReader getProjectSettingsReader()
	{
		java.io.StringWriter text = new java.io.StringWriter();
		try (BufferedWriter writer = new BufferedWriter(text))
		{
			writeProject(writer);
		}
		catch (IOException e)
		{
			System.out.println("can't write the settings of " + _name + ": " + e);
		}
		return new BufferedReader(new java.io.StringReader(text.toString()));
	}

	/** Writes the project's own keys; subclasses add theirs after calling this. */
	protected boolean writeProject(BufferedWriter writer)
	{
		boolean ok = RMAIO.fout(writer, NAME_KEY + "=" + (_name == null ? "" : _name));
		ok &= RMAIO.fout(writer, "Description=" + (_description == null ? "" : _description.replace("\n", " ")));
		ok &= RMAIO.fout(writer, "UnitSystem=" + _unitSystem);
		ok &= RMAIO.fout(writer, "GmtOffset=" + _gmtOffset);
		if (_timeZone != null)
		{
			ok &= RMAIO.fout(writer, "ProjectTimeZone=" + _timeZone.getID());
		}
		for (Object o : _maps)
		{
			MapIdentifier id = ((MapObject) o).getMapIdentifier();
			if (id != null && id.getPath() != null)
			{
				ok &= RMAIO.fout(writer, "Map=" + getRelativePath(id.getPath()));
			}
		}
		if (_crs != null && _crs.toWKT() != null)
		{
			ok &= RMAIO.fout(writer, "CoordinateSystem=" + _crs.getName() + "|" + _crs.toWKT().replaceAll("\\s*[\\r\\n]+\\s*", " "));
		}
		return ok;
	}

	/** A loaded manager that saveProject writes: changed and not read-only. */
	public static boolean isToSave(Manager m)
	{
		return m instanceof AbstractManager && m.isModified() && !((AbstractManager) m).isReadOnly();
	}

	/** True when a loaded manager has changes saveProject would write. */
	public boolean hasModifiedManagers()
	{
		return _proxies.stream().anyMatch(p -> isToSave(p.getManager()));
	}

	/** Saves the modified managers and writes the project file. */
	public boolean saveProject()
	{
		if (isNoProject())
		{
			return false;
		}
		for (ManagerProxy p : _proxies)
		{
			Manager m = p.getManager();
			if (isToSave(m))
			{
				AbstractManager am = (AbstractManager) m;
				if (am.getFile() == null)
				{
					am.setFile(new RmaFile(getManagerFileName("", m.getName(), "." + m.getClass().getSimpleName().toLowerCase())));
				}
				am.saveData();
				p.setManager(m);
			}
		}
		BufferedWriter writer = _projectFile.getBufferedWriter();
		if (writer == null)
		{
			return false;
		}
		boolean ok;
		try
		{
			ok = writeProject(writer);
			for (ManagerProxy p : _proxies)
			{
				if (!_externalManagerFiles.containsKey(p.getClassName()))
				{
					writer.newLine();
					p.write(writer);
				}
			}
			ok &= writeExternalProxies();
		}
		catch (IOException e)
		{
			ok = false;
		}
		finally
		{
			try
			{
				writer.close();
			}
			catch (IOException e)
			{
				ok = false;
			}
		}
		if (ok)
		{
			_modified = false;
			fireProjectSaved(this);
		}
		return ok;
	}

	private boolean writeExternalProxies() throws IOException
	{
		boolean ok = true;
		for (String relative : new java.util.LinkedHashSet<>(_externalManagerFiles.values()))
		{
			BufferedWriter w = externalFile(relative).getBufferedWriter();
			if (w == null)
			{
				ok = false;
				continue;
			}
			try (BufferedWriter out = w)
			{
				for (ManagerProxy p : _proxies)
				{
					if (relative.equals(_externalManagerFiles.get(p.getClassName())))
					{
						p.write(out);
					}
				}
			}
		}
		return ok;
	}

	/** Tells the listeners the project closed and drops the loaded managers. */
	public void closeProject()
	{
		if (_currentProject == this)
		{
			_currentProject = null;
			hec.appInterface.AppDaddy.setWorkspace(null);
			hec.client.ClientApp.setWorkspace(null);
		}
		fireProjectClosed(this);
		for (ManagerProxy p : _proxies)
		{
			p.unloadManager();
		}
	}

	// ---- project tree folders (shown by com.rma.ui.ProjectTreeNode)
	private final List<javax.swing.tree.MutableTreeNode> _containerNodes = new ArrayList<>();
	private com.rma.ui.MapContainerNode _mapContainer;

	/** Adds the project's folders (addContainer); the maps folder is always first. */
	protected void addContainerNodes()
	{
	}

	public void addContainer(javax.swing.tree.MutableTreeNode node)
	{
		if (node != null && !_containerNodes.contains(node))
		{
			_containerNodes.add(node);
		}
	}

	public void setMapContainer(com.rma.ui.MapContainerNode node)
	{
		_mapContainer = node;
	}

	/** The folders of the project tree, made on first use. */
	public synchronized List<javax.swing.tree.MutableTreeNode> getContainerNodes()
	{
		if (_containerNodes.isEmpty())
		{
			addContainerNodes();
			if (_mapContainer == null)
			{
				_mapContainer = new com.rma.ui.MapContainerNode();
			}
			_containerNodes.add(0, _mapContainer);
		}
		return _containerNodes;
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
