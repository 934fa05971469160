// Stand-in for the host framework's application: the one running Browser sets the look and feel,
// creates the main window (createFrame), loads the plug-ins (loadPlugins), opens a project named
// on the command line and shows the window. Applications subclass it and override the hooks.
package com.rma.client;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

public class Browser implements hec.appInterface.Application
{
	public static final String SaveChangesMessage = "Save changes to ";
	public static final String SaveChangesMessage2 = "?";

	/** When true the main window is built but not shown (batch runs). */
	protected static boolean _noFrameDisplayed;

	private static Browser _browser;
	private static BrowserFrame _frame;

	private final BrowserPreferences _preferences;
	private final List<ProjectListener> _browserListeners = new CopyOnWriteArrayList<>();

	public Browser(String[] args)
	{
		_browser = this;
		AppDaddy.setApp(this);
		_preferences = new BrowserPreferences(getClass());
		LookAndFeel.setLookAndFeel();
		_frame = createFrame();
		AppDaddy.setFrame(_frame);
		loadPlugins();
		openCommandLineProject(args == null ? new String[0] : args);
		setFrameVisible();
	}

	public static Browser getBrowser()
	{
		return _browser;
	}

	public static BrowserFrame getBrowserFrame()
	{
		return _frame;
	}

	/** The main window registers itself as soon as it is made, so its build hooks can find it. */
	static void setBrowserFrame(BrowserFrame frame)
	{
		_frame = frame;
		AppDaddy.setFrame(frame);
	}

	/** Makes the main window; applications return their own subclass. */
	protected BrowserFrame createFrame()
	{
		BrowserFrame frame = new BrowserFrame();
		frame.setDefaultTitle(getAppType());
		return frame;
	}

	/** Loads the plug-ins; applications name their plug-in registration key here. */
	protected void loadPlugins()
	{
	}

	/** Opens the project file given as the first argument, if there is one. */
	protected void openCommandLineProject(String[] args)
	{
		if (args.length > 0 && args[0].endsWith(getProjectFileExtension()) && new File(args[0]).exists())
		{
			_frame.projectOpen(args[0]);
		}
	}

	protected void setFrameVisible()
	{
		if (!_noFrameDisplayed && _frame != null)
		{
			_frame.setVisible(true);
		}
	}

	/** Class path resource of the application's menu configuration. */
	protected String getAppConfigFileName()
	{
		return null;
	}

	protected String getTcuFilename(int tcuCase)
	{
		return null;
	}

	public SplashInformation getSplashInformation()
	{
		SplashInfo info = new SplashInfo();
		info.appName = getAppType();
		info.title = getAppType();
		return info;
	}

	public BrowserPreferences getPreferences()
	{
		return _preferences;
	}

	public String getAppType()
	{
		return "Browser";
	}

	public String getShortAppName()
	{
		return getAppType();
	}

	public String getUser()
	{
		return System.getProperty("user.name");
	}

	public String getDefaultProjectName()
	{
		return "Project";
	}

	public String getProjectLabel()
	{
		return "Project";
	}

	public String getProjectsLabel()
	{
		return "Projects";
	}

	/** Extension of project files, without its dot. */
	public String getProjectFileExtension()
	{
		return "prj";
	}

	public String getProjectFileExtensionDescription()
	{
		return getProjectLabel() + " Files";
	}

	/** The current project, if it is a workspace. */
	public Workspace getWorkspace()
	{
		Project p = Project.getCurrentProject();
		return p instanceof Workspace ? (Workspace) p : null;
	}

	public void postError(String message, String title)
	{
		if (_noFrameDisplayed || java.awt.GraphicsEnvironment.isHeadless())
		{
			System.err.println(title + ": " + message);
			return;
		}
		JOptionPane.showMessageDialog(_frame, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/** Listener told that the current project closed when the application exits. */
	public void addBrowserListener(ProjectListener listener)
	{
		if (listener != null && !_browserListeners.contains(listener))
		{
			_browserListeners.add(listener);
		}
	}

	public void removeBrowserListener(ProjectListener listener)
	{
		_browserListeners.remove(listener);
	}

	/** Ends the application. */
	public void exit(int status)
	{
		ProjectEvent event = new ProjectEvent(Project.getCurrentProject());
		for (ProjectListener l : _browserListeners)
		{
			l.projectClosed(event);
		}
		System.exit(status);
	}
}
