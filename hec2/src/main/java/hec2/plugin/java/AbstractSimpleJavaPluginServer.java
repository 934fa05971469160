package hec2.plugin.java;

import hec.client2.ClientCheckInService;
import hec.client2.ClientCheckInServiceProcessKiller;
import hec.csinterface.ClientCheckInServer;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the plug-in servers that run as a program of their own: the server is exported on a
 * port and bound under its name in the RMI registry on that port of this machine, where the
 * plug-in finds it.
 */
public abstract class AbstractSimpleJavaPluginServer extends UnicastRemoteObject implements AbstractJavaServerPlugin
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(AbstractSimpleJavaPluginServer.class.getName());

	/** The server made by init, kept so that it is not collected. */
	private static AbstractSimpleJavaPluginServer _server;
	/** Ends this server program when the application that started it no longer checks in. */
	private transient ClientCheckInService _clientCheckInService;

	protected AbstractSimpleJavaPluginServer() throws RemoteException {
		super();
	}

	/** Exports the server on the port and binds it under the name in the port's registry. */
	protected AbstractSimpleJavaPluginServer(int port, String name) throws RemoteException {
		super(port);
		Registry registry;
		try {
			registry = LocateRegistry.createRegistry(port);
		} catch (RemoteException e) {
			registry = LocateRegistry.getRegistry(port);
		}
		registry.rebind(name, this);
	}

	/** The model project file the server has open; subclasses set it when they open one. */
	protected String _projectFile;

	public String getProjectFile() {
		return _projectFile;
	}

	/** The port after "-port" in the arguments, or the default. */
	protected static int getRmiPort(String[] args, int defaultPort) {
		for (int i = 0; i + 1 < args.length; i++) {
			if ("-port".equalsIgnoreCase(args[i])) {
				try {
					return Integer.parseInt(args[i + 1]);
				} catch (NumberFormatException e) {
					LOGGER.warning("Bad port " + args[i + 1] + ", using " + defaultPort);
				}
			}
		}
		return defaultPort;
	}

	/** Makes the server of the class on the port; the class needs a constructor that takes the port. */
	protected static void init(int port, String className) {
		try {
			_server = (AbstractSimpleJavaPluginServer) Class.forName(className).getConstructor(int.class).newInstance(port);
		} catch (ReflectiveOperationException | ClassCastException e) {
			LOGGER.log(Level.SEVERE, "Cannot start the server " + className + " on port " + port, e);
			System.exit(1);
		}
	}

	/**
	 * Starts checking in with the application at the system property ClientCheckInURL; this
	 * program ends when the application stops checking in. Without the property nothing starts.
	 */
	protected void startClientCheckIn() {
		String url = System.getProperty("ClientCheckInURL");
		if (url == null || url.isEmpty()) {
			LOGGER.info("startClientCheckIn:No ClientCheckInURL");
			return;
		}
		Remote remote;
		try {
			remote = Naming.lookup(url);
		} catch (MalformedURLException | RemoteException | NotBoundException e) {
			LOGGER.log(Level.WARNING, "startClientCheckIn:no check in server at " + url, e);
			return;
		}
		if (remote instanceof ClientCheckInServer) {
			ClientCheckInService service = new ClientCheckInServiceProcessKiller();
			service.setClientCheckInServer((ClientCheckInServer) remote);
			service.startCheckInService();
			_clientCheckInService = service;
		} else {
			LOGGER.warning("startClientCheckIn:failed to find check in server at URL " + url);
		}
	}
}
