package hec2.plugin.com;

import com.rma.model.Project;

import hec2.plugin.AbstractComputablePlugin;

/**
 * Base of the model plug-ins that drive their model program in this process through its COM
 * controller rather than through a server process.
 */
public abstract class ComPlugin extends AbstractComputablePlugin
{
	private static boolean _comRegistered;

	/**
	 * Readies the COM bridge before the first controller is made; later calls do nothing. The
	 * bridge on this machine needs no registration of its own, so this only records that it is
	 * ready.
	 */
	public static synchronized void registerJacozoom()
	{
		if (!_comRegistered)
		{
			_comRegistered = true;
			System.out.println("ComPlugin:COM bridge ready");
		}
	}

	/** Makes the model program's project for the watershed; false when it could not be made. */
	public abstract boolean createProject(Project project);

	/** Shows the model program's own window. */
	public abstract boolean displayApplication();
}
