// Stand-in for the host framework's project location: a named folder that holds projects (in its
// project subfolder), their forecasts and their data.
package com.rma.model;

import java.io.File;

public class ProjectLocation
{
	private final String _name;
	private final String _directory;

	public ProjectLocation(String name, String directory)
	{
		_name = name;
		_directory = directory;
	}

	public String getName()
	{
		return _name;
	}

	/** The location's folder. */
	public String getDirectory()
	{
		return _directory;
	}

	/** Folder of the projects. */
	public String getProjectDirectory()
	{
		return sub(ProjectLocationManager.getProjectSubdirectory());
	}

	/** Folder of the forecasts. */
	public String getForecastDirectory()
	{
		return sub(ProjectLocationManager.getForecastSubdirectory());
	}

	/** Folder of the data. */
	public String getDataDirectory()
	{
		return sub(ProjectLocationManager.getDataSubdirectory());
	}

	private String sub(String subdirectory)
	{
		return subdirectory == null || subdirectory.isEmpty() ? _directory : new File(_directory, subdirectory).getPath();
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ProjectLocation && ((ProjectLocation) o)._name.equals(_name)
			&& ((ProjectLocation) o)._directory.equals(_directory);
	}

	@Override
	public int hashCode()
	{
		return _name.hashCode() * 31 + _directory.hashCode();
	}

	@Override
	public String toString()
	{
		return _name + " (" + _directory + ")";
	}
}
