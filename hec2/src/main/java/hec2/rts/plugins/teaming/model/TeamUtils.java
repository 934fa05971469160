/*
 * Static helpers for a shared watershed. They find where the master copy lives, either a network
 * path from the watershed's shared options or a folder under the server's CWMS_HOME, and map local
 * plugin and forecast folders onto that master. They also add forecast run files from a directory
 * into a watershed file as manager entries, and guard the master with a lock file.
 * canLockMasterWatershed keeps the lock it takes in a shared static field, and
 * unlockMasterWatershed releases it later, so the two calls should be paired in that order. Most
 * methods read Project.getCurrentProject(), so a project must be open.
 */
package hec2.rts.plugins.teaming.model;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.LockingProjectLocker;
import com.rma.model.Project;
import com.rma.model.ProjectLocations;

import hec.csinterface.RmiFileManager;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.model.ForecastRun;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugins.teaming.TeamingPlugin;
import hec2.rts.server.SharedWatershedFileServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

public class TeamUtils
{
	/**
	 * Set only when canLockMasterWatershed takes a lock successfully; unlockMasterWatershed
	 * releases through it.
	 */
	private static LockingProjectLocker _masterLockFile;

	private TeamUtils()
	{
	}

	/**
	 * Returns null when the current project is not a Watershed, is not shared, or its location
	 * matches neither case. LocalNetwork returns the configured master path, and CwmsServer
	 * derives the folder from the server.
	 */
	public static String getMasterWkspFolder()
	{
		Project prj = Project.getCurrentProject();
		if(prj instanceof Watershed)
		{
			Watershed wksp = (Watershed)prj;
			SharedWatershedOptions options = wksp.getSharedWatershedOptions();
			if(!options.isShared()) return null;
			SharedLocation loc = options.getSharedLocation();
			switch(loc)
			{
				case LocalNetwork :	return options.getMasterWkspPath();
				case CwmsServer : return getCwmsMasterWkspFolder(wksp);
			}
		}
		return null;
	}

	/**
	 * Builds CWMS_HOME/watershed/ plus the file-name form of the watershed name, so CWMS_HOME
	 * "/cwms" gives "/cwms/watershed/" followed by that name. Returns null when there is no file
	 * manager (not logged in) or the remote property lookup fails.
	 */
	public static String getCwmsMasterWkspFolder(Watershed wksp)
	{
		RmiFileManager fm = ServerSuiteUtil.getFileManager();
		if(fm == null)
		{
			System.out.println("getCwmsMasterWkspFolder:WARNING: master set to CWMS servers but not logged in");
			return null;
		}
		//	get watershed folder
		String cwmsHome;
		try
		{
			cwmsHome = fm.getServerProperty("CWMS_HOME");
		}
		catch(RemoteException e)
		{
			System.out.println("getCwmsMasterWkspFolder:failed to get CWMS_HOME from server " + e);
			return null;
		}
		String dir = RMAIO.concatPath(cwmsHome, "watershed");
		dir = RMAIO.concatPath(dir, RMAIO.userNameToFileName(wksp.getName()));
		return dir;
	}

	/**
	 * An absolute plugin directory is first made relative to the project, so absolute and relative
	 * plugin directories both resolve under the project directory. The plugin lookup result is not
	 * null-checked.
	 */
	public static String getPluginLocalFolder(String program)
	{
		Project proj = Project.getCurrentProject();
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
		String dir = plugin.getDirectory();
		String relPath = dir;
		if(RMAIO.isFullPath(dir)) relPath = proj.getRelativePath(dir);
		String folder = RMAIO.concatPath(proj.getProjectDirectory(), relPath);
		return folder;
	}

	/**
	 * Uses the same relative-path mapping as getPluginLocalFolder, but rooted at the master folder
	 * instead of the local project.
	 */
	public static String getMasterPluginFolder(String program)
	{
		String masterDir = getMasterWkspFolder();
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
		if(plugin == null)
		{
			System.out.println("getMasterPluginFolder:failed to find plugin for " + program);
			return null;
		}
		String pluginDir = plugin.getDirectory();
		if(RMAIO.isFullPath(pluginDir))
		{
			String relativeDir = Project.getCurrentProject().getRelativePath(pluginDir);
			pluginDir = RMAIO.concatPath(masterDir, relativeDir);
		}
		else pluginDir = RMAIO.concatPath(masterDir, pluginDir);
		return pluginDir;
	}

	/**
	 * A set, so duplicate plugin names collapse and no order is kept.
	 */
	public static Set<String> getPluginNames()
	{
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		Set<String> names = new HashSet<String>();
		for(int i=0; i<plugins.size(); i++)
		{
			names.add(plugins.get(i).getName());
		}
		return names;
	}
	/**
	 * Keeps only the .frun files in caviDir whose path, relative to the watershed file's folder,
	 * is not yet a File= entry in any manager block, then adds those runs and resaves. It returns
	 * with no change on null arguments, no run files, or a watershed file that is missing,
	 * unreadable or empty.
	 */
	public static void updateWatershedFileWithRuns(String caviDir, String projectPath)
	{
		if((caviDir == null) || (projectPath == null)) return;
		//	list all forecast run files in per-user cavi directory
		List<String> runFiles = FileManagerImpl.getFileManager().list(caviDir, new RMAFilenameFilter(new String[]{"frun"}));
		if((runFiles == null) || (runFiles.isEmpty())) return;
		//	check watershed file for each run
		RmaFile wkspFile = FileManagerImpl.getFileManager().getFile(projectPath);
		if(wkspFile == null) return;
		List<String> fileLines = readWkspFile(wkspFile);
		if((fileLines == null) || (fileLines.isEmpty())) return;
		String wkspDir = RMAIO.getDirectoryFromPath(projectPath);
		//	iterate the fileLines to see what's already in there
		Iterator<String> iter = runFiles.iterator();
		while(iter.hasNext())
		{
			// The relative form is what hasProxyEntry compares against the File= values.
			String relPath = RMAIO.getRelativePath(wkspDir, iter.next());
			// Removing through the iterator leaves runFiles holding only runs absent from the
			// file.
			if(hasProxyEntry(fileLines, relPath)) iter.remove();
		}
		//	add the missing forecast runs
		//	resave watershed file
		if(!runFiles.isEmpty()) addProxyEntries(wkspFile, runFiles);
	}

	/**
	 * On a missing reader or a read error it returns the lines read so far, possibly none. The
	 * reader is closed in every case once it exists.
	 */
	private static List<String> readWkspFile(RmaFile wkspFile)
	{
		BufferedReader reader = wkspFile.getBufferedReader();
		List<String> lines = new ArrayList<String>();
		if(reader == null)
		{
			System.out.println("readWkspFile:failed to get reader for " + wkspFile.getAbsolutePath());
		}
		else
		{
			try
			{
				String line;
				while((line = reader.readLine()) != null)
				{
					lines.add(line);
				}
			}
			catch(IOException e)
			{
				System.out.println("readWkspFile:error reading " + wkspFile.getAbsolutePath() + " Error:" + e);
				return lines;
			}
			finally
			{
				try
				{
					reader.close();
				}
				catch(IOException e){}
			}
		}
		return lines;
	}

	/**
	 * Works on a fresh Watershed loaded from the file, not on the current project object. Every
	 * run reads its own data and is registered as a manager, then one save writes them all.
	 */
	private static void addProxyEntries(RmaFile wkspFile, List<String> runPaths)
	{
		Watershed wksp = new Watershed(wkspFile);
		wksp.loadProjectFile();
		for(int i=0; i<runPaths.size(); i++)
		{
			ForecastRun run = new ForecastRun();
			String path = runPaths.get(i);
			RmaFile runFile = FileManagerImpl.getFileManager().getFile(path);
			run.setFile(runFile);
			run.setProject(wksp);
			run.readData();
			wksp.addManager(run);
		}
		wksp.saveProject();
	}

	/**
	 * checkEntry advances this same iterator, so after a non-matching block the search resumes
	 * past that block's File= line or ManagerEnd.
	 */
	private static boolean hasProxyEntry(List<String> fileLines, String relPath)
	{
		Iterator<String> iter = fileLines.iterator();
		while(iter.hasNext())
		{
			String line = iter.next();
			if(line.startsWith("ManagerBegin"))
			{
				if(checkEntry(iter, relPath)) return true;
			}
		}
		return false;
	}

	/**
	 * Only the first File= line in a block is compared: a match returns true, and a mismatch
	 * breaks out and returns false. A ManagerEnd before any File= also gives false. For example,
	 * the lines "Name=x", "File=runs/a.frun" and "ManagerEnd", checked against "runs/a.frun",
	 * return true.
	 */
	private static boolean checkEntry(Iterator<String> iter, String relPath)
	{
		while(iter.hasNext())
		{
			String line = iter.next();
			if(line.startsWith("ManagerEnd"))
			{
				return false;
			}
			else if(!line.startsWith("File=")) continue; //	next line
			String proxyFile = RMAIO.getParam(line, "=");
			if(RMAIO.pathsEqual(proxyFile, relPath)) return true;
			else break;
		}
		return false;
	}

	/**
	 * Compares case-insensitively, reducing an absolute plugin directory to its last component, so
	 * "C:/w/Teaming" matches "teaming". Returns the first match, or null.
	 */
	public static SimpleRtsPlugin getPluginForFolder(String subfolder)
	{
		if(subfolder == null) return null;
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		for(int i=0; i<plugins.size(); i++)
		{
			SimpleRtsPlugin plugin = plugins.get(i);
			if(plugin != null)
			{
				String pluginDir = plugin.getDirectory();
				if(RMAIO.isFullPath(pluginDir)) pluginDir = RMAIO.getFileFromPath(pluginDir);
				if(subfolder.equalsIgnoreCase(pluginDir)) return plugin;
			}
		}
		return null;
	}

	/**
	 * True only when the current project is a Watershed whose shared options report that it can be
	 * shared.
	 */
	public static boolean isTeamWatershed()
	{
		Project proj = Project.getCurrentProject();
		SharedWatershedFileServer fileServer = null;
		if(proj instanceof Watershed)
		{
			Watershed wksp = (Watershed)proj;
			SharedWatershedOptions sharedOpts = wksp.getSharedWatershedOptions();
			return sharedOpts.canShareWatershed();
		}
		return false;
	}

	/**
	 * Falls back to LocalNetwork whenever this is not a team watershed, so a check for CwmsServer
	 * is false in that case.
	 */
	public static SharedLocation getSharedWatershedLocation()
	{
		if(isTeamWatershed())
		{
			Project proj = Project.getCurrentProject();
			if(proj instanceof Watershed)
			{
				Watershed wksp = (Watershed)proj;
				SharedWatershedOptions sharedOpts = wksp.getSharedWatershedOptions();
				return sharedOpts.getSharedLocation();
			}
		}
		return SharedLocation.LocalNetwork;
	}

	/**
	 * Cuts the master path at the project subdirectory, puts the forecast subdirectory there, then
	 * appends whatever follows the forecast subdirectory in forecastDir. With subdirectories
	 * "watershed" and "forecast", master "/m/watershed/Shed" and forecastDir "/l/forecast/run1"
	 * give "/m/forecast" joined with "/run1". The cast assumes the current project is a Watershed.
	 */
	public static String getCwmsMasterForecastFolder(String forecastDir)
	{
		if(forecastDir == null) return null;
		SharedWatershedOptions options = ((Watershed)Project.getCurrentProject()).getSharedWatershedOptions();
		String masterProjFolder = options.getMasterWkspPath();
		//	if there's no master project folder there can't be a forecast folder
		if(masterProjFolder == null) return null;
		String forecastSubDir = ProjectLocations.getForecastSubdirectory();
		String wkspSubDir = ProjectLocations.getProjectSubdirectory();
		int idx = masterProjFolder.indexOf(wkspSubDir);
		if(idx > -1)
		{
			String startingDir = masterProjFolder.substring(0, idx);
			String masterForecastDir = RMAIO.concatPath(startingDir, forecastSubDir);
			//	pull out the part in the incoming forecast dir that comes after the forecast subdirectory
			idx = forecastDir.indexOf(forecastSubDir);
			String forecastNameDir = forecastDir.substring(idx + forecastSubDir.length());
			masterForecastDir = RMAIO.concatPath(masterForecastDir, forecastNameDir);
			return masterForecastDir;
		}
		return null;
	}

	/**
	 * Other masters lock the ".access" file of the first .wtrshd file in the master folder. When
	 * that lock is refused, the message goes to the browser log and a dialog, and the method
	 * returns false. Synchronized on the class, as unlockMasterWatershed is.
	 */
	public synchronized static boolean canLockMasterWatershed()
	{
		//	a CWMS server master needs no lock file
		if(getSharedWatershedLocation() == SharedLocation.CwmsServer)
			return true;
		String masterFolder = getMasterWkspFolder();
		RmaFile wkspFile = getMasterWorkspaceFile(masterFolder);
		if(wkspFile != null)
		{
			LockingProjectLocker lock = new LockingProjectLocker(wkspFile, ".access");
			if(!lock.readLockFile())
			{
				String msg = BrowserI18n.getI18n("Project.Msg.AlreadyLocked").format(new Object[]{
						Browser.getBrowser().getAppType(),
						Browser.getBrowser().getProjectLabel(),
						wkspFile.getParent()});
				String title = BrowserI18n.getI18n("Project.Msg.AlreadyLocked.Title").getText();
				Browser.getBrowserFrame().addMessage(msg);
				JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			// Kept so that unlockMasterWatershed releases this same lock.
			_masterLockFile = lock;
			return true;
		}
		return false;
	}

	/**
	 * Releases the stored lock if there is one; with none stored, it reports success only for a
	 * CWMS master.
	 */
	public synchronized static boolean unlockMasterWatershed()
	{
		if(_masterLockFile != null)
			return _masterLockFile.unlockFile();
		//	a CWMS server master has no lock file to release
		else if(getSharedWatershedLocation() == SharedLocation.CwmsServer)
			return true;
		return false;
	}

	/**
	 * Lists files only, excluding directories, with the wtrshd extension, and uses the first one
	 * returned; it logs and returns null when there are none.
	 */
	private static RmaFile getMasterWorkspaceFile(String masterFolder)
	{
		RMAFilenameFilter filter = new RMAFilenameFilter(new String[]{"wtrshd"});
		filter.setAcceptDirectories(false);
		List<String> watershedFiles = FileManagerImpl.getFileManager().list(masterFolder, filter);
		if((watershedFiles != null) && (watershedFiles.size() > 0))
		{
			String wkspPath = watershedFiles.get(0);
			RmaFile wkspFile = FileManagerImpl.getFileManager().getFile(wkspPath);
			return wkspFile;
		}
		else MarkingClassLogger.forMarkingClass(TeamingPlugin.class).atInfo().log("Failed to find watershed file for " + masterFolder);
		return null;
	}

	/**
	 * Unlocks the ".access" lock of the current project itself, apart from the stored master lock.
	 */
	public static boolean unlockWatershed()
	{
		LockingProjectLocker lock = new LockingProjectLocker(Project.getCurrentProject(), ".access");
		return lock.unlockFile();
	}
}
