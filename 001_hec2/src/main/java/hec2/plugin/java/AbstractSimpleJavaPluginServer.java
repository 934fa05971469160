package hec2.plugin.java;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the plug-in servers that run as a program of their own: the server is exported on a
 * port and bound under its name in the RMI registry on that port of this machine, where the
 * plug-in finds it.
 */
public abstract class AbstractSimpleJavaPluginServer extends AbstractJavaServerPlugin
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(AbstractSimpleJavaPluginServer.class.getName());

	/** The server made by init, kept so that it is not collected. */
	private static AbstractSimpleJavaPluginServer _server;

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
}
