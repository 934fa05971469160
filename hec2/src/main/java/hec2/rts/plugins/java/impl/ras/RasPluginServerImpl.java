/*
 * Runs a standalone RMI server that drives a RAS controller on behalf of remote callers. main
 * reads the port, sets up logging, starts the controller, finds or creates a registry and binds
 * the server under "RasPluginServer". Each sendCommand call parses an XML request, checks that the
 * controller is alive (restarting it if allowed), maps the command name to an AbstractRasCommand
 * and returns that command's XML response. Commands reach shared state through the static
 * instance: the controller, the RasWcfUtilities wrapper, the XML helpers and the project
 * directory. Compute progress goes back through one registered CallbackMessenger, or to standard
 * output when none is set.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500.HECRASController;
import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.client.Console;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.client2.ClientCheckInService;
import hec.client2.ClientCheckInServiceProcessKiller;
import hec.csinterface.ClientCheckInServer;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.Heclib;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.com.ComPlugin;
import hec2.plugin.com.impl.ComputeListenerPlugin;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;
import hec2.rts.plugins.com.impl.ras.RasPluginI18n;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * Implementation of the RAS Plugin server.
 */
public class RasPluginServerImpl extends UnicastRemoteObject implements RasPluginServer, ComputeListenerPlugin
{
	/**
	 * Set by the constructor, so getInstance returns null until a server has been built; main
	 * reads it right after startRAS.
	 */
	private static RasPluginServerImpl _instance; 
	private static Console _console;
	private static Registry _reg;
	private static RasPluginServerImpl _server;
	/**
	 * The controller that commands call; either _realRas itself or a logging proxy around it when
	 * RAS.DebugCalls is above zero.
	 */
	private _HECRASController _ras;
	private RasWcfUtilities _rasUtility;
	/**
	 * Once true, checkRas always reports failure and never tries a restart.
	 */
	private boolean _rasFailedToStart;
	private XmlPluginUtils _xmlUtils = new XmlPluginUtils("CAVI");
	private XMLOutputter _outputter;
	/**
	 * Only set as a side effect of getProjectFilePath, so it stays null until a project path has
	 * been resolved.
	 */
	private String _projectDirectory;
	/**
	 * Filled once in the constructor and only read afterwards; keys missing here make sendCommand
	 * answer "Unknown command".
	 */
	private Map<RasCommandType, AbstractRasCommand> _cmdMap; 
	/**
	 * Only one callback is held; addCallback replaces any earlier one.
	 */
	private CallbackMessenger _computeCallback;
	private String _url;
	ClientCheckInService _clientCheckInService;
	private RasLogProxy _rasLogProxy;
	private HECRASController _realRas;
	
	public RasPluginServerImpl(int port) throws RemoteException
	{
		// Exports this object on the given port before any command map or controller exists.
		super(port);
		_instance = this;
		createCommands();
	}
	/**
	 * RAS plugin commands
	 */
	private void createCommands() 
	{
		// Every RasCommandType that should be reachable through sendCommand needs an entry here.
		_cmdMap = new HashMap<RasCommandType, AbstractRasCommand>();
		
		_cmdMap.put(RasCommandType.AddMap, new AddMapRasCmd());
		_cmdMap.put(RasCommandType.CancelCompute, new CancelComputeRasCmd());
		_cmdMap.put(RasCommandType.CloseForecast, new CloseForecastRasCmd());
		_cmdMap.put(RasCommandType.CloseProject, new CloseRasProjectCmd());
		_cmdMap.put(RasCommandType.Compute, new ComputeRasCmd());
		_cmdMap.put(RasCommandType.CopyModelFiles, new CopyModelFilesRasCmd());
		_cmdMap.put(RasCommandType.DisplayElementEditor, new DisplayElementEditorRasCmd());
		_cmdMap.put(RasCommandType.DisplayOutput, new DisplayOutputRasCmd());
		_cmdMap.put(RasCommandType.DisplayUserInterface, new DisplayRasCmd());
		_cmdMap.put(RasCommandType.EditAction, new EditRasCmd());
		_cmdMap.put(RasCommandType.EditAlternative, new EditAltRasCmd());
		_cmdMap.put(RasCommandType.Exit, new ExitRasCmd());
		_cmdMap.put(RasCommandType.GetDataLocations,  new GetDataLocationsRasCmd());
		_cmdMap.put(RasCommandType.GetModelAlternatives, new GetModelAlternativesRasCmd());
		_cmdMap.put(RasCommandType.GetGraphicElements, new GetGraphicElementsRasCmd());
		_cmdMap.put(RasCommandType.GetLogfile, new GetLogfileRasCmd());
		_cmdMap.put(RasCommandType.GetOutputReports, new GetOutputReportsRasCmd());
		_cmdMap.put(RasCommandType.GetPlanFile, new GetPlanFileRasCmd());
		_cmdMap.put(RasCommandType.GetProjectDirectory, new GetProjectDirectoryRasCmd());
		_cmdMap.put(RasCommandType.GetProjectName, new GetProjectNameRasCmd());
		_cmdMap.put(RasCommandType.GetVersion, new GetVersionRasCmd());
		_cmdMap.put(RasCommandType.ImportData, new ImportDataRasCmd());
		_cmdMap.put(RasCommandType.OpenProject, new OpenRasProjectCmd());
		_cmdMap.put(RasCommandType.NeedToCompute, new NeedToComputeRasCmd());
		_cmdMap.put(RasCommandType.NewProject, new CreateRasProjectCmd());
		_cmdMap.put(RasCommandType.Ping, new PingRasCmd());
		_cmdMap.put(RasCommandType.RemoveMap, new RemoveMapRasCmd());
		_cmdMap.put(RasCommandType.SaveProject, new SaveProjectRasCmd());
		_cmdMap.put(RasCommandType.SetDataLocations, new SetDataLocationsRasCmd());
	}

	public AbstractRasCommand getCommand(RasCommandType cmdType)
	{
		return _cmdMap.get(cmdType);
	}
	
	/**
	 * Create the instance of RAS
	 */
	protected boolean startRAS()
	{
		try
		{
			RasWcfUtilities.logRASVersion();
			// A controller left from an earlier start is released before it is replaced.
			if(_realRas != null)
			{
				try
				{
					_realRas.release();
				}
				catch(ComJniException e)
				{
					e.printStackTrace();
				}
			}
			_realRas = new HECRASController();

			// Integer.getInteger reads the system property RAS.DebugCalls, so a value such as
			// -DRAS.DebugCalls=2 turns on call logging and a missing or non-numeric value gives 0.
			int debugFlag = Integer.getInteger("RAS.DebugCalls", 0);
			if (debugFlag > 0)
			{
				_rasLogProxy = new RasLogProxy(_realRas, this, debugFlag);

				// The proxy implements only _HECRASController, so calls made through _ras go to
				// RasLogProxy before they reach _realRas.
				_HECRASController dynProxy = (_HECRASController) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[] { _HECRASController.class }, _rasLogProxy);
				if (dynProxy != null)
				{
					System.out.println("startRAS:successfully created Dynamic Proxy for RAS");
					_ras = dynProxy;
				}
				else
				{
					System.out.println("startRAS:WARNING failed to get Dynamic Proxy for RAS");
					_ras = _realRas;
				}
			}
			else
			{
				_ras = _realRas;
			}

			_rasUtility = new RasWcfUtilities(_ras)
				{
					@Override
					protected DataLocation createLinkedDownstreamDataLocation(DSSPathname pathname, DataLocation dl)
					{
						String fpart = pathname.getFPart();
						String dssPath = pathname.getPathname();

						// An F part with a colon or a space, such as "A:B", is linked to a DSS
						// file rather than to an upstream model.
						if(fpart.contains(":") || fpart.contains(" "))
						{
							dl.setModelToLinkTo("DSS File");
							DssDataLocation dndl = new DssDataLocation("", dssPath);
							return dndl;
						}

						// The index is half the F part length in whole numbers, so an F part of 7
						// characters gives 3.
						int prevModelIdx = fpart.length() / 2;
						dl.setPrevModelIndex(prevModelIdx);
						dl.setDssPath(dssPath);

						String name = pathname.getBPart();
						String param = pathname.getCPart();

						DataLocation dndl = new DataLocation((ModelAlternative) null, name, param);
						dndl.setDssPath(dssPath);
						return dndl;
					}

					@Override
					protected void saveCopyResults(String rasForecastDir, ModelAlternative modelAlt, Document doc)
					{
						// Writes the document as <alternative name>.xml inside the forecast
						// directory, replacing the file of the same name.
						String savePath = RMAIO.concatPath(rasForecastDir, modelAlt.getName().concat(".xml"));
						RmaFile saveFile = FileManagerImpl.getFileManager().getFile(savePath);
						XMLUtilities.saveDocument(doc, saveFile);
					}

					@Override
					protected List<Element> getResultsFileKidElems(ModelAlternative modelAlt, Element dlElem)
					{
						return dlElem.getChildren("Filename");
					}

					@Override
					protected String getComputeType(ModelAlternative modelAlt)
					{
						return "CAVI";
					}
				};

			// Runs only after the controller and utility exist, because the check-in shutdown hook
			// runs the Exit command.
			if(_clientCheckInService == null)
				startClientCheckIn();
			_rasFailedToStart = false;
			return true;
		}
		catch(ComJniException e)
		{
			// Both references are cleared, so getRas and getRealRas return null after a failed
			// start.
			_ras = null;
			_realRas = null;
			System.out.println("startRAS: Error starting RAS. ComJniException "+e);
			e.printStackTrace();
			
			String msgTxt = RasPluginI18n.getI18n("RasPlugin.FailedToStart").format(e);
			System.out.println("startRAS:"+msgTxt);
			_rasFailedToStart = true;
			return false;
		}
	}

	/**
	 * create a ClientCheckInServiceProcessKiller and look for ClientCheckInURL and
	 * set it in the service.
	 */
	protected void startClientCheckIn()
	{
		String url = System.getProperty("ClientCheckInURL");
		// With no ClientCheckInURL property or an empty one, no check-in service starts and
		// _clientCheckInService stays null.
		if(url != null && !url.isEmpty())
		{
			System.out.println("startClientCheckIn:ClientCheckInURL="+url);
			Remote remote;
			try
			{
				remote = Naming.lookup(url);
			}
			catch(MalformedURLException | RemoteException | NotBoundException e)
			{
				e.printStackTrace();
				// A lookup failure is only printed; the server keeps running without a check-in
				// service.
				return;
			}

			if(remote instanceof ClientCheckInServer)
			{
				ClientCheckInService retval = null;
				retval = new ClientCheckInServiceProcessKiller()
				{
					@Override
					protected void shutdown()
					{
						// When the check-in service decides to shut down, it runs the Exit command
						// with a null request, so that command has to work without a document.
						AbstractRasCommand exitAction = _cmdMap.get(RasCommandType.Exit);
						exitAction.doCommand(null);
					}
				};
				retval.setClientCheckInServer((ClientCheckInServer)remote);
				retval.startCheckInService();
				_clientCheckInService = retval;				
			}
			else
			{
				System.out.println("startClientCheckIn:failed to find check in server at URL "+ url);
			}
		}
		else
		{
			System.out.println("startClientCheckIn:No ClientCheckInURL");
		}
	}
	
	/**
	 * Check if the RAS instance is still running. Restart RAS if necessary.
	 * 
	 * @param startRas whether or not to restart RAS is shutdown
	 * @return flag see if RAS is up and running
	 */
	protected boolean checkRas(boolean startRas)
	{
		if(_rasFailedToStart)
		{
			System.out.println("checkRas:RAS Failed to start at startup");
			return false;
		}
		
		try
		{
			// A null or invalid controller is reported here and restarted when startRas is true,
			// as is one whose project_Current probe throws.
			if(_ras == null || !_ras.isValid())
			{
				System.out.println("Ras "+(_ras == null ? " null" : " invalid"));
				if(startRas)
					startRAS();
			}
			else
			{
				_ras.project_Current();
			}
		}
		catch(Exception e)
		{
			// With startRas false, a probe failure returns false at once and leaves _ras as it
			// was.
			if(!startRas)
				return false;
			startRAS();
		}
		
		if(_ras != null)
			return _ras.isValid();
		return false;
	}

	/**
	 * Process an incoming command to the plugin.
	 * 
	 * The command should be in XML format.
	 * 
	 * @param xmlStr the command in XML format
	 * @return the result in XML format
	 */
	@Override
	public String sendCommand(String xmlStr) throws IllegalAccessException, InvocationTargetException
	{
		if (xmlStr == null)
		{        
			String errStr = "No Data to Process";
			String returnStr = processReturn(xmlStr, errStr);
			return returnStr;
		}

		// The document is parsed once and shared by the debug, restart and command lookups below
		// and by the command itself.
		Document doc = _xmlUtils.createDocument(xmlStr);
		boolean debugXml = debugXml(doc);
		
		if(debugXml)
		{
			System.out.println("sendCommand:received XML="+xmlStr);
		}
		
		// Set on every request, so one request's DebugXml flag stays in effect until the next
		// request changes it.
		_rasUtility.setDebugXml(debugXml);
		
		// check if RAS is running. May have to restart it
		boolean shouldRestart = shouldRestart(doc);
		// The controller check comes before the command lookup, so no command runs while RAS is
		// down, even one such as Ping.
		if (!checkRas(shouldRestart))
		{
			String errStr = "RAS not running";
			String returnStr = processReturn(xmlStr, errStr);
			if(debugXml)
			{
				System.out.println("sendCommand:returning XML="+returnStr);
			}
			return returnStr;
		}

		// find the RAS command in the message
		String cmd = _xmlUtils.getCommand(doc);
		if (cmd == null)
		{
			String errStr = "No Command to Process";
			String returnStr = processReturn(xmlStr, errStr);
			if(debugXml)
			{
				System.out.println("sendCommand:returning XML="+returnStr);
			}
			return returnStr;
		}

		RasCommandType rasCmd = null;
		try 
		{
			// valueOf needs the exact enum name; "ping" instead of "Ping" throws and is answered
			// with an UnknownCommand status instead of a Failed one.
			rasCmd = RasCommandType.valueOf(cmd);
		} 
		catch (Exception e) 
		{
			// Respond with an error
			Document reponse = _xmlUtils.createResponseDocument(doc);
			_xmlUtils.addResponseStatus(reponse, CommandStatus.UnknownCommand, e.getMessage());
			return _xmlUtils.getXmlString(reponse);
		}

		AbstractRasCommand action = _cmdMap.get(rasCmd);
		if (action != null)
		{
			String responseStr;
			try
			{
				// Any exception from a command is turned into a Failed response here, so callers
				// over RMI get XML instead of a remote exception.
				responseStr = action.doCommand(doc);
			}
			catch (Exception ee)
			{
				System.out.println("sendCommand:exception processing command: " + rasCmd + " Error:" + ee);
				ee.printStackTrace();

				Document responseDoc = _xmlUtils.createResponseDocument(doc);
				_xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Exception processing command: " + rasCmd + " Error:" + ee);
				responseStr = _xmlUtils.getXmlString(responseDoc);
			}
			if(debugXml)
			{
				System.out.println("sendCommand:returning XML="+responseStr);
			}
			return responseStr;
		}

		String errStr = "Unknown command " + cmd;
		String returnStr = processReturn(xmlStr, errStr);
		if(debugXml)
		{
			System.out.println("sendCommand:returning XML="+returnStr);
		}
		return returnStr;
	}

	/**
	 * Process the xml to determine whether we should debug logging 
	 * 
	 * @param doc
	 * @return
	 */
	public boolean debugXml(Document doc)
	{
		Element root = doc.getRootElement();
		// A missing DebugXml element under the root counts as false.
		return XMLUtilities.getChildElementAsBoolean(root, "DebugXml", false);
	}

	/**
	 * Process the xml to determine whether we should restart RAS if ncessary
	 * 
	 * @param doc
	 * @return
	 */
	private boolean shouldRestart(Document doc)
	{
		Element root = doc.getRootElement();
		Element restartRasElem = root.getChild("RestartRas");
		if (restartRasElem != null)
		{
			String restartRas = restartRasElem.getTextTrim();
			// parseBoolean accepts only "true" in any case, so text such as "yes" or "1" turns
			// restarts off; only a missing element gives the default of true.
			return Boolean.parseBoolean(restartRas);
		}

		return true;
	}

	private String processReturn(String origCmd, String responseTxt)
	{
		// Builds a standalone Response whose status is always Failed, with the error text and the
		// original request echoed back when they are non-empty.
		Document document = new Document();
		Element responseElem = new Element("Response");
		document.addContent(responseElem);
		responseElem.setAttribute("status", CommandStatus.Failed.toString());
		if (responseTxt != null && responseTxt.length() > 0)
		{
			Element errorElem = new Element("ErrorMessage");
			errorElem.addContent(responseTxt);
			responseElem.addContent(errorElem);
		}

		if (origCmd != null && origCmd.length() > 0)
		{
			Element requestElem = new Element("RequestString");
			requestElem.addContent(origCmd);
			responseElem.addContent(requestElem);
		}

		return processReturn(document);
	}

	private String processReturn(Document document)
	{
		// The outputter is created on first use and reused after that.
		if(_outputter == null)
			_outputter = new XMLOutputter();
		
		return _outputter.outputString(document);
	}

	/**
	 * Main method for plugin.
	 */
	public static void main(String[] args)
	{
		// Falls back to port 4901 when no argument gives a usable port.
		int rmiPort = getRmiPort(args, 4901);

		// Runs before the server is created so the port-specific LOGFILE name is set before
		// Console is fetched.
		setupLogFile(rmiPort);

		try
		{
			System.out.println("RasPLuginServerImpl:started at "+new Date());
			System.out.println("RasPluginServerImpl:java version="+System.getProperty("java.runtime.version"));
			System.out.println("RasPluginServerImpl:classpath="+System.getProperty("java.class.path"));
			System.out.println("RasPluginServerImpl:boot classpath="+System.getProperty("sun.boot.class.path"));

			System.setProperty("sun.rmi.server.exceptionTrace", "true");
			ComPlugin.registerJacozoom();

			try
			{
				_server = new RasPluginServerImpl(rmiPort);
			}
			catch(RemoteException e)
			{
				System.out.println("main:failed to start RAS Server. shutting down "+e);
				System.exit(11);
			}

			// The controller is started before the registry and binding, so callers can never find
			// a server that has no controller.
			if(_server.startRAS() == false)
			{
				System.out.println("main:failed to start RAS. shutting down.");
				System.exit(10);
			}

			_HECRASController ras = RasPluginServerImpl.getInstance().getRas();
			// Calls the controller once before binding, so a controller that cannot answer fails
			// here and ends the process through the Throwable handler.
			ras.hECRASVersion();
			
			init(rmiPort, _server);			
			_server.bindApp(rmiPort, "RasPluginServer");

			System.out.println("main:RasPluginServerImpl server up and running");
		}
		catch(Throwable t)
		{
			System.out.println("main: RasPluginServerImpl: Exception on startup "+t);
			t.printStackTrace();
			System.out.println("main: RasPluginServerImpl: shutting down....");
			System.exit(12);
		}
	}

	public static void setupLogFile(int rmiPort)
	{
		String logFile = System.getProperty("LOGFILE");
		if (logFile != null)
		{
			// insert the RMI port before the extension of the log file
			int idx = logFile.lastIndexOf('.');
			if (idx > -1)
			{
				String firstPart = logFile.substring(0, idx);
				String secondPart = logFile.substring(idx);
				firstPart = firstPart.concat(String.valueOf(rmiPort));
				firstPart = firstPart.concat(secondPart);
				System.setProperty("LOGFILE", firstPart);
			}
		}

		_console = Console.getConsole();
		if (_console != null)
		{
			logFile = _console.getLogFile();
			if (logFile != null)
			{
				// The DSS log is the console log file with ".dssout" appended, opened on Fortran
				// unit 9, the same unit passed to zset.
				logFile = logFile.concat(".dssout");
				System.out.println("init:dss logfile set to " + logFile);
				Heclib.fortranOpen(logFile, 9);
				Heclib.zset("MUNIT", "", 9);
			}
		}
	}

	public static void init(int port, RasPluginServerImpl server)
	{
		if (server == null)
		{
			System.out.println("init:failed to start server class");
			System.exit(9);
		}

		System.out.println("init:JavaServer start " + port);

		// 2 * 60 * 1000 sets the distributed garbage collection lease to 120000 milliseconds.
		System.setProperty("java.rmi.dgc.leaseValue", String.valueOf(2 * 60 * 1000) );
		System.setProperty("sun.rmi.server.exceptionTrace", "true");

		if (port < 0)
		{
			System.out.println("init: Invalid RMI Port specified " + port);
			System.exit(2);
		}
		
		String hostname = getHostname();
		System.out.println("init:Starting registry on " + hostname + ":" + port);

		_reg = null;
		try
		{
			// getRegistry does not contact the registry; list() does, and throws RemoteException
			// when nothing is listening, which sends control to createRegistry below.
			_reg = LocateRegistry.getRegistry(hostname, port);
			String[] arry = _reg.list();
			if (_reg == null || arry == null)
				_reg = LocateRegistry.createRegistry(port);
			System.out.println("init:found existing registry on port " + port);
		}
		catch(RemoteException e)
		{
			System.out.println("init:RemoteException on finding registry " + e);

			try
			{
				_reg = LocateRegistry.createRegistry(port);
				System.out.println("init:created new registry on port " + port);
			}
			catch(RemoteException e1)
			{
				System.out.println("init:RemoteException creating registy on " + port + " Exception:" + e1);
				System.exit(3);
			}
		}
		System.out.println("init:Registry is up " + _reg);
	}

	protected final void bindApp(int port, String name)
	{
		String host  = getHostname();
		_url = "rmi://" + host + ":" + port + "/" + name; 
		System.out.println("RasPluginServer:Rebinding to " + _url);

		try
		{
			// rebind replaces whatever is already bound under that name instead of failing.
			Naming.rebind(_url, this);
		}
		catch(RemoteException e1)
		{
			System.out.println("RasPluginServer:RemoteException "+e1);
			System.exit(5);
		}
		catch(MalformedURLException e1)
		{
			System.out.println("RasPluginServer:MalformedURLException "+e1);	
			e1.printStackTrace();
			System.exit(6);
		}
	}

	protected static String getHostname()
	{
		String host = "localhost";
		// The java.rmi.server.hostname property wins when set; otherwise the local host name is
		// used, and "localhost" when that lookup fails.
		String definedHostname = System.getProperty("java.rmi.server.hostname");
		if (definedHostname != null)
			return definedHostname;
		try
		{
			host = InetAddress.getLocalHost().getHostName();
			return host;
		}
		catch(UnknownHostException e)
		{
			System.out.println("getHostname:UnknownHostException "+e);
		}
		
		return host;
	}

	protected static int getRmiPort(String[] args, int defaultPort)
	{
		if (args == null || args.length == 0)
			return defaultPort;

		// Returns the first argument that RMAIO.parseInt turns into a value RMAConst.isValidValue
		// accepts; earlier arguments that fail the check are skipped.
		for (int i = 0; i < args.length; i++)
		{
			int port = RMAIO.parseInt(args[i]);
			if (RMAConst.isValidValue(port))
			{
				return port;
			}
		}

		return defaultPort;
	}

	public static RasPluginServerImpl getInstance()
	{
		return _instance;
	}
	
	public _HECRASController getRas()
	{
		return _ras;
	}
	
	public HECRASController getRealRas()
	{
		return _realRas;
	}

	public RasWcfUtilities getRasUtility()
	{
		return _rasUtility;
	}
	
	public XmlPluginUtils getXmlUtilities()
	{
		return _xmlUtils;
	}	
	
	public String getProjectFilePath(String projectName, String projectDirectory)
	{
		File dirFile = new File(projectDirectory);
		// Appends a "ras" folder unless the directory's last name is already "ras" in any case, so
		// "/work/base" becomes "ras" under it and "/work/RAS" stays as it is.
		if(!"ras".equalsIgnoreCase(dirFile.getName()))
		{
			_projectDirectory = RMAIO.concatPath(projectDirectory, "ras");			
		}
		else
		{
			_projectDirectory = projectDirectory;
		}
		System.out.println("getProjectFilePath:ProjectDirectory="+_projectDirectory);
		
		// May return null when the directory holds no .prj file.
		String wkspPath = findProjectFile(projectName, _projectDirectory);
		return wkspPath;
	}
	
	/**
	 * Get the file path for the result workspace.
	 * 
	 * @param modelAlt
	 * @param projectName
	 * @param projDir
	 * 
	 * @return the workspace file path
	 */
	public String getProjectFile(ModelAlternative modelAlt, String projectName, String projDir)
	{
		String wkspPath = null;
		// A run directory from the alternative's compute options takes priority over projDir;
		// either way _projectDirectory is updated.
		if(modelAlt.getComputeOptions() != null && modelAlt.getComputeOptions().getRunDirectory() != null)
		{
			String dir = modelAlt.getComputeOptions().getRunDirectory();
			wkspPath = getProjectFilePath(projectName, dir);
		}
		else
		{
			String dir = projDir;
			wkspPath = getProjectFilePath(projectName, dir);
		}

		return wkspPath;
	}
	
	/**
	 * Find the full path of project file.
	 * 
	 * We look in the RAS project directory for a .prj file that matches the current project name.
	 * 
	 * @param projectName the project name
	 * @param projectDirectory the project directory
	 * @return the path to the project file
	 */
	public String findProjectFile(String projectName, String projectDirectory)
	{
		WildCardFileFilter filter = new WildCardFileFilter("*.prj");
		// Only files are listed, so a directory named like "x.prj" is never returned.
		filter.setAcceptDirectories(false);
		List<String> files = FileManagerImpl.getFileManager().list(projectDirectory, filter);
		if(files.size() == 0)
		{
			System.out.println("findProjectFile:no RAS workspace files found in "+projectDirectory);
			return null;
		}

		String wkspPath = null;
		String name = projectName;
		// The name is compared without its extension and ignoring case, so project "Levee" matches
		// "LEVEE.prj"; projectName must not be null once any .prj file exists.
		for(int i=0; i<files.size(); ++i)
		{
			String wkspFilename = RMAIO.getFileNameNoExtension(files.get(i));
			if(name.equalsIgnoreCase(wkspFilename))
			{
				wkspPath = files.get(i);
				break;
			}
		}
		if(wkspPath == null)
		{
			// With no name match, the first listed .prj file is used, so the result depends on the
			// file manager's listing order.
			wkspPath = files.get(0);
		}
		return wkspPath;
	}	
	
	public String getNewProjectFilePath(String projName, String prjdir)
	{
		// Always adds a "ras" folder, even when prjdir already ends in one, and does not update
		// _projectDirectory the way getProjectFilePath does.
		prjdir = prjdir.replace('/', '\\');
		String prjname = RMAIO.userNameToFileName(projName);
		prjdir = prjdir.concat("\\ras\\");
		if (!FileManagerImpl.getFileManager().fileExists(prjdir))
		{
			System.out.println("getNewProjectFilePath(RAS): creating project dir " + prjdir);
			FileManagerImpl.getFileManager().createDirectory(prjdir);
		}

		// The file name comes from RMAIO.userNameToFileName, so the returned name can differ from
		// projName.
		return (RMAIO.concatPath(prjdir, prjname).concat(".prj"));
	}
	
	public String getLogFile()
	{
		if(_console != null)
			return _console.getLogFile();
		return null;
	}
	
	public boolean didRasFailToStart()
	{
		return _rasFailedToStart;
	}
	
	public String getProjectName()
	{
		// Each early return gives "", so callers cannot tell "RAS down" or "lock busy" apart from
		// an empty project name.
		if(!checkRas(true))
			return("");

		// tryLock does not wait; when another thread holds the utility lock, the name is not read
		// and "" is returned.
		if(_rasUtility.tryLock() == false)
			return("");

		try
		{
			return _ras.project_Current();
		}
		catch(ComJniException e)
		{
			System.out.println("getProjectName(RAS):ComJniException "+e);
			e.printStackTrace();
			return("");
		}
		finally
		{
			// Reached only after tryLock succeeded, so every lock taken here is released, even
			// when the controller throws.
			_rasUtility.unlock();
		}
	}

	public String getProjectDirectory()
	{
		return _projectDirectory;
	}	
	
	@Override
	public boolean addCallback(CallbackMessenger callback)
	{
		_computeCallback = callback;
		// Always succeeds; a later call replaces the earlier callback without notice.
		return true;
	}

	public void addComputeMessage(String msg)
	{
		// With no callback registered, compute messages go only to standard output.
		if(_computeCallback == null)
		{
			System.out.println("addComputeMessage:"+msg);
			return;
		}
		addCallbackMessage(ComputeMessageType.Normal, msg);
	}
	
	public void setComputeProgress(float progress)
	{
		if(_computeCallback == null)
		{
			System.out.println("setComputeProgress:"+progress);
			return;
		}
		addCallbackMessage(ComputeMessageType.Progress, String.valueOf(progress));
	}
	
	public void setComputeStatus(String status)
	{
		if(_computeCallback == null)
		{
			System.out.println("setComputeStatus:"+status);
			return;
		}
		addCallbackMessage(ComputeMessageType.Status, status);
	}
	
	public void addComputeErrorMessage(String errMsg)
	{
		if(_computeCallback == null)
		{
			System.out.println("addComputeErrorMessage:"+errMsg);
			return;		
		}
		addCallbackMessage(ComputeMessageType.Error, errMsg);
	}

	public void addComputeLogMessage(String logMsg)
	{
		if(_computeCallback == null)
		{
			System.out.println("addComputeLogMessage:"+logMsg);
			return;		
		}
		addCallbackMessage(ComputeMessageType.Log, logMsg);
	}
	
	private void addCallbackMessage(ComputeMessageType msgType, String msg)
	{
		System.out.println("addCallbackMessage:("+msgType.toString()+")"+msg);
		// The request is named after the message type, such as Progress, and the text goes in a
		// CallbackData child of the root.
		Document msgDoc = _xmlUtils.createRequestDocument(msgType.name());
		Element msgElem = new Element("CallbackData");
		msgElem.setText(msg);
		msgDoc.getRootElement().addContent(msgElem);
		try
		{
			_computeCallback.send(_xmlUtils.getXmlString(msgDoc));
		}
		catch (RemoteException e)
		{
			System.out.println("addCallbackMessage:error sending compute callback message "+e);
			System.out.println("addCallbackMessage:"+msgType+":"+msg);
		}
	}
	
	public void clearComputeCallback()
	{
		// After this, compute messages fall back to standard output until addCallback is called
		// again.
		_computeCallback = null;
	}
}
