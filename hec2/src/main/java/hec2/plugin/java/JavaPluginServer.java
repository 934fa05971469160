package hec2.plugin.java;

import hec2.plugin.PluginException;
import hec2.plugin.model.ModelAlternative;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What every plug-in server program answers over RMI: it tells its version, creates or opens the
 * model's project of a watershed, shows its application and maps.
 */
public interface JavaPluginServer extends Remote
{
	/** The version of the server's model program; also answers whether the server is alive. */
	String getVersion() throws RemoteException;

	boolean createProject(String name, String projectDirectory, int units, int gmtOffset) throws RemoteException;

	boolean openProject(String name, String projectDirectory) throws RemoteException, PluginException;

	/** The file of the model project the server has open, null when none. */
	String getProjectFile() throws RemoteException;

	boolean displayApplication(ModelAlternative alternative) throws RemoteException;

	void addMap(String mapPath) throws RemoteException;

	void removeMap(String mapPath) throws RemoteException;
}
