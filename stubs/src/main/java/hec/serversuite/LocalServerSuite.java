// Stand-in for the server suite (login server, file manager, record-file manager, scheduler): it
// runs on this machine, in an RMI registry on localhost, and serves the files of <root>/files.
// Settings: hec.server.port (default 1099), hec.server.root (default <user home>/.rtsserver).
// Users and passwords are read from <root>/users.properties (name=password); a wrong password is
// refused. Run on its own with: java hec.serversuite.LocalServerSuite [port] [root]
package hec.serversuite;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public final class LocalServerSuite
{
	public static final String LOGIN_SERVER = "LoginServer";
	public static final String FILE_MANAGER = "FileManager";
	public static final String DSS_MANAGER = "DssFileManager";
	public static final String SCHEDULER = "Scheduler";

	private static Registry _registry;

	private LocalServerSuite()
	{
	}

	public static int defaultPort()
	{
		return Integer.getInteger("hec.server.port", 1099);
	}

	public static File defaultRoot()
	{
		return new File(System.getProperty("hec.server.root", new File(System.getProperty("user.home"), ".rtsserver").getPath()));
	}

	/** The URL of a server of this suite, e.g. //localhost:1099/FileManager. */
	public static String url(String host, int port, String name)
	{
		return "//" + host + ":" + port + "/" + name;
	}

	/** Starts the suite in this process, bound to localhost only. */
	public static synchronized void start(int port, File root) throws RemoteException
	{
		if (_registry != null)
		{
			return;
		}
		System.setProperty("java.rmi.server.hostname", "localhost");
		root.mkdirs();
		String login = url("localhost", port, LOGIN_SERVER);
		Registry registry = LocateRegistry.createRegistry(port);
		registry.rebind(LOGIN_SERVER, UnicastRemoteObject.exportObject(new LoginServerImpl(root, login), 0));
		File files = new File(root, "files");
		files.mkdirs();
		registry.rebind(FILE_MANAGER, UnicastRemoteObject.exportObject(new FileManagerServer(files, login), 0));
		registry.rebind(DSS_MANAGER, UnicastRemoteObject.exportObject(new DssManagerServer(files, login), 0));
		registry.rebind(SCHEDULER, UnicastRemoteObject.exportObject(new SchedulerServer(), 0));
		_registry = registry;
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : defaultPort();
		File root = args.length > 1 ? new File(args[1]) : defaultRoot();
		start(port, root);
		System.out.println("Server suite on localhost:" + port + " serving " + root.getAbsolutePath());
		Thread.currentThread().join();
	}
}
