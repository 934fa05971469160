package hec2.plugin.java;

import hec2.plugin.ImportOptions;
import hec2.plugin.PluginException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base of the plug-in server programs: an RMI object that a plug-in of the application calls to
 * run its model.
 */
public abstract class AbstractJavaServerPlugin extends UnicastRemoteObject implements JavaPluginServer
{
	private static final long serialVersionUID = 1L;

	/** The model project file the server has open; subclasses set it when they open one. */
	protected String _projectFile;

	/** Exports the server on an anonymous port, for use in the application's own program. */
	protected AbstractJavaServerPlugin() throws RemoteException {
		super();
	}

	/** Exports the server on the port. */
	protected AbstractJavaServerPlugin(int port) throws RemoteException {
		super(port);
	}

	/** Imports the models the options name into the open project. @return true on success */
	public abstract boolean importData(ImportOptions options) throws PluginException;

	public String getProjectFile() {
		return _projectFile;
	}
}
