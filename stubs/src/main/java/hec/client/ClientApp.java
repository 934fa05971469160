// Stand-in for the host framework's client program: the running application, its frame and its
// current workspace (a folder of the program's files on this machine).
package hec.client;

import hec.server.RemoteWrapper;

import java.io.File;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class ClientApp
{
	private static ClientApp _app;
	private static HecClientFrame _frame;
	private static ClientWorkspace _workspace;
	private static boolean _canExitJVM = true;

	/** Whether the program works through a server. */
	public boolean networked;
	private final String _appType;
	private final RemoteWrapper _fileManager = new RemoteWrapper();

	protected ClientApp(String appType)
	{
		_appType = appType;
	}

	/** The server-side workspace of the program's kind, for a workspace it opens or makes. */
	protected hec.server.RmiWorkspaceImpl newServerWorkspace() throws RemoteException
	{
		return new hec.server.RmiWorkspaceImpl(hec.lang.UserId.getUserId(), null);
	}

	static hec.server.RmiWorkspaceImpl serverWorkspace() throws RemoteException
	{
		return _app != null ? _app.newServerWorkspace() : new hec.server.RmiWorkspaceImpl(hec.lang.UserId.getUserId(), null);
	}

	/** Starts the program: its application object and frame. */
	protected static synchronized void start(ClientApp app, HecClientFrame frame)
	{
		_app = app;
		_frame = frame;
	}

	public static ClientApp app()
	{
		return _app;
	}

	public static HecClientFrame frame()
	{
		return _frame;
	}

	public static ClientWorkspace Workspace()
	{
		return _workspace;
	}

	public static void setWorkspace(ClientWorkspace workspace)
	{
		_workspace = workspace;
	}

	public static void setCanExitJVM(boolean canExit)
	{
		_canExitJVM = canExit;
	}

	public static boolean canExitJVM()
	{
		return _canExitJVM;
	}

	public String getAppType()
	{
		return _appType;
	}

	public String getUser()
	{
		return hec.lang.UserId.getUserId();
	}

	/** The server's file manager when networked (else one of this machine's files). */
	public RemoteWrapper getFileManager()
	{
		if (_fileManager.getRemote() == null)
		{
			_fileManager.setRemote(networked ? hec.serversuite.ServerSuiteUtil.getFileManager() : hec.serversuite.ServerSuiteUtil.getLocalFileManager());
		}
		return _fileManager;
	}

	public String getServerProperty(String name)
	{
		try
		{
			Object fm = networked ? getFileManager().getRemote() : null;
			if (fm instanceof hec.csinterface.RmiFileManager)
			{
				return ((hec.csinterface.RmiFileManager) fm).getServerProperty(name);
			}
		}
		catch (RemoteException e)
		{
			// falls back to the local setting
		}
		return System.getProperty(name, System.getenv(name));
	}

	/** Replaces $VAR in a path with the value of the server property or setting VAR. */
	public String parsePathName(String path)
	{
		if (path == null || !path.startsWith("$"))
		{
			return path;
		}
		int slash = path.indexOf('/');
		String var = slash < 0 ? path.substring(1) : path.substring(1, slash);
		String value = getServerProperty(var);
		return value == null ? path : value + (slash < 0 ? "" : path.substring(slash));
	}

	public void postError(String message, String title)
	{
		if (_frame != null && _frame.isShowing())
		{
			JOptionPane.showMessageDialog(_frame, message, title, JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			System.err.println(title + ": " + message);
		}
	}

	/** Makes a new workspace in the folder and makes it current. */
	public boolean newWorkspace(String directory, String name, String description, int units, int gmtOffset)
	{
		File dir = new File(directory, name);
		if (new File(dir, name + ".wksp").exists())
		{
			return false;
		}
		ClientWorkspace w = ClientWorkspace.create(dir, name, description, units, gmtOffset);
		if (w == null)
		{
			return false;
		}
		setWorkspace(w);
		return true;
	}

	/** Opens the workspace of the identifier (its folder or its .wksp file) and makes it current. */
	public boolean openWorkspace(hec.io.Identifier id, boolean asImport)
	{
		ClientWorkspace w = ClientWorkspace.open(new File(id.getPath()));
		if (w == null)
		{
			return false;
		}
		setWorkspace(w);
		return true;
	}

	/** The program's application server: where it is bound on this machine. */
	public AppServer getAppServer()
	{
		return _appServer;
	}

	private final AppServer _appServer = new AppServer();

	/** The program's application server. */
	public static class AppServer
	{
		/** The URLs of the program's server objects: its workspace on localhost. */
		public String[] getBindingSites() throws RemoteException
		{
			return new String[] {"//localhost:" + hec.serversuite.LocalServerSuite.defaultPort() + "/Workspace"};
		}
	}
}
