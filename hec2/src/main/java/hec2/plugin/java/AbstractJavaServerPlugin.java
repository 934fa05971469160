package hec2.plugin.java;

import hec2.plugin.ImportOptions;
import hec2.plugin.PluginException;

import java.rmi.RemoteException;

/**
 * What a plug-in server program answers besides running its model: it imports models into its
 * open project. A remote interface, so that a server in a program of its own answers it through
 * its RMI proxy as one in the application's program does.
 */
public interface AbstractJavaServerPlugin extends JavaPluginServer
{
	/** Imports the models the options name into the open project. @return true on success */
	boolean importData(ImportOptions options) throws RemoteException, PluginException;
}
