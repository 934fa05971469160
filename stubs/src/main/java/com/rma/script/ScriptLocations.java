// Stand-in for the host framework's script folders: the "scripts" folder of the open project, and
// the general "scripts" folder under the application home.
package com.rma.script;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.rma.model.Project;

import hec.lang.AppHomeLookup;

import rma.util.RMAIO;
import rma.util.RMASort;

public final class ScriptLocations
{
	public static final String SCRIPT_FOLDER = "scripts";
	public static final String SCRIPT_EXTENSION = ".py";

	private ScriptLocations()
	{
	}

	/** The open project's script folder, or null without a project. */
	public static String getProjectScriptFolder()
	{
		Project project = Project.getCurrentProject();
		if (project == null || project.getProjectDirectory() == null)
		{
			return null;
		}
		return RMAIO.concatPath(project.getProjectDirectory(), SCRIPT_FOLDER);
	}

	/** The general script folder: system property "scripts.dir", else the application home's, else null. */
	public static String getGeneralScriptFolder()
	{
		String dir = System.getProperty("scripts.dir");
		if (dir != null)
		{
			return dir;
		}
		String home = AppHomeLookup.getAppHome();
		return home == null ? null : RMAIO.concatPath(home, SCRIPT_FOLDER);
	}

	public static String getScriptFolder(ScriptLocation location)
	{
		return location == ScriptLocation.GENERAL ? getGeneralScriptFolder() : getProjectScriptFolder();
	}

	/** The full path of a script file name in a location. */
	public static String getScriptFile(ScriptLocation location, String filename)
	{
		String folder = getScriptFolder(location);
		return folder == null ? filename : RMAIO.concatPath(folder, filename);
	}

	/** The location whose folder holds the script directly, or null. */
	public static ScriptLocation getScriptLocation(String path)
	{
		if (path == null)
		{
			return null;
		}
		String dir = RMAIO.getDirectoryFromPath(path);
		for (ScriptLocation location : ScriptLocation.values())
		{
			String folder = getScriptFolder(location);
			if (folder != null && RMAIO.pathsEqual(folder, dir))
			{
				return location;
			}
		}
		return null;
	}

	/** The full paths of the script files in the folder, sorted. */
	public static List<String> listScripts(String folder)
	{
		List<String> scripts = new ArrayList<>();
		File[] files = folder == null ? null : new File(folder).listFiles();
		if (files != null)
		{
			for (File f : files)
			{
				if (f.isFile() && f.getName().toLowerCase().endsWith(SCRIPT_EXTENSION))
				{
					scripts.add(RMAIO.concatPath(folder, f.getName()));
				}
			}
		}
		RMASort.quickSort(scripts);
		return scripts;
	}
}
