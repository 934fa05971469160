/*
 * Bridges the host application to an HMS command client that is loaded and invoked by reflection.
 * Each operation builds a Request XML document, serializes it and sends it through callHms.
 * callHms lets one call through at a time using a static semaphore, and once a project open was
 * vetoed it answers with a locally built error instead. A reply counts as successful only when its
 * status is OK. HMS pushes XML back through callbackMsg, which routes it to the message window,
 * the log file, compute listeners and Observable observers. A compute is asynchronous:
 * HmsComputeController holds the semaphore from the start request until an end notification
 * arrives.
 */
package hec2.rts.plugins.java.impl.hms;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.event.ProjectOpenVetoException;
import com.rma.factories.OptionsPageFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.lang.ImportException;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.ui.DialogDisplayer;
import hec.map.crs.ui.DialogListener;
import hec.model.RunTimeWindow;
import hec.watershed.model.Condition;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.DiversionElement;
import hec2.map.graphicElements.IconElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.ReservoirElement;
import hec2.model.CaviVersion;
import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.model.DssDataLocation;
import hec2.model.GridDataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SaveWatershedAsPlugin;
import hec2.rts.plugin.action.ComputeModelAction;
import hec2.rts.plugin.action.EditActionImpl;
import hec2.rts.plugin.action.OutputElementImpl;
import hec2.rts.plugin.reachJunctionMapper.GraphicElementMappingPlugin;
import hec2.rts.plugin.reachJunctionMapper.Junction2StreamInfo;
import hec2.rts.plugin.reachJunctionMapper.JunctionLocationEditor;
import hec2.rts.plugin.reachJunctionMapper.JunctionLocationMapper;
import hec2.rts.plugin.reachJunctionMapper.Reach2StreamInfo;
import hec2.rts.plugin.reachJunctionMapper.ReachToStreamEditor;
import hec2.rts.plugin.reachJunctionMapper.ReachToStreamMapper;
import hec2.rts.ui.RtsTabType;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import rma.swing.RmaImage;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * HMS plugin support
 */
public class HmsRtsAdapter extends AbstractComputablePlugin implements RtsPlugin, NonInteractiveImportablePlugin,
		GraphicElementMappingPlugin, SaveWatershedAsPlugin {
	/**
	 * Fully qualified class loaded by name in createHmsObject. It must have an accessible
	 * no-argument constructor and must itself declare sendCommand(String) and addCallback(Object),
	 * because lookups use getDeclaredMethod, which ignores inherited methods.
	 */
	private static final String HMS_CLS_NAME = "hms.command.HmsCommandClient";
	private static final String SEND_METHOD_NAME = "sendCommand";
	private static final String CALLBACK_METHOD_NAME = "addCallback";
	private static final String PROGRAM_NAME_METHOD_NAME = "setClientProgramName";
	/**
	 * Sent as the clientProgram attribute of every request built by the one-argument
	 * createRequestDocument, and passed to HMS by setClientProgramName.
	 */
	private static final String CLIENT_PROGRAM_NAME = "RTS";
	/**
	 * Message colours: magenta for warnings, red for errors and failed command statuses, black for
	 * everything else in convertXmlMessage.
	 */
	private static final Color WARNING_COLOR = Color.magenta;
	private static final Color ERROR_COLOR = Color.red;
	private static final Color TEXT_COLOR = Color.BLACK;

	/** Object used to invoke HMS methods */
	private Object _hmsCmdClient;

	/** HMS Java class */
	private Class<?> _cls;

	/** HMS send command method */
	private Method _sendMethod;

	/** Flag to indicate that additional debugging messages should be printed */
	private boolean _debug;

	/**
	 * Shared serializer for every request document. createErrorResponse builds its own outputter
	 * instead.
	 */
	private XMLOutputter _xmlOutputter;

	/**
	 * Source of request ids. nextCommandId pre-increments it, so the first request of a session
	 * carries id "1", the next "2", and so on.
	 */
	private int _commandCounter = 0;

    /**
     * Null until setComputeListeners is called. While it is non-null, compute messages and
     * progress from callbackMsg go to these listeners instead of the message window or the
     * observers.
     */
    List<ComputeProgressListener> _computeListenerList;
	
    /**
     * Listeners told by fireSettingsChanged after HMS editing actions. Being a set, adding the
     * same listener twice still notifies it only once.
     */
    Set<HmsSettingsChangeListener> _projectSettingsListeners = new HashSet<HmsSettingsChangeListener>();

    /**
     * Created only after HMS starts in the constructor. Each receives the project after a
     * successful createProject or openProject, and both are saved in close before HMS is told to
     * close.
     */
    private ReachToStreamMapper _reachToStreamMapper;
    private JunctionLocationMapper _juncLocationMapper;

    /**
     * Cached CRS for HMS graphic elements. getCoordinateReferenceSystem loads it lazily from the
     * project's .prj file, and setCoordinateReferenceSystem writes or deletes that file.
     */
    private CoordinateReferenceSystem _coordinateReferenceSystem;

	/**
	 * Path of hms.log. It is emptied when the file cannot be created and again by closeLogFile, so
	 * getLogfile may return "".
	 */
	private String _logFileName;

	/**
	 * Auto-flushing writer for the log. It stays null when the log cannot be opened, which turns
	 * every writeLogMessage into a no-op.
	 */
	private PrintWriter _logFileWriter;

    /**
     * Sticky veto flags, set in getReturnStatusAsBoolean when HMS reports a canceled conversion or
     * an incompatible project. While either is set, openProject throws and callHms answers locally
     * without reaching HMS. Only close clears them.
     */
    private boolean _projectOpenVetod;
	private boolean _incompatibleHmsProject;
	/**
	 * Static single permit shared by every adapter instance. callHms holds it around one request,
	 * while a compute holds it from startCompute until setDone, so no other request reaches HMS
	 * during a running compute.
	 */
	private static Semaphore _hmsLock = new Semaphore(1);

	/**
	 * Constructor
	 */
	public HmsRtsAdapter() {
		// Preferences are read only when a browser frame exists. Without one, such as when started
		// through main, debugging stays off.
		if (Browser.getBrowserFrame() != null) {
			BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
			Preferences node = prefs.getNode("HmsPlugin");
			_debug = node.getBoolean("debug", _debug);
		}

		// Registers the options page factory with this adapter as its target, before HMS is
		// started.
		OptionsPageFactory.addPropertyPageFactory(new HmsPluginOptionsPageFactory(this));
		// Program order entry with the key "HMS" plus localized description, short name and icon
		// text taken from the plugin resources.
		setProgramOrderItem(new ProgramOrderItem("HMS", HmsPluginI18n.getI18n("Plugin.Hms.Description").getText(), true, 1, HmsPluginI18n
				.getI18n("Plugin.Hms.ShortName").getText(), HmsPluginI18n.getI18n("Plugin.Hms.Icon").getText()));

		setName(HmsPluginI18n.getI18n("Plugin.Hms").getText());

		_xmlOutputter = new XMLOutputter();
		// Success registers the adapter with the plugin manager, opens the log and creates both
		// mappers. Failure shows a localized error and throws, so the constructor never returns a
		// half-started adapter.
		if (startHms()) {
			RtsPluginManager.register(this);
			createLogFile();
			_reachToStreamMapper = new ReachToStreamMapper(getName());
			_juncLocationMapper = new JunctionLocationMapper(getName());
            _projectOpenVetod = false;
			_incompatibleHmsProject = false;
		} else {
			String msg = HmsPluginI18n.getI18n("Msg.FailedToStart").getText();
			String title = HmsPluginI18n.getI18n("Msg.FailedToStart.Title").getText();
			
			postError(msg, title);
			throw new RuntimeException("HmsRtsAdapter failed to start");
		}
	}

	/**
	 * Start HMS
	 * 
	 * @return true if successful
	 */
	private boolean startHms() {
		// The steps must run in this order: load and instantiate the client class, resolve
		// sendCommand(String) on it, then hand this adapter over as the callback. Any failing step
		// makes startHms return false.
		if (!createHmsObject())
			return false;

		Class<?>[] argsCls = { String.class };
		try {
			// Finds only a method declared directly on the HMS class that takes exactly one String
			// parameter.
			_sendMethod = _cls.getDeclaredMethod(SEND_METHOD_NAME, argsCls);
		} catch (SecurityException e) {
			System.out.println("startHms:" + SEND_METHOD_NAME + ") SecurityException " + e);
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			System.out.println("startHms:" + SEND_METHOD_NAME + " NoSuchMethodException " + e);
			e.printStackTrace();

			// On a missing method, every declared method is printed so the available signatures
			// can be compared by hand.
			Method[] methods = _cls.getDeclaredMethods();
			System.out.println("startHms:available methods are:");
			for (int i = 0; i < methods.length; ++i)
				System.out.println("\t:" + methods[i]);
		}

		// _sendMethod is still null after either caught exception, so this one check covers both
		// failure paths.
		if (_sendMethod == null) {
			System.out.println("Can't find method " + SEND_METHOD_NAME);
			return false;
		}

		return addCallbackToHms();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private boolean setClientProgramName() {
		Class[] argsCls = { String.class };
		try {
			// Looks up setClientProgramName(String) and invokes it with "RTS". Only a completed
			// invocation returns true; every reflective failure is printed and yields false.
			Method method = _cls.getDeclaredMethod(PROGRAM_NAME_METHOD_NAME, argsCls);
			method.invoke(_hmsCmdClient, CLIENT_PROGRAM_NAME);
			return true;
		} catch (SecurityException e) {
			System.out.println("startHms:" + PROGRAM_NAME_METHOD_NAME + ") SecurityException " + e);
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			System.out.println("startHms:" + PROGRAM_NAME_METHOD_NAME + " NoSuchMethodException " + e);
			e.printStackTrace();

			Method[] methods = _cls.getDeclaredMethods();
			System.out.println("startHms:available methods are:");
			for (int i = 0; i < methods.length; ++i)
				System.out.println("\t:" + methods[i]);
		} catch (IllegalArgumentException e) {
			System.out.println("HmsRtsAdapter.setClientProgramName: IllegalArgumentException " + e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			System.out.println("HmsRtsAdapter.setClientProgramName: IllegalAccessException " + e);
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.setClientProgramName: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Add a callback object to HMS so we'll receive messages and notifications
	 * 
	 * @return true if successful
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private boolean addCallbackToHms() {
		Class[] argsCls = { Object.class };
		try {
			// Passes this adapter as HMS's callback object; callbackMsg(String) is the method here
			// that handles the XML it sends back. Only a completed invocation returns true.
			Method method = _cls.getDeclaredMethod(CALLBACK_METHOD_NAME, argsCls);
			method.invoke(_hmsCmdClient, this);
			return true;
		} catch (SecurityException e) {
			System.out.println("startHms:" + CALLBACK_METHOD_NAME + ") SecurityException " + e);
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			System.out.println("startHms:" + CALLBACK_METHOD_NAME + " NoSuchMethodException " + e);
			e.printStackTrace();

			Method[] methods = _cls.getDeclaredMethods();
			System.out.println("startHms:available methods are:");
			for (int i = 0; i < methods.length; ++i)
				System.out.println("\t:" + methods[i]);
		} catch (IllegalArgumentException e) {
			System.out.println("HmsRtsAdapter.addCallbackToHms: IllegalArgumentException " + e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			System.out.println("HmsRtsAdapter.addCallbackToHms: IllegalAccessException " + e);
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.addCallbackToHms: InvocationTargetException " + e);
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Load the HMS command client class and create an instance of it
	 * 
	 * @return true if successful
	 */
	private boolean createHmsObject() {
		try {
			// Resolved against the application classpath. On failure the classpath and working
			// directory are printed so the missing library can be located.
			_cls = Class.forName(HMS_CLS_NAME);
		} catch (ClassNotFoundException e) {
			System.out.println("createHmsObject:ClassNotFoundException " + e);
			System.out.println("createHmsObject:classpath=" + System.getProperty("java.class.path"));
			System.out.println("createHmsObject:working dir=" + System.getProperty("user.dir"));
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			System.out.println("createHmsObject:Exception " + e);
			System.out.println("createHmsObject:classpath=" + System.getProperty("java.class.path"));
			System.out.println("createHmsObject:working dir=" + System.getProperty("user.dir"));
			e.printStackTrace();
			return false;
		} 

		try {
			// Class.newInstance calls the no-argument constructor. For InstantiationException the
			// cause is printed rather than the wrapper.
			_hmsCmdClient = _cls.newInstance();
		} catch (InstantiationException e) {
			System.out.println("HmsRtsAdapter.createHmsObject:InstantiationException " + e.getCause());
			e.getCause().printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			System.out.println("HmsRtsAdapter.createHmsObject:IllegalAccessException " + e);
			e.printStackTrace();
			return false;
		}

		return _hmsCmdClient != null;
	}

	/**
	 * Check the return XML string to see if the return status is ok
	 * 
	 * @param rv
	 * @return
	 */
	public boolean getReturnStatusAsBoolean(String rv) {
		// An empty reply counts as failure without parsing. Anything else is parsed, and failure
		// messages are posted to the message window.
		if (rv == null || rv.length() == 0)
			return false;

		Document doc = XMLUtilities.loadDocument(rv);
		return getReturnStatusAsBoolean(doc, true);
	}

	/**
	 * See if the document contains a return status
	 * 
	 * @param doc
	 * @return
	 */
	private boolean getReturnStatusAsBoolean(Document doc) {
		return getReturnStatusAsBoolean(doc, true);
	}

	/**
	 * See if the return XML string contains a return status
	 * 
	 * @param rv
	 * @return
	 */
	public boolean getReturnStatusAsBoolean(String rv, boolean printErrorMessage) {
		// Callers pass false here (openProject, getProjectName, getModelAlternatives) when a
		// failed status should not post a message. Failure statuses can still throw the veto
		// exceptions.
		Document doc = XMLUtilities.loadDocument(rv);
		return getReturnStatusAsBoolean(doc, printErrorMessage);
	}

	/**
	 * See if the document contains a return status
	 * 
	 * @param doc
	 * @return
	 */
	private boolean getReturnStatusAsBoolean(Document doc, boolean printErrorMessage) {
		// Only a root status attribute equal to "OK" gives true, and a missing attribute gives
		// false silently. With printing on, a failure that has an ErrorMessage child posts a red
		// line such as: HMS command: "openProject": text. Two statuses, compared ignoring case,
		// then set a sticky flag and throw whether or not printing is on.
		boolean status = false;

		if (doc == null)
			return false;

		Element root = doc.getRootElement();
		String statusString = root.getAttributeValue("status");

		if (statusString != null) {
			status = statusString.equals("OK");

			if (status == false) {
				if (printErrorMessage == true) {
					String command = root.getAttributeValue("command");
					String errorMessage = root.getChildText("ErrorMessage");

					if (errorMessage != null) {
						Message message = new Message("HMS command: \"" + command + "\": " + errorMessage, ERROR_COLOR);
						addMessage(message);
					}
				}

				// ProjectOpenVetoException is not declared by this method or by its public
				// callers, so it must be unchecked. It propagates through every call path that
				// checks a status.
				if ("Error_ProjectConversionCanceledByUser".equalsIgnoreCase(statusString)) {

					_projectOpenVetod = true;
					throw new ProjectOpenVetoException("User Canceled HMS Project Conversion");
				}
				
				// Unlike the cancel case, this veto carries HMS's own ErrorMessage text, which is
				// null when the reply has none.
				if ("Error_IncompatibleProject".equalsIgnoreCase(statusString)) {
					
					_incompatibleHmsProject = true;
					String errorMessage = root.getChildText("ErrorMessage");
					throw new ProjectOpenVetoException(errorMessage);
				}
			}
		}

		return status;
	}

	@SuppressWarnings("unused")
	private static boolean isErrorReturn(Element root) {
		if ("Error".equals(root.getName())) {
			System.out.println(XMLUtilities.getContentAsString(root, ""));
			return true;
		}
		
		return false;
	}
	
	/**
	 * Convert the input document into an XML string
	 * 
	 * @param doc
	 * @return
	 */
	private String getXmlString(Document doc) {
		return _xmlOutputter.outputString(doc);
	}

	/**
	 * Create a basic request document
	 * 
	 * @param commandStr
	 * @return
	 */
	private Document createRequestDocument(String commandStr) {
		// Shorthand that uses CLIENT_PROGRAM_NAME as the client program.
		return createRequestDocument(commandStr, CLIENT_PROGRAM_NAME);
	}

	/**
	 * Create a basic request document with a specific client program
	 * 
	 * @param commandStr
	 * @param programName
	 * @return
	 */
	public Document createRequestDocument(String commandStr, String programName) {
		// Produces a root such as <Request command="saveProject" id="1" clientProgram="RTS"/>;
		// command-specific children are added by the caller. Every call consumes a new id, even
		// when the request is never sent.
		Element root = new Element("Request");
		root.setAttribute("command", commandStr);
		root.setAttribute("id", nextCommandId());
		root.setAttribute("clientProgram", programName);

		Document doc = new Document(root);
		return doc;
	}

	/**
	 * Generate a unique ID to identify the command
	 * 
	 * @return
	 */
	private String nextCommandId() {
		return Integer.toString(++_commandCounter);
	}

	/**
	 * Add compute options to the request
	 * 
	 * @param root
	 * @param co
	 */
	public void addComputeOptions(Element root, ComputeOptions co) {
		// A null options object adds nothing at all. Otherwise a ComputeOptions element is added
		// whose optional children appear only for non-null values, in a fixed order.
		// ForceRecompute is always present as "true" or "false".
		if (co != null) {
			Element options = new Element("ComputeOptions");
			root.addContent(options);

			String dssFile = co.getDssFilename();
			if (dssFile != null) {
				Element dssFileElem = new Element("DssFileName");
				dssFileElem.addContent(dssFile);
				options.addContent(dssFileElem);
			}

			String fpart = co.getFpart();
			if (fpart != null) {
				Element fpartElem = new Element("OutputFPart");
				fpartElem.addContent(fpart);
				options.addContent(fpartElem);
			}

			String dir = co.getRunDirectory();
			if (dir != null) {
				Element computeDirElem = new Element("ComputeDirectory");
				computeDirElem.addContent(dir);
				options.addContent(computeDirElem);
			}

			// The lookback, forecast start and forecast end times are added together, only when a
			// run time window exists, each as its string form.
			RunTimeWindow rtw = co.getRunTimeWindow();
			if (rtw != null) {
				Element lookbackTimeElem = new Element("LookbackStartTime");
				lookbackTimeElem.addContent(rtw.getLookbackTimeString());
				options.addContent(lookbackTimeElem);
				
				Element startTimeElem = new Element("ForecastStartTime");
				startTimeElem.addContent(rtw.getStartTimeString());
				options.addContent(startTimeElem);

				Element endTimeElem = new Element("ForecastEndTime");
				endTimeElem.addContent(rtw.getEndTimeString());
				options.addContent(endTimeElem);
			}

			String name = co.getSimulationName();
			if (name != null) {
				Element simNameElem = new Element("SimulationName");
				simNameElem.addContent(name);
				options.addContent(simNameElem);
			}

			Element forceElem = new Element("ForceRecompute");
			forceElem.addContent(String.valueOf(co.shouldForceCompute()));
			options.addContent(forceElem);
		}
	}

	/**
	 * Add an element holding the forecast alternative to the parent
	 * 
	 * @param modelAlt
	 * @param parent
	 */
	private static void addModelAlt(ModelAlternative modelAlt, Element parent) {
		// An alternative is identified to HMS only by its name attribute; nothing else about it is
		// sent.
		Element altElem = new Element("ForecastAlternative");
		altElem.setAttribute("name", modelAlt.getName());
		parent.addContent(altElem);
	}

	/**
	 * Used when there are no compute options. It sends the current project's name and its "hms"
	 * subdirectory, the same folder every other command treats as the HMS project location.
	 */
	public void addProjectInfo(Element parent) {
		Project project = Project.getCurrentProject();

		Element element = new Element("ProjectName");
		element.addContent(project.getName());
		parent.addContent(element);

		String directory = project.getProjectDirectory();
		directory = RMAIO.concatPath(directory, "hms");
		element = new Element("ProjectDirectory");
		element.addContent(directory);
		parent.addContent(element);
	}

	/**
	 * Create a HMS Project
	 * 
	 * @return
	 */
	public boolean createProject(Project project) {
		// Sends the project name and <project directory>/hms. Only an OK reply binds the reach and
		// junction mappers to the project; any other status posts HMS's error message.
		Document doc = createRequestDocument("createProject");
		Element root = doc.getRootElement();

		Element nameElem = new Element("ProjectName");
		nameElem.addContent(project.getName());
		root.addContent(nameElem);

		Element dirElem = new Element("ProjectDirectory");
		dirElem.addContent(RMAIO.concatPath(project.getProjectDirectory(), "hms"));
		root.addContent(dirElem);

		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			boolean b = getReturnStatusAsBoolean(rv);
			if (b) {
				_reachToStreamMapper.setProject(project);
				_juncLocationMapper.setProject(project);
			}

			return b;
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.createProject: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Open a HMS Project
	 * 
	 * @param project
	 *            - the CAVI project
	 * @return true if successful, false otherwise
	 * @throws ProjectOpenVetoException
	 *             if the project update was canceled
	 */
	public boolean openProject(Project project) {
		
		// The no-project placeholder returns false at once, without contacting HMS.
		if (project.isNoProject()) {
			return false;
		}
		
        // After a veto, each later open attempt fails immediately with the same exception until
        // close resets the flags.
        if(_projectOpenVetod) {
        	
        	throw new ProjectOpenVetoException("User Canceled HMS Project Conversion");
        }

        if(_incompatibleHmsProject) {
        	
        	throw new ProjectOpenVetoException("HMS project version is newer than HMS program version");
        }
        
		Document doc = createRequestDocument("openProject");
		Element root = doc.getRootElement();

		Element nameElem = new Element("ProjectName");
		nameElem.addContent(project.getName());
		root.addContent(nameElem);

		Element dirElem = new Element("ProjectDirectory");
		dirElem.addContent(RMAIO.concatPath(project.getProjectDirectory(), "hms"));
		root.addContent(dirElem);

		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			// Failure messages are not posted here, but a conversion-cancel or
			// incompatible-project status still throws ProjectOpenVetoException to the caller.
			boolean b = getReturnStatusAsBoolean(rv, false);
			if (b) {
				_reachToStreamMapper.setProject(project);
				_juncLocationMapper.setProject(project);
			}
			return b;
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.openProject: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Close the currently open HMS Project
	 * 
	 * @param appExiting
	 *            - should be set to true if the application is closing
	 * @return true if successful
	 */
	public boolean close(boolean appExiting) {
		// "exit" is sent when the application is closing, otherwise "closeProject".
		Document doc;
		if (appExiting) {
			doc = createRequestDocument("exit");
		} else {
			doc = createRequestDocument("closeProject");
		}
		
        // The flags are cleared before the call because callHms checks them. Left set, this close
        // request would be answered locally and never reach HMS.
        _projectOpenVetod = false;
        _incompatibleHmsProject = false;

		String s = getXmlString(doc);

		// Reach and junction mappings are saved before HMS closes, regardless of how the close
		// request turns out.
		if (_reachToStreamMapper != null) {
			_reachToStreamMapper.save();
		}
		if (_juncLocationMapper != null) {
			_juncLocationMapper.save();
		}

		try {
			String rv = callHms(s);
			// The log closes only on exit and only after the call, so in debug mode the exit
			// request and its reply are still written to it.
			if (appExiting) {
				closeLogFile();
			}
			return getReturnStatusAsBoolean(rv);
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.close: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Create a log file for the HMS specific commands
	 */
	private void createLogFile() {
		// The log is named hms.log and is placed in the directory of the file named by the LOGFILE
		// system property when that property is set, else in the user's home folder, where the
		// program keeps its other per-user files.
		String log = System.getProperties().getProperty("LOGFILE");
		String logDirectory;
		if (log != null) {
			File logFile = new File(log);
			logDirectory = logFile.getParent();
		} else {
			logDirectory = RMAIO.getSystemHomeDirectory();
		}

		String fileName = "hms.log";
		File logFile = new File(logDirectory, fileName);
		_logFileName = logFile.getPath();

		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				addMessage("Cannot creaate HMS log file: " + _logFileName);
			}
		}
		
		if (logFile.exists()) {
			try {
				// FileWriter without append mode truncates any existing hms.log, so each start
				// begins a fresh log. The true flag makes every println flush immediately.
				_logFileWriter = new PrintWriter(new FileWriter(logFile), true);
				HecTime time = new HecTime(10);
				time.setCurrent();
				_logFileWriter.println("Open HEC-HMS Log File: " + time.dateAndTime());
			} catch (IOException e) {
				addMessage("Cannot write to log file: " + _logFileName);
				_logFileWriter = null;
			}
		} else {
			// When the file could not be created, the name is cleared as well as the writer.
			_logFileName = "";
			_logFileWriter = null;
		}
	}
	
	private void closeLogFile() {
		// Writes a closing time stamp and nulls the writer, so later writeLogMessage calls do
		// nothing until a new log is created.
		if (_logFileWriter != null) {
			HecTime time = new HecTime(10);
			time.setCurrent();
			_logFileWriter.println("Close HEC-HMS Log File: " + time.dateAndTime());
			_logFileWriter.close();
			_logFileWriter = null;
		}
		_logFileName = "";
	}

	/**
	 * Get the name of the currently open HMS Project
	 * 
	 * @return
	 */
	public String getProjectName() {
		// Never returns null. It returns "" when there is no project, when the status is not OK,
		// when the reply has no ProjectName, or when the call fails.
		if (Project.getCurrentProject().isNoProject()) {
			return "";
		}

		Document doc = createRequestDocument("getProjectName");

		Element root = doc.getRootElement();

		String s = getXmlString(doc);
		String projectName = "";
		try {
			String rv = callHms(s);

			if (getReturnStatusAsBoolean(rv, false)) {
				// The reply is parsed a second time because the status check parses its own copy
				// and returns only a boolean.
				doc = XMLUtilities.loadDocument(rv);
				root = doc.getRootElement();
				projectName = root.getChildText("ProjectName");
				if (projectName == null) {
					projectName = "";
				}
			}
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.getProjectName: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return projectName;
	}

	/**
	 * Save the HMS project
	 * 
	 * @return
	 */
	public boolean saveProject() {
		Document doc = createRequestDocument("saveProject");

		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			return getReturnStatusAsBoolean(rv);
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.saveProject: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Get the path to the HMS log file
	 * 
	 * @return
	 */
	public String getLogfile() {
		return _logFileName;
	}

	/**
	 * Display the HMS application
	 * 
	 * @return
	 */
	public boolean displayApplication() {
		// A null alternative makes displayApplication send project information instead of an
		// alternative.
		return displayApplication(null);
	}	

	/**
	 * Get the HMS version
	 * 
	 * @return
	 */
	public String getVersion() {
		// The version string is built as "Version.MajorRevision", for example Version "V" and
		// MajorRevision "R" give "V.R"; an empty or absent revision leaves just Version. "unknown"
		// is returned when HmsVersion is absent and "" when the call fails. The status is not
		// checked here.
		Document doc = createRequestDocument("getVersion");

		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			Document rvDoc = XMLUtilities.loadDocument(rv);
			Element rvRoot = rvDoc.getRootElement();
			Element infoElement = rvRoot.getChild("HmsVersion");

			if (infoElement == null)
				return "unknown";

			String version = infoElement.getChildText("Version");
			String major = infoElement.getChildText("MajorRevision");

			if (major != null && major.length() > 0)
				version += "." + major;

			return version;
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.getVersion: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Get the HMS directory of the current project
	 * 
	 * @return
	 */
	public String getDirectory() {
		Project project = Project.getCurrentProject();
		// Same <project directory>/hms folder that the requests send to HMS.
		String directory = RMAIO.concatPath(project.getProjectDirectory(), "hms");
		return directory;
	}

	/**
	 * Compute a model alternative
	 * 
	 * @return True if successful, false otherwise
	 */
	public boolean compute(ModelAlternative modelAlt) {
		Document doc = createRequestDocument("compute");
		Element root = doc.getRootElement();

		addModelAlt(modelAlt, root);

		ComputeOptions co = modelAlt.getComputeOptions();
		addComputeOptions(root, co);

		String s = getXmlString(doc);
		HmsComputeController controller = new HmsComputeController(this);
		try {
			//
			// The compute request returns before the compute has finished,
			// so wait for the notification that the compute is done before returning.
			//

			addObserver(controller);
			controller.startCompute(s);
			
			// Polls every 400 ms. The only ways out of the loop are the controller reporting done
			// or an interrupt, which skips to the false return.
			do {
				Thread.sleep(400);
			} while (!controller.isComputeDone());
			
			boolean success = controller.isComputeSuccessful();
			String message;
			if (success) {
				message = "Finished HMS compute";
			} else {
				message = "HMS compute failed";
			}
			
			// The final outcome line goes to every compute listener when listeners were set.
			// Without listeners it is not reported anywhere.
			if (_computeListenerList != null) {
				for (ComputeProgressListener computeListener : _computeListenerList) {
					computeListener.addMessage(message);
				}
			}
			deleteObserver(controller);
			return success;
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.compute: InvocationTargetException " + e);
			e.printStackTrace();
		} catch (InterruptedException e) {
			deleteObserver(controller);
			controller.setDone(true);
			Thread.currentThread().interrupt();
		}

		return false;
	}

	/**
	 * Get a list of Model Alternatives associated with a model
	 * 
	 * @return The list of model alternatives
	 */
	public List<ModelAlternative> getModelAlternatives(Condition schematic) {
		// Returns an empty, never-null list when there is no project, when the reply is null, or
		// when the status is not OK. The schematic argument is not consulted.
		List<ModelAlternative> modelAltList = new ArrayList<ModelAlternative>();

		Project project = Project.getCurrentProject();
		if (project.isNoProject()) {
			return modelAltList;
		}

		Document doc = createRequestDocument("getForecastAlternatives");
		Element root = doc.getRootElement();

		String directory = RMAIO.concatPath(project.getProjectDirectory(), "hms");
		Element element = new Element("ProjectDirectory");
		element.addContent(directory);
		root.addContent(element);

		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			// callHms passes on whatever the send method returns, which may be null.
			if (rv == null) {
				return modelAltList;
			}

			if (getReturnStatusAsBoolean(rv, false)) {

				Document rvDoc = XMLUtilities.loadDocument(rv);
				Element rvRoot = rvDoc.getRootElement();

				// Each Alternative child yields one alternative tagged with this plugin's name.
				// Its name and description come from the value attributes of the Name and
				// Description children.
				List<Element> alternativeList = rvRoot.getChildren("Alternative");
				for (Element alternativeElement : alternativeList) {
					ModelAlternative modelAlt = new ModelAlternative();
					modelAlt.setProgram(getName());

					String name = alternativeElement.getChild("Name").getAttributeValue("value");
					modelAlt.setName(name);

					String description = alternativeElement.getChild("Description").getAttributeValue("value");
					modelAlt.setDescription(description);
					modelAltList.add(modelAlt);
				}
			}
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.getModelAlternatives: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return modelAltList;
	}

	@Override
	public void setComputeListeners(List<ComputeProgressListener> progressListeners) {
        // Stores the caller's list itself. Passing null switches callbackMsg back to the message
        // window and the observers.
        this._computeListenerList = progressListeners;
	}

	/**
	 * Cancel the model compute
	 * 
	 * @return true if successful
	 */
	public boolean cancelCompute() {
		// A plain request through callHms, which means it waits for the shared lock like any other
		// request.
		Document doc = createRequestDocument("cancelCompute");
		String s = getXmlString(doc);

		try {
			String rv = callHms(s);
			return getReturnStatusAsBoolean(rv);
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.cancelCompute: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Determine if the specified model needs to be computed
	 * 
	 * @param modelAlt
	 * @param lastComputeTime
	 * @return true is a compute is needed
	 */
	public boolean needToCompute(ModelAlternative modelAlt, HecTime lastComputeTime) {
		// lastComputeTime is sent in its toString form. The result is true only when the status is
		// OK and NeedToCompute equals "true" ignoring case; a failed call, a failed status or a
		// missing element all give false.
		Document doc = createRequestDocument("needToCompute");
		Element root = doc.getRootElement();

		addModelAlt(modelAlt, root);

		ComputeOptions co = modelAlt.getComputeOptions();
		addComputeOptions(root, co);

		Element timeElem = new Element("LastComputeTime");
		timeElem.addContent(lastComputeTime.toString());
		root.addContent(timeElem);

		String s = getXmlString(doc);

		boolean needToCompute = false;
		try {
			String rv = callHms(s);
			if (getReturnStatusAsBoolean(rv)) {

				Document rvDoc = XMLUtilities.loadDocument(rv);
				Element rvRoot = rvDoc.getRootElement();

				String need = rvRoot.getChildText("NeedToCompute");
				if (need != null) {
					needToCompute = need.equalsIgnoreCase("true");
				}
			}
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.needToCompute: InvocationTargetException " + e);
			e.printStackTrace();
		}

		return needToCompute;
	}

	/**
	 * Get the input or output data locations
	 * 
	 * @param direction
	 *            - 0 for input, otherwise output
	 * @return a list of all the data locations
	 */
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {
		Document doc = createRequestDocument("getDataLocations");
		Element root = doc.getRootElement();

		addModelAlt(modelAlt, root);

		Element dirElem = new Element("Direction");
		// INPUT_LOCATIONS selects "Input"; any other value, OUTPUT_LOCATIONS or -1, selects "Output".
		String dirString = (direction == DataLocation.INPUT_LOCATIONS) ? "Input" : "Output";
		dirElem.setText(dirString);
		root.addContent(dirElem);

		ComputeOptions co = modelAlt.getComputeOptions();
		// Without compute options, the project name and hms directory are sent instead, so HMS can
		// still locate the project.
		if (co != null) {
			addComputeOptions(root, co);
		} else {
			addProjectInfo(root);
		}

		List<DataLocation> dataLocationList = new ArrayList<DataLocation>();

		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			if (getReturnStatusAsBoolean(rv)) {
				Document rvDoc = XMLUtilities.loadDocument(rv);
				Element rvRoot = rvDoc.getRootElement();

				List<Element> dataList = rvRoot.getChildren("DataLocation");
				for (Element dataElement : dataList) {
					DataLocationType dataType;
					DataLocation location;

					// A SourceType of "DSSGrid" (ignoring case) makes a grid location. Any other
					// type, or no SourceType, makes a time-series location.
					Element typeElement = dataElement.getChild("SourceType");
					if (typeElement != null) {
						String type = typeElement.getText();
						if ("DSSGrid".equalsIgnoreCase(type)) {
							dataType = DataLocationType.GRID;
							location = new GridDataLocation();
							Element stepElement = dataElement.getChild("TimeStep");
							if (stepElement != null) {
								int timeStep = Integer.parseInt(stepElement.getText());
								// Only a positive TimeStep is applied, so 0 or a negative value
								// leaves the grid location's default step.
								if (timeStep > 0) {
									((GridDataLocation) location).setTimeStep(timeStep, 1);
								}
							}
						} else {
							dataType = DataLocationType.TIME_SERIES;
							location = new DataLocation();
						}
					} else {
						dataType = DataLocationType.TIME_SERIES;
						location = new DataLocation();
					}

					location.setType(dataType);
					location.setModelAlternative(modelAlt);

					// Name, Parameter and Pathname are read without checks, so every DataLocation
					// in the reply is expected to carry them.
					Element nameElement = dataElement.getChild("Name");
					location.setName(nameElement.getText());

					Element paramElement = dataElement.getChild("Parameter");
					location.setParameter(paramElement.getText());

					Element pathElement = dataElement.getChild("Pathname");
					location.setDssPath(pathElement.getText());

					Element childElem = dataElement.getChild("Model");
					if (childElem != null) {
						String modelName = childElem.getAttributeValue("name");
						location.setModelToLinkTo(modelName);
					}

					// "Yes" in any case marks the location out of date, and any other value clears
					// the mark. With no attribute the location keeps its default.
					String outOfDate = dataElement.getAttributeValue("outOfDate");
					if (outOfDate != null) {
						location.setOutOfDate("Yes".equalsIgnoreCase(outOfDate));
					}

					// A LinkToData child produces the upstream linked location. A non-empty
					// DssFile gives a DssDataLocation with file and path, otherwise a plain
					// location holding only the path. It inherits the outer location's data type.
					Element linkElement = dataElement.getChild("LinkToData");
					if (linkElement != null) {
						String pathname = "";
						childElem = linkElement.getChild("Pathname");
						if (childElem != null) {
							pathname = childElem.getText();
						}

						String dssFileName = "";
						childElem = linkElement.getChild("DssFile");
						if (childElem != null) {
							dssFileName = childElem.getText();
						}

						DataLocation linkedLocation;
						if (dssFileName.length() > 0) {
							linkedLocation = new DssDataLocation(dssFileName, pathname);
						} else {
							linkedLocation = new DataLocation();
							linkedLocation.setDssPath(pathname);
						}

						linkedLocation.setType(dataType);
						childElem = linkElement.getChild("Location");
						if (childElem != null) {
							linkedLocation.setName(childElem.getAttributeValue("name"));
						}

						childElem = linkElement.getChild("Parameter");
						if (childElem != null) {
							linkedLocation.setParameter(childElem.getText());
						}

						location.setLinkedToLocation(linkedLocation);

						// The previous-model index depends on the outer Model element. A non-empty
						// name attribute gives -99, while no Model element or an empty name gives
						// -1.
						childElem = dataElement.getChild("Model");
						String modelName = "";
						if (childElem != null) {
							modelName = childElem.getAttributeValue("name");
						}
						if (modelName.length() > 0) {
							location.setPrevModelIndex(-99);
						} else {
							location.setPrevModelIndex(-1);
						}
					}

					dataLocationList.add(location);
				}
			}
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.getDataLocations: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return dataLocationList;
	}

	/**
	 * Set the data locations in HMS
	 * 
	 * @param modelAlt
	 * @param dataLocations
	 *            - the list of data locations
	 * @return true is successful, false otherwise
	 * @throws ModelLinkingException
	 */
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations)
			throws ModelLinkingException {
		// Sends the alternative, its compute options and the complete location list in one
		// request. The boolean mirrors the reply status.
		Document doc = createRequestDocument("setDataLocations");
		Element root = doc.getRootElement();

		addModelAlt(modelAlt, root);
		ComputeOptions co = modelAlt.getComputeOptions();
		addComputeOptions(root, co);

		addDataLocations(root, dataLocations);

		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			return getReturnStatusAsBoolean(rv);
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.setDataLocations: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each location becomes a DataLocation element with a Name attribute plus optional DssPath,
	 * Model and Parameter attributes. A linked location is nested under DownStreamLocation with
	 * its Name and its optional DssPath and Parameter. An empty list still sends an empty
	 * DataLocations element.
	 */
	private static void addDataLocations(Element parent, List<DataLocation> dataLocationList) {
		Element listElement = new Element("DataLocations");
		parent.addContent(listElement);

		for (DataLocation location : dataLocationList) {
			Element child = new Element("DataLocation");
			listElement.addContent(child);

			child.setAttribute("Name", location.getName());

			String path = location.getDssPath();
			if (path != null) {
				child.setAttribute("DssPath", path);
			}
			String model = location.getModelToLinkTo();
			if (model != null) {
				child.setAttribute("Model", model);
			}
			String param = location.getParameter();
			if (param != null) {
				child.setAttribute("Parameter", param);
			}

			DataLocation dndl = location.getLinkedToLocation();
			if (dndl != null) {
				Element downstreamElement = new Element("DownStreamLocation");
				child.addContent(downstreamElement);

				Element locationElement = new Element("DataLocation");
				downstreamElement.addContent(locationElement);

				locationElement.setAttribute("Name", dndl.getName());

				path = dndl.getDssPath();
				if (path != null) {
					locationElement.setAttribute("DssPath", path);
				}
				param = dndl.getParameter();
				if (param != null) {
					locationElement.setAttribute("Parameter", param);
				}
			}
		}
	}

	/**
	 * Get the list of graphical elements from HMS
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
		// Three passes over the reply. The first builds one map element per known type and skips
		// unknown types. The second links upstream elements to downstream ones by name. The third
		// attaches the alternative, the output actions and the icons. The elapsed time is always
		// printed.
		Document doc = createRequestDocument("getGraphicElements");
		Element root = doc.getRootElement();

		addModelAlt(modelAlt, root);

		ComputeOptions co = modelAlt.getComputeOptions();
		addComputeOptions(root, co);

		String s = getXmlString(doc);

		List<GraphicElement> graphicElementList = new ArrayList<GraphicElement>();
		long t1 = System.currentTimeMillis();
		try {
			String rv = callHms(s);
			if (getReturnStatusAsBoolean(rv)) {
				Document rvDoc = XMLUtilities.loadDocument(rv);
				Element rvRoot = rvDoc.getRootElement();

				List<Element> elementList = rvRoot.getChildren("GraphicElement");

				String programName = getName();
				// The CRS is fetched once and shared by every element. It is null when no .prj
				// file exists or the file could not be parsed.
				CoordinateReferenceSystem crs = getCoordinateReferenceSystem();

				for (Element element : elementList) {
					String type = element.getAttributeValue("type");
					String name = element.getAttributeValue("name");
					String description = element.getChildText("Description");

					// ComputationPoint "Yes" (ignoring case) gives a junction its halo. No other
					// element type uses this value.
					boolean isComputationPoint = false;
					Element compPoint = element.getChild("ComputationPoint");
					if (compPoint != null) {
						isComputationPoint = "Yes".equalsIgnoreCase(compPoint.getText());
					}
					
					// Every element must have a BasePoint whose x and y attributes parse as
					// doubles.
					Element point = element.getChild("BasePoint");
					double x = Double.parseDouble(point.getAttributeValue("x"));
					double y = Double.parseDouble(point.getAttributeValue("y"));
					WorldPt basePoint = new WorldPt(x, y);

					if ("Diversion".equals(type)) {
						DiversionElement diversion = new DiversionElement();
						diversion.setCoordinateReferenceSystem(crs);
						diversion.setProgramName(programName);
						diversion.setName(name);
						diversion.setDescription(description);
						diversion.setReferencePt(basePoint);

						graphicElementList.add(diversion);
					} else if ("Junction".equals(type)) {
						JunctionElement junction = new JunctionElement();
						junction.setCoordinateReferenceSystem(crs);
						junction.setProgramName(programName);
						junction.setName(name);
						junction.setDescription(description);
						junction.setPoint(basePoint);
						junction.setHasHalo(isComputationPoint);
						junction.setHasSquare(false);

						// Called after the junction's point and flags are set, together with the
						// alternative, so the junction mapper's stored mapping for that
						// alternative can act on the finished element.
						_juncLocationMapper.fixJunctionLocation(junction, modelAlt);
						graphicElementList.add(junction);
					} else if ("Reach".equals(type)) {
						ReachElement reach = new ReachElement();
						reach.setCoordinateReferenceSystem(crs);
						reach.setProgramName(programName);
						reach.setName(name);
						reach.setDescription(description);

						// A reach is drawn as a two-point line from FromPoint to BasePoint. For
						// example FromPoint (0,0) and BasePoint (10,5) give the line [(0,0),
						// (10,5)], whose last point is the base point.
						point = element.getChild("FromPoint");
						x = Double.parseDouble(point.getAttributeValue("x"));
						y = Double.parseDouble(point.getAttributeValue("y"));
						WorldPt fromPoint = new WorldPt(x, y);

						WorldLine coordinates = new WorldLine();
						coordinates.pts.add(fromPoint);
						coordinates.pts.add(basePoint);
						reach.setLine(coordinates);
						
						// Passed to the reach mapper only once the line exists, so the mapper sees
						// the reach's full geometry and the alternative.
						_reachToStreamMapper.fixReachLocation(reach, modelAlt);

						graphicElementList.add(reach);
					} else if ("Reservoir".equals(type)) {
						ReservoirElement reservoir = new ReservoirElement();
						reservoir.setCoordinateReferenceSystem(crs);
						reservoir.setProgramName(programName);
						reservoir.setName(name);
						reservoir.setDescription(description);
						reservoir.setReferencePt(basePoint);
						// Reservoirs get their icon path here. Subbasin, sink and source icons are
						// assigned in the third pass.
						reservoir.setMapIconPath("Images/hms/graphics/icons/Reservoir20.gif");
						graphicElementList.add(reservoir);
					} else if ("Sink".equals(type)) {
						IconElement sink = new IconElement();
						sink.setCoordinateReferenceSystem(crs);
						sink.setProgramName(programName);
						sink.setName(name);
						sink.setDescription(description);
						sink.setPoint(basePoint);
						sink.setElementType("Sink");
						graphicElementList.add(sink);
					} else if ("Source".equals(type)) {
						IconElement source = new IconElement();
						source.setCoordinateReferenceSystem(crs);
						source.setProgramName(programName);
						source.setName(name);
						source.setDescription(description);
						source.setPoint(basePoint);
						source.setElementType("Source");
						graphicElementList.add(source);
					} else if ("Subbasin".equals(type)) {
						IconElement subbasin = new IconElement();
						subbasin.setCoordinateReferenceSystem(crs);
						subbasin.setProgramName(programName);
						subbasin.setName(name);
						subbasin.setDrawName(true);
						subbasin.setDescription(description);
						subbasin.setPoint(basePoint);
						subbasin.setElementType("Subbasin");
						graphicElementList.add(subbasin);
					} 
				}

				// Only Subbasin, Source and Junction elements that have a DownstreamElement child
				// are linked. The upstream element is the first built element with the same name,
				// and its downstream is the first element whose name matches. With duplicate
				// names, the first match wins.
				for (Element element : elementList) {
					String type = element.getAttributeValue("type");
					String name = element.getAttributeValue("name");

					Element downstreamElement = element.getChild("DownstreamElement");
					String downstreamName = "";
					if (downstreamElement != null) {
						downstreamName = downstreamElement.getAttributeValue("name");
					}
					
					if (("Subbasin".equals(type) || "Source".equals(type) || "Junction".equals(type)) && downstreamElement != null) {
						GraphicElement upstreamElement = null;
						for (GraphicElement graphicElement : graphicElementList) {
							if (name.equals(graphicElement.getName())) {
								upstreamElement = graphicElement;
								break;
							}
						}
						if (upstreamElement != null) {
							for (GraphicElement graphicElement : graphicElementList) {
								if (graphicElement.getName().equals(downstreamName)) {
									if (upstreamElement instanceof IconElement) {
										((IconElement) upstreamElement).setDownstream(graphicElement);
									} else if (upstreamElement instanceof JunctionElement) {
										((JunctionElement) upstreamElement).setDownstream(graphicElement);
									}
									break;
								}
							}
						}
					}
				}

				// Every element gets the same three output actions; their commands
				// (displayElementGraph, displayElementTimeSeriesTable, displayElementSummaryTable)
				// are passed back to HMS through displayOutput.
				for (GraphicElement graphicElement : graphicElementList) {
					graphicElement.setModelAlternative(modelAlt);
					graphicElement.addOutputAction(new OutputElementImpl(HmsPluginI18n.getI18n("Element.Graph").getText(), "HMS",
							"displayElementGraph"));
					graphicElement.addOutputAction(new OutputElementImpl(HmsPluginI18n.getI18n("Element.TimeSeriesTable").getText(), "HMS",
							"displayElementTimeSeriesTable"));
					graphicElement.addOutputAction(new OutputElementImpl(HmsPluginI18n.getI18n("Element.Summary").getText(), "HMS",
							"displayElementSummaryTable"));
					
					if (graphicElement instanceof IconElement) {
						IconElement io = (IconElement) graphicElement;
						String type = io.getType();
						String imageFile = null;
						// The icon type is matched ignoring case. An image that cannot be loaded
						// leaves the element without an icon instead of failing.
						if ("subbasin".equalsIgnoreCase(type)) {
							imageFile = "Images/hms/graphics/icons/Subbasin20.gif";
						} else if ("sink".equalsIgnoreCase(type)) {
							imageFile = "Images/hms/graphics/icons/Sink20.gif";
						} else if ("source".equalsIgnoreCase(type)) {
							imageFile = "Images/hms/graphics/icons/Source20.gif";
						}
						
						if (imageFile != null) {
							ImageIcon ii = RmaImage.getImageIcon(imageFile);
							if (ii != null) {
								io.setIcon(ii.getImage());
							}
						}
					}
				}
			}
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.getGraphicElements: InvocationTargetException " + e);
			e.printStackTrace();
		}
		// Measured around the whole call, so the time is printed even when the call or the status
		// check failed.
		long t2 = System.currentTimeMillis();
		System.out.println("getGraphicElements:took " + (t2 - t1) + " ms to return HMS graphical elements");
		return graphicElementList;
	}

	/**
	 * Get a list of output reports
	 * 
	 * @return a list of output reports
	 */
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
		// Each OutputReport child becomes an output action bound to this alternative. Its Label is
		// the display text and its OutputCommand is sent back to HMS later.
		Document doc = createRequestDocument("getOutputReports");
		Element root = doc.getRootElement();
		addModelAlt(modelAlt, root);
		ComputeOptions co = modelAlt.getComputeOptions();
		addComputeOptions(root, co);

		String s = getXmlString(doc);
		List<OutputElement> oeList = new ArrayList<OutputElement>();
		try {
			String rv = callHms(s);
			if (getReturnStatusAsBoolean(rv)) {
				String pluginName = getName();
				Document rvDoc = XMLUtilities.loadDocument(rv);
				Element rvRoot = rvDoc.getRootElement();

				List<Element> elementList = rvRoot.getChildren("OutputReport");
				for (Element outputElement : elementList) {
					String label = outputElement.getChildText("Label");
					String command = outputElement.getChildText("OutputCommand");

					OutputElementImpl output = new OutputElementImpl(label, pluginName, command);
					output.setModelAlternative(modelAlt);
					oeList.add(output);
				}
			}
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.getOutputReports: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return oeList;
	}

	/**
	 * Display the HMS GraphicElement
	 * 
	 * @param element
	 * @return true if successful
	 */
	public boolean displayEditor(GraphicElement element) {
		// The element is identified by its name as text, with a nested Type child. The alternative
		// and its options are added only when the element has one.
		Document doc = createRequestDocument("displayElementEditor");
		Element root = doc.getRootElement();

		Element geElem = new Element("GraphicElement");
		geElem.setText(element.getName());
		root.addContent(geElem);

		Element typeElem = new Element("Type");
		geElem.addContent(typeElem);
		typeElem.setText(element.getElementType());

		ModelAlternative modelAlt = element.getModelAlternative();
		if (modelAlt != null) {
			addModelAlt(modelAlt, root);
			ComputeOptions co = modelAlt.getComputeOptions();
			addComputeOptions(root, co);
		}

		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			return getReturnStatusAsBoolean(rv);
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.displayEditor: InvocationTargetException " + e);
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Display the output specified by the command. The graphic element may be null
	 * 
	 * @param element
	 * @return true if successful
	 */
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) throws OutputException {
		// The output command is sent as the OutputElement text, and the graphic element is added
		// only when present. OtherAlternatives is added only for a non-empty list, with one
		// ForecastAlternative per entry, in list order.
		Document doc = createRequestDocument("displayOutput");
		Element root = doc.getRootElement();

		Element oeElem = new Element("OutputElement");
		oeElem.setText(element.getCommand());
		root.addContent(oeElem);

		GraphicElement ge = element.getGraphicElement();
		if (ge != null) {
			Element geElem = new Element("GraphicElement");
			geElem.setText(ge.getName());
			root.addContent(geElem);

			Element typeElem = new Element("Type");
			geElem.addContent(typeElem);
			typeElem.setText(ge.getElementType());
		}

		ModelAlternative modelAlt = element.getModelAlternative();
		if (modelAlt != null) {
			addModelAlt(modelAlt, root);
			ComputeOptions co = modelAlt.getComputeOptions();
			addComputeOptions(root, co);
		}

		if (otherAlts != null && !otherAlts.isEmpty()) {
			Element otherAltsElem = new Element("OtherAlternatives");
			root.addContent(otherAltsElem);

			int size = otherAlts.size();
			for (int i = 0; i < size; ++i) {
				addModelAlt(otherAlts.get(i), otherAltsElem);
			}
		}

		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			return getReturnStatusAsBoolean(rv);
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.displayOutput: InvocationTargetException " + e);
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Allows the user to edit the model alternative
	 * 
	 * @param modelAlt
	 */
	@Override
	public void editAlternative(ModelAlternative modelAlt) {
		// The reply is ignored. Settings listeners are notified even when the call failed, since
		// HMS may have changed settings while its editor was open.
		Document doc = createRequestDocument("editAlternative");
		Element root = doc.getRootElement();

		addModelAlt(modelAlt, root);
		addComputeOptions(root, modelAlt.getComputeOptions());

		String s = getXmlString(doc);
		try {
			callHms(s);
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.editAlternative: InvocationTargetException " + e);
			e.printStackTrace();
		}
		fireSettingsChanged(modelAlt);
	}

	/**
	 * Get a list of EditActions
	 * 
	 * @return a list of EditActions
	 */
	public List<EditAction> getEditActions(ModelAlternative modelAlt) {
		Document doc = createRequestDocument("getEditActions");
		Element root = doc.getRootElement();

		addModelAlt(modelAlt, root);
		ComputeOptions co = modelAlt.getComputeOptions();
		// Without compute options, only the project's hms directory is sent, not the project name
		// that addProjectInfo would add.
		if (co != null) {
			addComputeOptions(root, co);
		} else {
			Project project = Project.getCurrentProject();
			Element dirElem = new Element("ProjectDirectory");
			dirElem.addContent(RMAIO.concatPath(project.getProjectDirectory(), "hms"));
			root.addContent(dirElem);
		}

		String s = getXmlString(doc);

		List<EditAction> actionList = new ArrayList<EditAction>();
		try {
			String rv = callHms(s);
			if (getReturnStatusAsBoolean(rv)) {
				String pluginName = getName();
				Document rvDoc = XMLUtilities.loadDocument(rv);
				Element rvRoot = rvDoc.getRootElement();

				List<Element> elementList = rvRoot.getChildren("EditAction");
				for (Element actionElement : elementList) {
					String label = actionElement.getChildText("Label");
					String command = actionElement.getChildText("EditCommand");

					EditActionImpl action;
					// A command starting with "compute", ignoring case, becomes a
					// ComputeModelAction. For example "ComputeRun" does and "editBasin" stays a
					// plain EditActionImpl.
					if (command.toLowerCase().startsWith("compute")) {
						action = new ComputeModelAction(label, pluginName, command);
					} else {
						action = new EditActionImpl(label, pluginName, command);
					}
					action.setModelAlternative(modelAlt);
					actionList.add(action);
				}
			}
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.getEditActions: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return actionList;
	}

	/**
	 * Get global editor actions from HMS
	 * 
	 * @param tab
	 * @return a list of global EditAction
	 */
	public List<EditAction> getGlobalEditActions(RtsTabType tab) {
		List<EditAction> actionList = new ArrayList<EditAction>();

		// Only the watershed tab asks HMS. Every other tab gets an empty list without any request.
		if (tab == RtsTabType.WATERSHED) {
			Document doc = createRequestDocument("getGlobalEditActions");
			doc.getRootElement();
			String s = getXmlString(doc);

			try {
				String rv = callHms(s);
				if (getReturnStatusAsBoolean(rv)) {
					String pluginName = getName();
					Document rvDoc = XMLUtilities.loadDocument(rv);
					Element rvRoot = rvDoc.getRootElement();

					List<Element> elementList = rvRoot.getChildren("EditAction");
					for (Element actionElement : elementList) {
						String label = actionElement.getChildText("Label");
						String command = actionElement.getChildText("EditCommand");

						EditActionImpl action = new EditActionImpl(label, pluginName, command);

						// Boolean.valueOf gives true only for "true" ignoring case. A missing
						// element leaves the action's default unchanged.
						String requiresAlt = actionElement.getChildText("RequiresAlternative");
						if (requiresAlt != null) {
							action.setNeedsModelAlt(Boolean.valueOf(requiresAlt));
						}

						actionList.add(action);
					}

					// The three local actions are appended only when the HMS reply was OK. Their
					// commands never reach HMS because editAction intercepts them.
					EditAction ea = new EditActionImpl("Junction Location Mapper", pluginName, "junctionLocationMappingAction");
					((EditActionImpl) ea).setToolTip("Map HMS Junctions to CAVI stream alignment");
					ea.setNeedsModelAlt(false);
					actionList.add(ea);

					ea = new EditActionImpl("Reach To Stream Mapper", pluginName, "reach2StreamMappingAction");
					((EditActionImpl) ea).setToolTip("Map HMS Reaches to the CAVI Stream alignment or Junctions");
					ea.setNeedsModelAlt(false);
					actionList.add(ea);

					ea = new EditActionImpl("Coordinate Information", pluginName, "coordinateInfoAction");
					((EditActionImpl) ea).setToolTip("");
					ea.setNeedsModelAlt(false);
					actionList.add(ea);

				}
			} catch (InvocationTargetException e) {
				System.out.println("HmsRtsAdapter.getGlobalEditActions: InvocationTargetException " + e);
				e.printStackTrace();
			}
		}

		return actionList;
	}

	/**
	 * Action to map HMS reaches to the CAVI stream alignment or junctions
	 */
	@SuppressWarnings("unused")
	protected void reach2StreamMappingAction(ModelAlternative modelAlt) {
		// Opens the reach mapping editor with the browser frame as parent; the alternative
		// argument is not passed on.
		ReachToStreamEditor editor = new ReachToStreamEditor(Browser.getBrowserFrame(), false, getName());
		editor.setVisible(true);
	}

	/**
	 * Action to map HMS junction locations to the CAVI stream alignment
	 */
	protected void junctionLocationMappingAction(ModelAlternative modelAlt) {
		// Opens the junction mapping editor with the browser frame as parent.
		JunctionLocationEditor editor = new JunctionLocationEditor(Browser.getBrowserFrame(), false, getName());
		editor.setVisible(true);
	}
	
	private void coordindateInfoAction() {
		// Asks HMS for the project name so the dialog opens only when an HMS project is actually
		// open; a failed call also yields "" and the informational message.
		String name = getProjectName();
		if (name == null || name.isEmpty()) {
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "No HMS project is opened.", "No HMS Project", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		DialogListener listener = new DialogListener() {

            @Override
            public void dialogActionPerformed(int dialogStatus, CoordinateReferenceSystem crs) {
                // Only an OK result stores and persists the chosen CRS. Cancelling leaves both the
                // cache and the .prj file unchanged.
                if (dialogStatus == JOptionPane.OK_OPTION) {
                    HmsRtsAdapter.this.setCoordinateReferenceSystem(crs);
                }
            }
        };		
		DialogDisplayer.displayDialog(Browser.getBrowserFrame(), "Select HMS Projection", true, getCoordinateReferenceSystem(), listener);
	}
	
	/**
	 * Set the CRS that will be used for the HMS graphic elements
	 * @param crs
	 */
	protected void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
		// The cache is updated before the file, so the new CRS applies for this session even if
		// writing fails. Null deletes the .prj file, so a later load finds nothing. Otherwise the
		// WKT is written as one line followed by a newline.
		_coordinateReferenceSystem = crs;
		
		String path = getCRSFilename();
		RmaFile file = FileManagerImpl.getFileManager().getFile(path);
		
		if (_coordinateReferenceSystem == null) {
			file.delete();
			return;
		}
		
		String toWKT = _coordinateReferenceSystem.toWKT();
		
		BufferedWriter writer = file.getBufferedWriter();
		try {
			writer.write(toWKT);
			writer.newLine();
			writer.flush();
		} catch (IOException ex) {
			Logger.getLogger(Project.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) { // ignore
				}
		}
	}
	
	/**
	 * Get the CRS used for the HMS graphics elements
	 * @return
	 */
	private CoordinateReferenceSystem getCoordinateReferenceSystem() {
		if (_coordinateReferenceSystem == null) {
			String path =getCRSFilename();
			if (path == null)
				return null;
			
			RmaFile file = FileManagerImpl.getFileManager().getFile(path);
			if (file.exists()) {
				
				BufferedReader reader = file.getBufferedReader();
				StringBuilder builder = new StringBuilder();
				try {
					
					String line;
					// Lines are read until end of file or the first empty line and concatenated
					// without separators, matching the single line written by
					// setCoordinateReferenceSystem.
					while ((line = reader.readLine()) != null && line.length() != 0) {
						builder.append(line);
					}
					// If reading or parsing fails, the cache stays null, so the next call reads
					// the file again.
					_coordinateReferenceSystem = CRS.getDefault().parseWkt(builder.toString());
					
				} catch (IOException ioe) {
					System.out.println("getCoordinateReferenceSystem:error reading HMS CRS file " + file.getAbsolutePath() + " Error:" + ioe);
				} catch (CRSException e) {
					System.out.println("getCoordinateReferenceSystem:error parsing HMS CRS file " + file.getAbsolutePath() + " Error:" + e);
				} finally {
					if (reader != null) 
						try {
							reader.close();
						} catch (IOException e) {
						} // ignore
				}
			}
		}
		
		return _coordinateReferenceSystem;
	}
	
	/**
	 * Get the path where the HMS CRS should be stored - the project's hms directory
	 * @return
	 */
	private String getCRSFilename() {
		// Resolves to <current project directory>/hms/HmsInCaviCRS.prj, so it follows whichever
		// project is current at the time of the call.
		String path = RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), "hms");
		return RMAIO.concatPath(path, "HmsInCaviCRS.prj");
	}
	
	/**
	 * Get the mappings of HMS reaches to CAVI streams
	 * 
	 * @param modelAlt
	 * @return the map of reaches to streams
	 */
	public Map getReachToStreamMappings(ModelAlternative modelAlt) {
		// Delegates to the reach mapper, which holds the mappings for each alternative.
		return _reachToStreamMapper.getMapping(modelAlt);
	}

	/**
	 * Set the specified reach element to stream information
	 * 
	 * @param modelAlt
	 * @param reach
	 * @param info
	 */
	public void setReachToStreamMapping(ModelAlternative modelAlt, ReachElement reach, Reach2StreamInfo info) {
		_reachToStreamMapper.setReachToStreamMapping(modelAlt, reach, info);
	}

	/**
	 * Save the reach to stream mapping
	 */
	public void saveReachMappings() {
		_reachToStreamMapper.save();
	}

	/**
	 * Get the mapping of junction locations to base point
	 * 
	 * @param modelAlt
	 * @return a map of junction location mappings
	 */
	public Map getJunctionLocationMappings(ModelAlternative modelAlt) {
		return _juncLocationMapper.getMapping(modelAlt);
	}

	/**
	 * Set the fix for a junction location
	 * 
	 * @param junc
	 *            - the junction element
	 * @param info
	 *            - the new location
	 */
	public void setJunctionLocationMapping(ModelAlternative modelAlt, JunctionElement junc, Junction2StreamInfo info) {
		_juncLocationMapper.setJunctionLocationMapping(modelAlt, junc, info);
	}

	/**
	 * Perform the specified edit action
	 * 
	 * @param action
	 */
	public void editAction(String action, ModelAlternative modelAlt) {
		
		// The three local commands are handled here and return before any request is built; the
		// reach mapping action always gets a null alternative. Every other action text is sent to
		// HMS, and listeners are notified afterwards only when an alternative was given.
		if ("reach2StreamMappingAction".equals(action)) {
			reach2StreamMappingAction(null);
			return;
			
		} else if ("junctionLocationMappingAction".equals(action)) {
			junctionLocationMappingAction(modelAlt);
			return;
		} else if ("coordinateInfoAction".equals(action)) {
			coordindateInfoAction();
			return;
		}
		
		Document doc = createRequestDocument("editAction");
		Element root = doc.getRootElement();

		Element actionElem = new Element("Action");
		actionElem.setText(action);
		root.addContent(actionElem);
		
		if (modelAlt != null) {
			addModelAlt(modelAlt, root);
			addComputeOptions(root, modelAlt.getComputeOptions());
		}

		String s = getXmlString(doc);
		try {
			callHms(s);
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.editAction: InvocationTargetException " + e);
			e.printStackTrace();
		}
		if (modelAlt != null) {
			fireSettingsChanged(modelAlt);
		}
	}

	/**
	 * Add a map GIS layer to HMS
	 * 
	 * @param mapPath
	 *            - the map to add
	 */
	@Override
	public void addMap(String mapPath) {
		// Boolean.getBoolean reads the system property "Hms.AddCaviMaps" and is true only when it
		// equals "true" ignoring case. Otherwise map additions are not passed to HMS, while
		// removeMap always sends its request.
		if (Boolean.getBoolean("Hms.AddCaviMaps")) {
			Document doc = createRequestDocument("addMap");
			Element root = doc.getRootElement();

			Element mapPathElem = new Element("MapPath");
			mapPathElem.setText(mapPath);
			root.addContent(mapPathElem);

			String s = getXmlString(doc);
			try {
				callHms(s);
			} catch (InvocationTargetException e) {
				System.out.println("HmsRtsAdapter.addMap: InvocationTargetException " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Remove a map GIS layer
	 * 
	 * @param mapPath
	 *            - the map to remove
	 */
	@Override
	public void removeMap(String mapPath) {
		Document doc = createRequestDocument("removeMap");
		Element root = doc.getRootElement();

		Element mapPathElem = new Element("MapPath");
		mapPathElem.setText(mapPath);
		root.addContent(mapPathElem);

		String s = getXmlString(doc);
		try {
			callHms(s);
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.removeMap: InvocationTargetException " + e);
			e.printStackTrace();
		}
	}

	//
	// NonInteractiveImportablePlugin methods
	//

	/**
	 * @return if model can be imported
	 */
	@Override
	public boolean canImport() {
		return true;
	}

	/**
	 * Import a HMS project into the current project
	 */
	@Override
	public void importData() {
		// The request, and with it an id, is created before the directory check. A null project
		// directory posts an error and sends nothing.
		Document doc = createRequestDocument("importData");
		Element root = doc.getRootElement();

		Project project = Project.getCurrentProject();
		String projectName = project.getName();
		Element element = new Element("ProjectName");
		element.addContent(projectName);
		root.addContent(element);

		String projectDirectory = project.getProjectDirectory();

		if (projectDirectory == null) {
			String text = "Project directory is not defined. Cannot import HMS project to undefined directory.";
			Message message = new Message(text, ERROR_COLOR);
			addMessage(message);
			return;
		}

		String destDirectory = RMAIO.concatPath(projectDirectory, "hms");

		Element dirElem = new Element("DestinationDirectory");
		dirElem.addContent(destDirectory);
		root.addContent(dirElem);

		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			// The imported project is the watershed's: the reach and junction mappers keep their
			// mappings in it, as after openProject.
			if (getReturnStatusAsBoolean(rv, false)) {
				_reachToStreamMapper.setProject(project);
				_juncLocationMapper.setProject(project);
			}

			// After the import, the alternatives are fetched only to warn when the imported
			// project has none.
			List<ModelAlternative> modelAlts = getModelAlternatives(null);
			if (modelAlts == null || modelAlts.size() == 0) {
				String text = "No HMS Forecast Alternatives found in imported HMS project";
				Message message = new Message(text, WARNING_COLOR);
				addMessage(message);
			}
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.importData: InvocationTargetException " + e);
			e.printStackTrace();
		}
	}

	@Override
	public boolean displayApplication(ModelAlternative modelAlt) {
		// Without an alternative, project information is sent instead.
		Document doc = createRequestDocument("displayUserInterface");
		Element root = doc.getRootElement();

		if (modelAlt != null) {
			addModelAlt(modelAlt, root);
			addComputeOptions(root, modelAlt.getComputeOptions());
		} else {
			addProjectInfo(root);
		}
		
		// Listeners are notified before HMS shows its interface. With a null alternative they
		// receive null compute options.
		fireSettingsChanged(modelAlt);
		
		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			return getReturnStatusAsBoolean(rv);
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.displayApplication: InvocationTargetException " + e);
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Copy a model's HMS files to or from the forecast folder.
	 * 
	 * @param modelAlt
	 * @param destFolder
	 * @param toForecastFolder
	 *            - true to copy from the project into the forecast folder, false for the reverse
	 * @return
	 */
	@Override
	public boolean copyModelFiles(ModelAlternative modelAlt, String destFolder, boolean toForecastFolder) {

		Project project = Project.getCurrentProject();
		// The current HMS project is (re)opened first; a false result aborts the copy, and a veto
		// exception propagates to the caller.
		boolean opened = openProject(project);
		if (!opened) {
			return false;
		}

		Document doc = createRequestDocument("copyModelFiles");
		Element root = doc.getRootElement();

		addModelAlt(modelAlt, root);
		
		// true copies <project>/hms to <run directory>/hms, and false copies the other way. Unlike
		// other requests, these directories are sent as value attributes rather than element text.
		if (toForecastFolder) {
			String source = Project.getCurrentProject().getProjectDirectory();
			source = RMAIO.concatPath(source, "hms");
			Element dirElem = new Element("SourceDirectory");
			dirElem.setAttribute("value", source);
			root.addContent(dirElem);
			
			String destination = modelAlt.getRunDirectory();
			destination = RMAIO.concatPath(destination, "hms");
			dirElem = new Element("DestinationDirectory");
			dirElem.setAttribute("value", destination);
			root.addContent(dirElem);
		} else {
			String source = modelAlt.getRunDirectory();
			source = RMAIO.concatPath(source, "hms");
			Element dirElem = new Element("SourceDirectory");
			dirElem.setAttribute("value", source);
			root.addContent(dirElem);
			
			String destination = Project.getCurrentProject().getProjectDirectory();
			destination = RMAIO.concatPath(destination, "hms");
			dirElem = new Element("DestinationDirectory");
			dirElem.setAttribute("value", destination);
			root.addContent(dirElem);
		}

		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			return getReturnStatusAsBoolean(rv);
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.copyModelFiles: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Call HMS Server with a request, and return response XML string.
	 * A semaphore is used to ensure that only one call is made at a time.
	 * 
	 * @param xmlString
	 * @return XML response from HMS
	 * @throws InvocationTargetException
	 */
	public String callHms(String xmlString) throws InvocationTargetException {
		// Every normal request passes through this single permit, so calls from different threads
		// reach HMS one at a time. The permit is returned in the finally block, whether the
		// request returns normally, answers locally or throws.
		try {
			_hmsLock.acquire();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InvocationTargetException(e, "interrupted while waiting to call " + SEND_METHOD_NAME);
		}

		try {
            // While a veto flag is set, HMS is not called. The caller receives a Response with
            // status Error_CommandFailed, which getReturnStatusAsBoolean turns into false plus a
            // posted message. Because that status is not one of the two veto statuses, no further
            // exception is thrown.
            if(_projectOpenVetod) {
            	String message = "Project Conversion Was Canceled by User";
            	String response = createErrorResponse(xmlString, message);
            	return response;
            }

			if(_incompatibleHmsProject) {
            	String message = "HMS project version is newer than HMS program version";
            	String response = createErrorResponse(xmlString, message);
            	return response;
            }
            
			String rv = callHmsNow(xmlString);
			return rv;
			
		} finally {
			_hmsLock.release();
		}
	}

	/**
	 * Call HMS Server with a request, and return response XML string
	 * 
	 * @param xmlString
	 * @return XML response from HMS
	 * @throws InvocationTargetException
	 */
	private String callHmsNow(String xmlString) throws InvocationTargetException {

		Exception thrown = null;
		// Debug mode copies each request and reply, with the elapsed milliseconds for the console,
		// to both the console and the HMS log.
		if (_debug) {
			System.out.println("Call(HMS):" + xmlString);
			writeLogMessage("Call(HMS):" + xmlString);
		}
		try {
			long t1 = System.currentTimeMillis();
			// The reply is cast to String and returned as is, including null.
			String rv = (String) _sendMethod.invoke(_hmsCmdClient, xmlString);
			if (_debug) {
				long t2 = System.currentTimeMillis();
				System.out.println("Return(HMS):" + rv + " took:" + (t2 - t1) + " ms");
				writeLogMessage("Return(HMS):" + rv);
			}

			return rv;
		} catch (IllegalArgumentException e) {
			System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):IllegalArgumentException " + e);
			e.printStackTrace();
			thrown = e;
		} catch (IllegalAccessException e) {
			System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):IllegalAccessException " + e);
			e.printStackTrace();
			thrown = e;
		} catch (InvocationTargetException e) {
			System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):InvocationTargetException " + e.getCause());
			e.getCause().printStackTrace();
			thrown = e;
		} catch (Exception e) {
			System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):Exception " + e);
			e.printStackTrace();
			thrown = e;
		}

		// Every failure, reflective or thrown by HMS, leaves through one new
		// InvocationTargetException that wraps the original exception, which is the only checked
		// exception callers handle.
		throw new InvocationTargetException(thrown, "failed to call " + SEND_METHOD_NAME);
	}

	@SuppressWarnings("resource")
	private String createErrorResponse(String requestString, String message) {
		// The request is parsed so that its command and id can be echoed. A root other than
		// Request gives "UnrecodnizedDocument", a missing command gives "UndefinedCommand", and a
		// missing id or a parse failure leaves "-1". For example <Request command="saveProject"
		// id="7"> yields <Response command="saveProject" id="7" status="Error_CommandFailed">
		// holding the message and the original request text.
		String command = "";
		String requestId = "-1";
		
		SAXBuilder builder = new SAXBuilder();
		try {
			Document requestDocument = builder.build(new StringReader(requestString));
			Element root = requestDocument.getRootElement();
			 
			if(!"Request".equalsIgnoreCase(root.getName())) {
				command = "UnrecodnizedDocument";
			} else {
				command = root.getAttributeValue("command");
				if(command == null) {
					command = "UndefinedCommand";
				}
			}
			Attribute transaction = root.getAttribute("id");
			if(transaction != null) {
				requestId = transaction.getValue();
			} else {
				requestId = "-1";
			}
			
		} catch (JDOMException | IOException e) {
			e.printStackTrace();
		} 

		Element root = new Element("Response");
		root.setAttribute("command", command);
		root.setAttribute("id", requestId);
		root.setAttribute("status", "Error_CommandFailed");
		
		Element errorMessageElem = new Element("ErrorMessage");
		errorMessageElem.addContent(message);
		root.addContent(errorMessageElem);
		
		Element requestStringElem = new Element("RequestString");
		requestStringElem.addContent(requestString);
		root.addContent(requestStringElem);
		
		XMLOutputter outputter = new XMLOutputter();
		return outputter.outputString(root);
	}
	
	/**
	 * Callback method for messages and notifications
	 * 
	 * @param xmlString
	 */
	public String callbackMsg(String xmlString) {
		// Dispatch is on the root element name, ignoring case. Message goes to the window and the
		// log. ComputeMessage goes to the log and the observers, then to the listeners or the
		// window. ComputeProgress goes to the listeners or the observers. Notification goes to the
		// observers. Unknown roots, null or unparsable input are ignored, and null is always
		// returned.
		if (_debug) {
			System.out.println("callbackMsg(HMS): " + xmlString);
		}

		if (xmlString == null) {
			return null;
		}

		Document doc = XMLUtilities.loadDocument(xmlString);
		if (doc == null)
			return null;

		Element root = doc.getRootElement();

		String cmd = root.getName();
		if ("Message".equalsIgnoreCase(cmd)) {

			Message message = convertXmlMessage(doc);
			addMessage(message);
			writeLogMessage(message);
		} else if ("ComputeMessage".equalsIgnoreCase(cmd)) {

			Message message = convertXmlMessage(doc);
			writeLogMessage(message);
			// java.util.Observable delivers notifyObservers only after setChanged. The order here
			// also lets the compute controller see an error message before the listeners do.
			setChanged();
			notifyObservers(doc);
			if (_computeListenerList != null) {
				writeComputeMessage(doc);
			} else {
				addMessage(message);
			}
		} else if ("ComputeProgress".equalsIgnoreCase(cmd)) {

			String percent = root.getChildText("PercentDone");
			if (percent != null) {
				// PercentDone must be an integer string; for example "45" moves every listener to
				// position 45. Without listeners, the whole progress document goes to the
				// observers instead.
				int percentDone = Integer.parseInt(percent);

				if (_computeListenerList != null) {
					for (ComputeProgressListener progressListener : _computeListenerList) {
						progressListener.setModelPosition(percentDone);
					}
				} else {
					setChanged();
					notifyObservers(doc);
				}
			}
		} else if ("Notification".equalsIgnoreCase(cmd)) {
			setChanged();
			notifyObservers(doc);
		}

		return null;
	}

	private static Message convertXmlMessage(Document doc) {
		Element root = doc.getRootElement();

		// The type sets the colour and the program attribute becomes a prefix. For example
		// type="Warning", program="HMS" and text "x" give the magenta message "HMS: x". A missing
		// or unknown type stays black.
		String type = root.getAttributeValue("type");
		String program = root.getAttributeValue("program");

		Color textColor = TEXT_COLOR;
		if ("Warning".equalsIgnoreCase(type)) {
			textColor = WARNING_COLOR;
		} else if ("Error".equalsIgnoreCase(type)) {
			textColor = ERROR_COLOR;
		}

		String text;
		if (program != null) {
			text = program + ": " + root.getText();
		} else {
			text = root.getText();
		}

		Message message = new Message(text, textColor);
		return message;
	}

	private void writeComputeMessage(Document doc) {
		Element root = doc.getRootElement();

		String type = root.getAttributeValue("type");
		String program = root.getAttributeValue("program");

		String text;
		if (program != null) {
			text = program + ": " + root.getText();
		} else {
			text = root.getText();
		}

		// The caller has already checked that the listener list is non-null. Warning and Error
		// types, ignoring case, go to the matching listener methods and everything else goes to
		// addMessage.
		for (ComputeProgressListener computeListener : _computeListenerList) {
			if ("Warning".equalsIgnoreCase(type)) {
				computeListener.addWarningMessage(text);
			} else if ("Error".equalsIgnoreCase(type)) {
				computeListener.addErrorMessage(text);
			} else {
				computeListener.addMessage(text);
			}
		}
	}

	/**
	 * Write the message to the log file
	 * 
	 * @param message
	 */
	private void writeLogMessage(Message message) {
		if (_logFileWriter != null) {
			// println(Object) writes the message's string form.
			_logFileWriter.println(message);
		}
	}

	/**
	 * Write the message to the log file
	 * 
	 * @param message
	 */
	private void writeLogMessage(String message) {
		if (_logFileWriter != null) {
			_logFileWriter.println(message);
		}
	}
	
	/**
	 * Return the debug flag
	 * 
	 * @return true if debugging messages are printed
	 */
	public boolean isDebugOn() {
		return _debug;
	}

	/**
	 * Turn on or off the debugging - setting flag to true will cause HMS calls and return strings to be written to the console.
	 * The setting is stored in the browser preferences.
	 * 
	 * @param debug
	 */
	public void setDebugOn(boolean debug) {
		// Persisted in the same "HmsPlugin" preference node that the constructor reads, so the
		// setting survives restarts; without a browser frame it lasts only for this session.
		_debug = debug;

		if (Browser.getBrowserFrame() != null) {
			BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
			Preferences node = prefs.getNode("HmsPlugin");
			node.putBoolean("debug", debug);
		}
	}

	/**
	 * Test the HMS adapter class
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		if (!checkForApp()) {
			return;
		}

		// Constructing the adapter starts HMS and registers it; it throws if HMS cannot be
		// started.
		new HmsRtsAdapter();
	}

	@Override
	public boolean importWatershed(Project destWatershed, File srcWatershedFile, CaviVersion version) throws ImportException {
		
	    String wkspFolder = srcWatershedFile.getParent();
	    String hmsFolder = RMAIO.concatPath(wkspFolder, "hms");
	    File f = new File(hmsFolder);
	    // Accepts only files with the "hms" extension, and directories are rejected. The folder
	    // searched is the hms folder next to the source watershed file.
	    RMAFilenameFilter filter = new RMAFilenameFilter(new String[] { "hms" });
	    filter.setAcceptDirectories(false);
	    File[] hmsPrjFiles = f.listFiles(filter);
	    if(hmsPrjFiles == null || hmsPrjFiles.length == 0) {
	    	throw (new ImportException("No HMS Project files found in " + f.getAbsolutePath()));
	    }
		Document doc = createRequestDocument("importData");
		Element root = doc.getRootElement();
		
		Element sourceElement = new Element("ProjectFileName");
		// The first matching file is used. File.listFiles guarantees no order, so with several
		// .hms files the choice is not defined.
		sourceElement.addContent(hmsPrjFiles[0].getAbsolutePath());
		root.addContent(sourceElement);

		Project project = Project.getCurrentProject();
		String projectName = project.getName();
		Element projectNameElem = new Element("ProjectName");
		projectNameElem.addContent(projectName);
		root.addContent(projectNameElem);

		String projectDirectory = project.getProjectDirectory();

		// As in importData, a null directory posts an error after the request, and its id, have
		// already been created.
		if (projectDirectory == null) {
			String text = "Project directory is not defined. Cannot import HMS project to undefined directory.";
			Message message = new Message(text, ERROR_COLOR);
			addMessage(message);
			return false;
		}

		String destDirectory = RMAIO.concatPath(projectDirectory, "hms");

		Element dirElem = new Element("DestinationDirectory");
		dirElem.addContent(destDirectory);
		root.addContent(dirElem);

		String s = getXmlString(doc);
		boolean success = false;
		try {
			String rv = callHms(s);
			success = getReturnStatusAsBoolean(rv);
			return success;
			
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.importData: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean saveWatershedAs(Project currentProject, Project saveAsProject) {
		
	    // Reuses the importData command to copy the current project's HMS project into the save-as
	    // project's hms folder. When no .hms file is found it returns false instead of throwing.
	    String wkspFolder = currentProject.getProjectDirectory();
	    String hmsFolder = RMAIO.concatPath(wkspFolder, "hms");
	    File f = new File(hmsFolder);
	    RMAFilenameFilter filter = new RMAFilenameFilter(new String[] { "hms" });
	    filter.setAcceptDirectories(false);
	    File[] hmsPrjFiles = f.listFiles(filter);
	    if(hmsPrjFiles == null || hmsPrjFiles.length == 0) {
	    	return false;
	    }
		Document doc = createRequestDocument("importData");
		Element root = doc.getRootElement();
		
		Element sourceElement = new Element("ProjectFileName");
		sourceElement.addContent(hmsPrjFiles[0].getAbsolutePath());
		root.addContent(sourceElement);

		String projectName = saveAsProject.getName();
		Element projectNameElem = new Element("ProjectName");
		projectNameElem.addContent(projectName);
		root.addContent(projectNameElem);

		String projectDirectory = saveAsProject.getProjectDirectory();
		String destDirectory = RMAIO.concatPath(projectDirectory, "hms");

		Element dirElem = new Element("DestinationDirectory");
		dirElem.addContent(destDirectory);
		root.addContent(dirElem);

		String s = getXmlString(doc);
		boolean success = false;
		try {
			String rv = callHms(s);
			success = getReturnStatusAsBoolean(rv);
			return success;
			
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.saveWatershedAs: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean closeForecast(String forecastFolder) {
		
		// A null folder means there is nothing to close and counts as success without contacting
		// HMS.
		if(forecastFolder == null) {
			return true;
		}
		Document doc = createRequestDocument("closeForecast");
		Element root = doc.getRootElement();
		 
		Element folderElem = new Element("ForecastFolder");
		folderElem.addContent(forecastFolder);
		root.addContent(folderElem);
		
		String s = getXmlString(doc);
		try {
			String rv = callHms(s);
			boolean b = getReturnStatusAsBoolean(rv);
			return b;
		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.closeForecast: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Observer created for a single compute. Its done and successful flags are written from the
	 * callback in update and read by the polling loop in compute.
	 */
	private static class HmsComputeController implements Observer {
		HmsRtsAdapter _hmsAdapter;
		volatile boolean _done;
		boolean _successful;
		
		HmsComputeController(HmsRtsAdapter adapter) {
			_hmsAdapter = adapter;
			_done = false;
			_successful = false;
		}
		
		/**
		 * Starts the compute. The HMS lock is held until the compute is reported as done.
		 * @param command
		 * @throws InvocationTargetException
		 */
		void startCompute(String command) throws InvocationTargetException {
			
			// Takes the shared lock itself and sends through callHmsNow, because sending through
			// callHms would wait for the permit this code already holds. The lock stays held until
			// setDone; the reply to the start request is not examined.
			try {
				_hmsLock.acquire();
			} catch (InterruptedException e) {
				_done = true;
				Thread.currentThread().interrupt();
				throw new InvocationTargetException(e, "interrupted while waiting to start the compute");
			}
			
			_done = false;
			_successful = false;
			try {
				_hmsAdapter.callHmsNow(command);
			} catch (InvocationTargetException e) {
				setDone(true);
				throw e;
			}
			System.out.println("startCompute:HMS compute started..." + command);
		}
		
		boolean isComputeDone() {
			return _done;
		}
		
		boolean isComputeSuccessful() {
			return _successful;
		}

		synchronized void setDone(boolean done) {
			// The permit is released before _done is set, so the lock is already free when the
			// polling loop sees the compute as finished.
			if (!_done) {
				HmsRtsAdapter._hmsLock.release();
			}
			_done = done;
		}
		
		@Override
		public void update(Observable o, Object arg) {
			
			// Names are compared exactly here, unlike the case-insensitive dispatch in
			// callbackMsg. An EndCompute notification ends the compute, and its Success child is
			// parsed with Boolean.parseBoolean, so "TRUE" counts and a missing child leaves false.
			if (arg instanceof Document) {
				Element root = ((Document) arg).getRootElement();
				String docType = root.getName();
				
				if ("Notification".equals(docType)) {
					Element type = root.getChild("NotificationType");
					String text = type.getText();
					
					if ("EndCompute".equals(text)) {
						String success = type.getChildText("Success");
						if (success != null) {
							_successful = Boolean.parseBoolean(success);
						} 
						setDone(true);
					}
				} else if ("ComputeMessage".equals(docType)) {
					String type = root.getAttributeValue("type");
					// A ComputeMessage of type exactly "Error" whose text contains "ERROR: 10000"
					// ends the compute as failed; other error messages do not end it.
					if ("Error".equals(type)) {
						String text = root.getText();
						if (text != null && text.isEmpty() == false && text.contains("ERROR: 10000")) {
							_successful = false;
							setDone(true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Notify listeners that HMS editing parameters were changed
	 * @param modelAlt
	 */
	private void fireSettingsChanged(ModelAlternative modelAlt) {
		// Listeners receive the alternative's compute options, or null when no alternative is
		// given.
		ComputeOptions computeOptions = null;
		if (modelAlt != null) {
			computeOptions = modelAlt.getComputeOptions();
		}
		for (HmsSettingsChangeListener l : _projectSettingsListeners) {
			l.projectSettingsChanged(computeOptions);
		}
	}
	
	public void addProjectSettingsListener(HmsSettingsChangeListener l) {
		// Adding a listener that is already registered has no effect.
		_projectSettingsListeners.add(l);
	}
	
	public void reoveProjectSettingsChangeListener(HmsSettingsChangeListener l) {
		// Removes a listener added through addProjectSettingsListener.
		_projectSettingsListeners.remove(l);
	}
}
