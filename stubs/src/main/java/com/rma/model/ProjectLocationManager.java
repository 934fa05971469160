// Stand-in for the host framework's list of project locations: kept in the user's preferences
// (name and folder of each), with the names of the subfolders a location holds.
package com.rma.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ProjectLocationManager
{
	private static String _projectSubdirectory = "";
	private static String _forecastSubdirectory = "forecast";
	private static String _dataSubdirectory = "data";

	protected ProjectLocationManager()
	{
	}

	private static Preferences node()
	{
		return Preferences.userNodeForPackage(ProjectLocationManager.class).node("ProjectLocations");
	}

	/** The locations (with onlyExisting, those whose folder exists), in the order they were added. */
	public static List<ProjectLocation> getProjectLocations(boolean onlyExisting)
	{
		List<ProjectLocation> list = new ArrayList<>();
		Preferences node = node();
		for (int i = 0; ; i++)
		{
			String name = node.get("Name" + i, null);
			String dir = node.get("Dir" + i, null);
			if (name == null || dir == null)
			{
				break;
			}
			if (!onlyExisting || new File(dir).isDirectory())
			{
				list.add(new p(name, dir));
			}
		}
		return list;
	}

	/** Adds a location (a location of that name is replaced) and makes its forecast folder. */
	public static void addProjectLocation(String name, String directory)
	{
		new File(directory, _forecastSubdirectory).mkdirs();
		List<ProjectLocation> list = getProjectLocations(false);
		list.removeIf(l -> l.getName().equals(name));
		list.add(new p(name, directory));
		store(list);
	}

	public static void removeProjectLocation(String name)
	{
		List<ProjectLocation> list = getProjectLocations(false);
		list.removeIf(l -> l.getName().equals(name));
		store(list);
	}

	private static void store(List<ProjectLocation> list)
	{
		Preferences node = node();
		try
		{
			node.clear();
			for (int i = 0; i < list.size(); i++)
			{
				node.put("Name" + i, list.get(i).getName());
				node.put("Dir" + i, list.get(i).getDirectory());
			}
			node.flush();
		}
		catch (BackingStoreException e)
		{
			System.out.println("can't store the project locations: " + e);
		}
	}

	public static String getProjectSubdirectory()
	{
		return _projectSubdirectory;
	}

	public static void setProjectSubdirectory(String subdirectory)
	{
		_projectSubdirectory = subdirectory;
	}

	public static String getForecastSubdirectory()
	{
		return _forecastSubdirectory;
	}

	public static void setForecastSubdirectory(String subdirectory)
	{
		_forecastSubdirectory = subdirectory;
	}

	public static String getDataSubdirectory()
	{
		return _dataSubdirectory;
	}

	public static void setDataSubdirectory(String subdirectory)
	{
		_dataSubdirectory = subdirectory;
	}
}
