package hec2.rts.plugin;

import com.rma.client.Browser;
import com.rma.message.Message;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.model.RunTimeWindow;

import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugins.java.impl.ras.CommandStatus;
import hec2.rts.plugins.java.impl.ras.RestartInfo;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Builds and reads the XML documents a plug-in client and its model server pass to each other.
 * A request is a Request root with command, id and clientProgram attributes; the answer is a
 * Response root with the same attributes and a status attribute (a CommandStatus text, "OK" when
 * it worked) plus an ErrorMessage or Message child with the reason. Projects, model alternatives,
 * compute options and restart files travel as child elements of either root.
 */
public class XmlPluginUtils
{
	/** Colour of error lines posted to the message area. */
	public static final Color ERROR_COLOR = Color.red;

	private static final String STATUS_ATTR = "status";
	private static final String COMMAND_ATTR = "command";
	private static final String ID_ATTR = "id";
	private static final String CLIENT_ATTR = "clientProgram";
	private static final String ERROR_MESSAGE = "ErrorMessage";
	private static final String MESSAGE = "Message";
	private static final String PROJECT = "Project";
	private static final String MODEL_ALT = "ModelAlternative";
	private static final String COMPUTE_OPTIONS = "ComputeOptions";
	private static final String RESTART = "RestartFile";

	private static int _nextId;

	private final String _clientProgram;
	private final XMLOutputter _outputter = new XMLOutputter(Format.getPrettyFormat());

	/**
	 * @param clientProgram the name put in each request's clientProgram attribute
	 */
	public XmlPluginUtils(String clientProgram)
	{
		_clientProgram = clientProgram;
	}

	private static synchronized String nextId()
	{
		return String.valueOf(++_nextId);
	}

	/** A new request for the command, e.g. &lt;Request command="Ping" id="3" clientProgram="CAVI"/&gt;. */
	public Document createRequestDocument(String command)
	{
		Element root = new Element("Request");
		root.setAttribute(COMMAND_ATTR, command);
		root.setAttribute(ID_ATTR, nextId());
		root.setAttribute(CLIENT_ATTR, _clientProgram);
		return new Document(root);
	}

	/** A new Response that answers the request: it carries the request's command, id and client. */
	public Document createResponseDocument(Document request)
	{
		Element root = new Element("Response");
		if (request != null && request.hasRootElement())
		{
			Element reqRoot = request.getRootElement();
			for (String attr : new String[] {COMMAND_ATTR, ID_ATTR, CLIENT_ATTR})
			{
				String value = reqRoot.getAttributeValue(attr);
				if (value != null)
				{
					root.setAttribute(attr, value);
				}
			}
		}
		return new Document(root);
	}

	/** Parses the XML text; null when it is empty or not XML. */
	public Document createDocument(String xml)
	{
		if (xml == null || xml.trim().isEmpty())
		{
			return null;
		}
		try
		{
			return new SAXBuilder().build(new StringReader(xml));
		}
		catch (JDOMException | IOException e)
		{
			System.out.println("XmlPluginUtils.createDocument:failed to parse XML " + e);
			return null;
		}
	}

	public String getXmlString(Document doc)
	{
		return doc == null ? "" : _outputter.outputString(doc);
	}

	/** The command a request or response names; null when it has none. */
	public String getCommand(Document doc)
	{
		if (doc == null || !doc.hasRootElement())
		{
			return null;
		}
		return doc.getRootElement().getAttributeValue(COMMAND_ATTR);
	}

	/**
	 * Sets the response's status and its reason; a later call replaces both.
	 */
	public void addResponseStatus(Document response, CommandStatus status, String reason)
	{
		Element root = response.getRootElement();
		root.setAttribute(STATUS_ATTR, status.toString());
		root.removeChildren(ERROR_MESSAGE);
		root.removeChildren(MESSAGE);
		if (reason != null && reason.length() > 0)
		{
			Element reasonElem = new Element(status == CommandStatus.Ok ? MESSAGE : ERROR_MESSAGE);
			reasonElem.setText(reason);
			root.addContent(reasonElem);
		}
	}

	public boolean getReturnStatusAsBoolean(Document response)
	{
		return getReturnStatusAsBoolean(response, true);
	}

	/**
	 * True when the response's status is OK. A missing response or status is a failure; with
	 * postErrors on, a failure's reason is written to the message area in red.
	 */
	public boolean getReturnStatusAsBoolean(Document response, boolean postErrors)
	{
		if (response == null || !response.hasRootElement())
		{
			return false;
		}
		Element root = response.getRootElement();
		boolean ok = CommandStatus.Ok.toString().equals(root.getAttributeValue(STATUS_ATTR));
		if (!ok && postErrors)
		{
			String reason = getReturnReason(response);
			if (reason != null && reason.length() > 0)
			{
				String text = root.getAttributeValue(COMMAND_ATTR) + ": " + reason;
				if (Browser.getBrowserFrame() != null)
				{
					Browser.getBrowserFrame().addMessage(new Message(text, ERROR_COLOR));
				}
				else
				{
					System.out.println(text);
				}
			}
		}
		return ok;
	}

	/** The reason given with the response's status, "" when none. */
	public String getReturnReason(Document response)
	{
		if (response == null || !response.hasRootElement())
		{
			return "";
		}
		Element root = response.getRootElement();
		String reason = root.getChildText(ERROR_MESSAGE);
		if (reason == null)
		{
			reason = root.getChildText(MESSAGE);
		}
		return reason == null ? "" : reason;
	}

	/** Adds the open watershed as the request's project. */
	public void addCurrentProject(Element root)
	{
		addProject(root, Project.getCurrentProject());
	}

	/** Adds a Project element with the project's name and directory. */
	public void addProject(Element root, Project project)
	{
		root.removeChildren(PROJECT);
		if (project == null || project.isNoProject())
		{
			return;
		}
		Element projElem = new Element(PROJECT);
		XMLUtilities.addChildContent(projElem, "Name", project.getName());
		XMLUtilities.addChildContent(projElem, "Directory", project.getProjectDirectory());
		root.addContent(projElem);
	}

	/** The name of the request's project, null when it has none. */
	public String getProjectName(Element root)
	{
		Element projElem = root == null ? null : root.getChild(PROJECT);
		return projElem == null ? null : projElem.getChildTextTrim("Name");
	}

	/** The directory of the request's project, null when it has none. */
	public String getProjectDirectory(Element root)
	{
		Element projElem = root == null ? null : root.getChild(PROJECT);
		return projElem == null ? null : projElem.getChildTextTrim("Directory");
	}

	/** Adds the alternative, with its compute options, as a ModelAlternative child of parent. */
	public void addModelAlt(ModelAlternative modelAlt, Element parent)
	{
		if (modelAlt == null)
		{
			return;
		}
		Element altElem = new Element(MODEL_ALT);
		addText(altElem, "Name", modelAlt.getName());
		addText(altElem, "Program", modelAlt.getProgram());
		addText(altElem, "Description", modelAlt.getDescription());
		addText(altElem, "Filename", modelAlt.getFilename());
		addText(altElem, "Key", modelAlt.getKey());
		addText(altElem, "VariantName", modelAlt.getVariantName());
		XMLUtilities.addChildContent(altElem, "TabType", modelAlt.getTabType());
		addComputeOptions(altElem, modelAlt.getComputeOptions());
		parent.addContent(altElem);
	}

	/**
	 * Reads the alternative from elem, which is either a ModelAlternative element or holds one.
	 * Compute options come from the alternative's element or else from elem. Null when none.
	 */
	public ModelAlternative getModelAlt(Element elem)
	{
		if (elem == null)
		{
			return null;
		}
		Element altElem = MODEL_ALT.equals(elem.getName()) ? elem : elem.getChild(MODEL_ALT);
		if (altElem == null)
		{
			return null;
		}
		ModelAlternative modelAlt = new ModelAlternative();
		modelAlt.setName(altElem.getChildText("Name"));
		modelAlt.setProgram(altElem.getChildText("Program"));
		modelAlt.setDescription(altElem.getChildText("Description"));
		modelAlt.setFilename(altElem.getChildText("Filename"));
		modelAlt.setKey(altElem.getChildText("Key"));
		modelAlt.setVariantName(altElem.getChildText("VariantName"));
		modelAlt.setTabType(XMLUtilities.getChildElementAsInt(altElem, "TabType", -1));
		Element coElem = altElem.getChild(COMPUTE_OPTIONS);
		if (coElem == null)
		{
			coElem = elem.getChild(COMPUTE_OPTIONS);
		}
		if (coElem != null)
		{
			modelAlt.setComputeOptions(getComputeOptions(coElem));
		}
		modelAlt.setModified(false);
		return modelAlt;
	}

	/** Adds the compute options, with their run time window, as a ComputeOptions child. */
	public void addComputeOptions(Element parent, ComputeOptions co)
	{
		if (co == null)
		{
			return;
		}
		parent.removeChildren(COMPUTE_OPTIONS);
		Element coElem = new Element(COMPUTE_OPTIONS);
		addText(coElem, "SimulationName", co.getSimulationName());
		addText(coElem, "RunDirectory", co.getRunDirectory());
		addText(coElem, "DssFilename", co.getDssFilename());
		addText(coElem, "Fpart", co.getFpart());
		XMLUtilities.addChildContent(coElem, "ForceCompute", co.shouldForceCompute());
		if (co.getComputeOptionsType() != null)
		{
			addText(coElem, "Type", co.getComputeOptionsType().name());
		}
		RunTimeWindow rtw = co.getRunTimeWindow();
		if (rtw != null)
		{
			Element rtwElem = new Element("RunTimeWindow");
			addText(rtwElem, "LookbackTime", rtw.getLookbackTimeString());
			addText(rtwElem, "StartTime", rtw.getStartTimeString());
			addText(rtwElem, "EndTime", rtw.getEndTimeString());
			XMLUtilities.addChildContent(rtwElem, "TimeStep", rtw.getTimeStep());
			XMLUtilities.addChildContent(rtwElem, "TimeIncrement", rtw.getTimeIncrement());
			coElem.addContent(rtwElem);
		}
		parent.addContent(coElem);
	}

	private ComputeOptions getComputeOptions(Element coElem)
	{
		ComputeOptions co = new ComputeOptions();
		co.setSimulationName(coElem.getChildText("SimulationName"));
		co.setRunDirectory(coElem.getChildText("RunDirectory"));
		co.setDssFilename(coElem.getChildText("DssFilename"));
		co.setFpart(coElem.getChildText("Fpart"));
		co.setForceCompute(XMLUtilities.getChildElementAsBoolean(coElem, "ForceCompute", false));
		String type = coElem.getChildText("Type");
		if (type != null)
		{
			co.setComputeOptionsType(ComputeOptions.ComputeOptionsType.valueOf(type));
		}
		Element rtwElem = coElem.getChild("RunTimeWindow");
		if (rtwElem != null)
		{
			RunTimeWindow rtw = new RunTimeWindow();
			String lookback = rtwElem.getChildText("LookbackTime");
			if (lookback != null)
			{
				rtw.setLookbackTime(lookback);
			}
			String start = rtwElem.getChildText("StartTime");
			if (start != null)
			{
				rtw.setStartTime(start);
			}
			String end = rtwElem.getChildText("EndTime");
			if (end != null)
			{
				rtw.setEndTime(end);
			}
			rtw.setTimeStep(XMLUtilities.getChildElementAsInt(rtwElem, "TimeStep", 0),
				XMLUtilities.getChildElementAsInt(rtwElem, "TimeIncrement", 1));
			co.setRunTimeWindow(rtw);
		}
		return co;
	}

	/** Adds the restart file a compute starts from, with its kind. */
	public void addRestartFile(RestartInfo restartInfo, Element parent)
	{
		if (restartInfo == null || restartInfo.getRestartFile() == null)
		{
			return;
		}
		Element restartElem = new Element(RESTART);
		restartElem.setText(restartInfo.getRestartFile());
		if (restartInfo.getRestartType() != null)
		{
			restartElem.setAttribute("Type", restartInfo.getRestartType().name());
		}
		parent.addContent(restartElem);
	}

	/** The restart file of the request, null when it names none. */
	public String getRestartFile(Element root)
	{
		String file = root == null ? null : root.getChildTextTrim(RESTART);
		return file == null || file.isEmpty() ? null : file;
	}

	private static void addText(Element parent, String name, String text)
	{
		if (text != null && !text.isEmpty())
		{
			XMLUtilities.addChildContent(parent, name, text);
		}
	}
}
