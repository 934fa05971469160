// Stand-in for the host framework's user preferences: named nodes under the application's
// java.util.prefs node, per-project nodes, and saved window bounds.
package com.rma.client;

import com.rma.model.Project;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.prefs.Preferences;

public class BrowserPreferences
{
	private final Preferences _root;

	public BrowserPreferences(Class<?> appClass)
	{
		_root = Preferences.userNodeForPackage(appClass).node(appClass.getSimpleName());
	}

	public Preferences getRoot()
	{
		return _root;
	}

	/** Node of the given name (a path relative to the application's node). */
	public Preferences getNode(String name)
	{
		return _root.node(name == null || name.isEmpty() ? "default" : name.replace('/', '_'));
	}

	public Preferences getProjectPreferenceNode()
	{
		return getProjectPreferenceNode(Project.getCurrentProject());
	}

	public Preferences getProjectPreferenceNode(Project project)
	{
		return getNode("Projects").node(project == null || project.getName() == null ? "none" : project.getName().replace('/', '_'));
	}

	/** Stores the window's bounds under the key. */
	public void saveWindowSizeLocation(Window window, String key)
	{
		Rectangle r = window.getBounds();
		getNode("Windows").put(key, r.x + "," + r.y + "," + r.width + "," + r.height);
	}

	/** Gives the window the bounds stored under the key, if any. */
	public boolean setWindowSizeLocation(Window window, String key)
	{
		String value = getNode("Windows").get(key, null);
		if (value == null)
		{
			return false;
		}
		try
		{
			String[] p = value.split(",");
			window.setBounds(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
			return true;
		}
		catch (RuntimeException e)
		{
			return false;
		}
	}
}
