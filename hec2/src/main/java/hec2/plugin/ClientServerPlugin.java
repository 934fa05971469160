package hec2.plugin;

import com.rma.model.Project;

/**
 * A plug-in whose model runs in a server program: the server creates and opens the model's
 * project for the watershed.
 */
public interface ClientServerPlugin
{
	/** Creates the model's project for the new watershed. @return true on success */
	boolean createProject(Project project);

	/** Opens the model's project of the watershed. @return true on success */
	boolean openProject(Project project);

	/** True when the plug-in's server answers. */
	boolean isServerAlive();

	/** Starts the model's server program; true when it runs. */
	boolean startServer();

	/** The port of this machine the server listens on. */
	int getServerPort();

	/** Shows the model program itself. */
	boolean displayApplication();
}
