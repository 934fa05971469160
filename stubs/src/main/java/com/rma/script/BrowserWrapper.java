// Stand-in for the host framework's script access to the application window: open, close and
// query the current project.
package com.rma.script;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.model.Project;

public class BrowserWrapper
{
	protected BrowserWrapper()
	{
	}

	/** The application's main window. */
	public static BrowserFrame getFrame()
	{
		return Browser.getBrowserFrame();
	}

	public static boolean isProjectOpened()
	{
		return Project.getCurrentProject() != null;
	}

	/** Opens the project file; returns the project that is then open (null when it did not open). */
	public static Project openProject(String path)
	{
		BrowserFrame frame = getFrame();
		if (frame == null || path == null)
		{
			return null;
		}
		frame.projectOpen(path);
		return Project.getCurrentProject();
	}

	/** Closes the current project; false when it stays open. */
	public static boolean closeProject()
	{
		BrowserFrame frame = getFrame();
		return frame != null && frame.closeProjectAction();
	}
}
