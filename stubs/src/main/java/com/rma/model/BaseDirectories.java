// Stand-in for the host framework's base folder of the open project's location (the folder whose
// subfolders hold projects and forecasts).
package com.rma.model;

import java.io.File;

public class BaseDirectories
{
	private static String _baseDirectory;

	protected BaseDirectories()
	{
	}

	public static void setBaseDirectory(String directory)
	{
		_baseDirectory = directory;
	}

	/** The base folder set, else the location folder of the current project. */
	public static String getBaseDirectory()
	{
		if (_baseDirectory != null)
		{
			return _baseDirectory;
		}
		Project project = Project.getCurrentProject();
		if (project == null || project.getProjectDirectory() == null)
		{
			return null;
		}
		File projectDir = new File(project.getProjectDirectory());
		File parent = projectDir.getParentFile();
		String sub = ProjectLocationManager.getProjectSubdirectory();
		if (parent != null && sub != null && !sub.isEmpty() && parent.getName().equals(sub) && parent.getParentFile() != null)
		{
			return parent.getParent();
		}
		return parent != null ? parent.getPath() : projectDir.getPath();
	}

	public static String getForecastSubdirectory()
	{
		return ProjectLocationManager.getForecastSubdirectory();
	}
}
