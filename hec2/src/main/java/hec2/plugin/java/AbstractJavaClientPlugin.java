package hec2.plugin.java;

import com.rma.model.Project;

import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.ClientServerPlugin;
import hec2.plugin.OpenProjectException;
import hec2.plugin.PluginException;

import java.io.File;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the plug-ins whose model runs in a server program of its own. The plug-in starts the
 * server (the class named like the plug-in, with Server in place of Client) in a new Java program
 * on its port of this machine, finds it in that port's RMI registry, and has it open the model's
 * project of the current watershed.
 */
public abstract class AbstractJavaClientPlugin extends AbstractComputablePlugin implements ClientServerPlugin
{
	private static final Logger LOGGER = Logger.getLogger(AbstractJavaClientPlugin.class.getName());
	/** How long the server is waited for after it is started, in seconds. */
	private static final int START_WAIT = 60;

	protected JavaPluginServer _javaServer;
	protected volatile boolean _serverStarted;
	private final int _port;
	private Process _serverProcess;
	private boolean _projectOpened;

	protected AbstractJavaClientPlugin(int port) {
		_port = port;
	}

	/** Starts the server program and, in the background, waits for it to answer. */
	public boolean startServer() {
		String serverClass = getClass().getName().replace("Client", "Server");
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		try {
			_serverProcess = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), serverClass, "-port",
					String.valueOf(_port)).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(getLogfile()))).start();
		} catch (java.io.IOException e) {
			LOGGER.log(Level.WARNING, "Cannot start " + serverClass, e);
			return false;
		}
		// the server program ends with the application, so that it does not keep holding its port
		Runtime.getRuntime().addShutdownHook(new Thread(_serverProcess::destroy));
		Thread waiter = new Thread(() -> {
			for (int i = 0; i < START_WAIT && !_serverStarted && _serverProcess.isAlive(); i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
				connect();
			}
		}, getClass().getSimpleName() + " server wait");
		waiter.setDaemon(true);
		waiter.start();
		return true;
	}

	public int getServerPort() {
		return _port;
	}

	/** Has the server show the model program on its project. */
	public boolean displayApplication() {
		if (!isServerAlive(true)) {
			return false;
		}
		try {
			_javaServer.displayApplication(null);
			return true;
		} catch (java.rmi.RemoteException e) {
			LOGGER.log(Level.WARNING, "Cannot show the model program", e);
			return false;
		}
	}

	/** Looks for the server in the registry of the plug-in's port. */
	private synchronized void connect() {
		try {
			Registry registry = LocateRegistry.getRegistry("localhost", _port);
			for (String name : registry.list()) {
				Remote remote = registry.lookup(name);
				if (remote instanceof JavaPluginServer) {
					_javaServer = (JavaPluginServer) remote;
					_serverStarted = true;
					return;
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "No server on port " + _port, e);
		}
	}

	public boolean isServerAlive() {
		return isServerAlive(false);
	}

	/**
	 * True when the server answers; with retry, a server that does not is looked for once more.
	 */
	protected boolean isServerAlive(boolean retry) {
		if (_javaServer == null && retry) {
			connect();
		}
		if (_javaServer == null) {
			return false;
		}
		try {
			_javaServer.getVersion();
			return true;
		} catch (Exception e) {
			_javaServer = null;
			_serverStarted = false;
			_projectOpened = false;
			if (retry) {
				connect();
				return _javaServer != null;
			}
			return false;
		}
	}

	public boolean createProject(Project project) {
		if (!isServerAlive(true)) {
			return false;
		}
		try {
			_projectOpened = _javaServer.createProject(project.getName(), project.getProjectDirectory(), project.getUnitSystem(),
					project.getGmtOffset());
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, getName() + ": cannot create the project of " + project.getName(), e);
			_projectOpened = false;
		}
		return _projectOpened;
	}

	public boolean openProject(Project project) {
		if (!isServerAlive(true)) {
			return false;
		}
		try {
			_projectOpened = _javaServer.openProject(project.getName(), project.getProjectDirectory());
		} catch (OpenProjectException e) {
			// a watershed without the model's project, such as a new one, gets one made
			LOGGER.info(getName() + ": " + e.getMessage() + "; creating the project");
			return createProject(project);
		} catch (PluginException e) {
			LOGGER.info(getName() + ": " + e.getMessage());
			_projectOpened = false;
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, getName() + ": cannot open the project of " + project.getName(), e);
			_projectOpened = false;
		}
		return _projectOpened;
	}

	/** True when the server has the current watershed's project open, opening it when not. */
	protected boolean checkProjectOpened() {
		if (!_projectOpened) {
			Project project = Project.getCurrentProject();
			if (project != null && !project.isNoProject()) {
				openProject(project);
			}
		}
		return _projectOpened;
	}

	/** The file the server program writes its output to. */
	public String getLogfile() {
		String serverClass = getClass().getSimpleName().replace("Client", "Server");
		return new File(System.getProperty("java.io.tmpdir"), serverClass + "_" + _port + ".log").getPath();
	}

	/** The file name of the model project the server has open; null when none is open. */
	public String getProjectName() {
		if (!_projectOpened || !isServerAlive()) {
			return null;
		}
		try {
			String file = _javaServer.getProjectFile();
			return file == null ? null : new File(file).getName();
		} catch (Exception e) {
			LOGGER.log(Level.FINE, getName() + ": cannot ask for the project file", e);
			return null;
		}
	}

	/** Forgets the open project; when the application exits, the started server is ended. */
	public boolean close(boolean appExiting) {
		_projectOpened = false;
		if (appExiting && _serverProcess != null) {
			_serverProcess.destroy();
			_serverProcess = null;
			_javaServer = null;
			_serverStarted = false;
		}
		return true;
	}
}
