package hec2.rts.plugin;

import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec2.plugin.SimplePlugin;

/**
 * A plug-in of the real-time program: the model project it opens, saves and closes with the
 * watershed, in its own folder of the watershed, with its version and log file.
 */
public interface SimpleRtsPlugin extends SimplePlugin
{
	/** Opens the plug-in's part of the watershed. */
	boolean openProject(Project project);

	boolean saveProject();

	/**
	 * @param appExiting true when the program is closing
	 */
	boolean close(boolean appExiting);

	/** The plug-in's folder in the watershed. */
	String getDirectory();

	String getLogfile();

	String getProjectName();

	String getVersion();

	/**
	 * Has the plug-in's messages shown in the frame's message area. Plug-ins already write to the
	 * main window's message area (AbstractComputablePlugin.addMessage), so by default there is
	 * nothing more to register; a plug-in that keeps its own message takers overrides this.
	 */
	default void addMessageTaker(BrowserFrame frame)
	{
	}
}
