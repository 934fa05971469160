/*
 * Base for the RAS plugin's commands: each subclass takes a request XML Document in doCommand and
 * returns the response document as a string. The shared helpers reach the RAS controller, XML
 * utilities and RAS utilities through the RasPluginServerImpl singleton on every call instead of
 * keeping their own references. setCurrentPlan shows the usual sequence for talking to RAS: take
 * the RasWcfUtilities lock, call the controller, and release the lock in finally. The XML helpers
 * add a Failed status to the response document and return null when a required element is missing.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.util.XMLUtilities;

import hec2.plugin.OpenProjectException;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;

import java.util.Arrays;

import org.jdom.Document;
import org.jdom.Element;

public abstract class AbstractRasCommand {

	/**
	 * Fixed at construction; each subclass passes its own RasCommandType to super.
	 */
	private RasCommandType _cmdType;
	protected boolean _debug;

	/**
	 * Creates a command to execute a particular RAS command.
	 * @param cmdType
	 */
	public AbstractRasCommand(RasCommandType cmdType)
	{
		_cmdType = cmdType;
	}

	/**
	 * Returns the enum value of this command
	 * @return enum type for this command
	 */
	public RasCommandType getCommandType()
	{
		return  _cmdType;
	}

	/**
	 * Executes a ras command.
	 * @param request the request document containing details about the ras plugin
	 * request.
	 * @return the response document in string form
	 */
	public abstract String doCommand(Document request);


	/**
	 * @return a reference to the RAS controller object.
	 */
	protected _HECRASController getRas()
	{
		// Looked up on each call, so a command sees whatever controller the singleton holds now;
		// AddMapRasCmd and CloseRasProjectCmd treat a null result as RAS not running.
		_HECRASController ras = RasPluginServerImpl.getInstance().getRas();
		return ras;
	}

	/**
	 * @return a reference to the singleton instance
	 * of this RAS plugin
	 */
	protected RasPluginServerImpl getRasPlugin()
	{
		RasPluginServerImpl rasPlugin = RasPluginServerImpl.getInstance();
		return rasPlugin;
	}

	/**
	 * @return a reference to the Xml Utilities for this RAS plugin
	 */
	protected XmlPluginUtils getXmlUtilities()
	{
		XmlPluginUtils xmlUtil = RasPluginServerImpl.getInstance().getXmlUtilities();
		return xmlUtil;
	}

	/**
	 * @return a reference to the RAS utilities for this RAS plugin
	 */
	protected RasWcfUtilities getRasUtility()
	{
		RasWcfUtilities rasUtil = RasPluginServerImpl.getInstance().getRasUtility();
		return rasUtil;
	}


	/**
	 * Determines if Xml debugging is set for this operation
	 * @param root Root XML element
	 * @return true if Xml debugging is set; false otherwise.
	 */
	protected boolean isXmlDebugSet(Element root)
	{
		// An absent DebugXml child counts as false.
		return XMLUtilities.getChildElementAsBoolean(root, "DebugXml", false);
	}

	/**
	 * Makes the plan named by the model alternative current in RAS. Returns false, with a Failed
	 * status in responseDoc, for a missing or empty name or when the lock cannot be taken. Returns
	 * false on a failed reopen or a COM error while setting the plan. A false result from
	 * plan_SetCurrent is only logged and still returns true.
	 */
	public boolean setCurrentPlan(ModelAlternative modelAlt, Document responseDoc) {
		if (modelAlt == null || modelAlt.getName() == null || modelAlt.getName().length() == 0) {
			getXmlUtilities().addResponseStatus(responseDoc, CommandStatus.Failed,"No ModelAlternative to set the current Plan to");
			return false;
		}
		String modelAltName = modelAlt.getName();

		// plan_SetCurrent takes the plan name wrapped in a one-element array.
		String planName[] = {modelAltName};
		RasWcfUtilities rasUtility = getRasUtility();
		// When the lock is not free the method stops with a Failed status and never calls RAS.
		if (!rasUtility.tryLock()) {
			getXmlUtilities().addResponseStatus(responseDoc, CommandStatus.Failed,"Failed to aquire RAS lock");
			return false;
		}
		try {
			_HECRASController ras = getRas();
			try {
				// The current project is saved before it may be reopened below, so edits are not
				// lost; a save error is only logged and the method goes on.
				ras.project_Save();
			} catch (ComJniException e1) {
				System.out.println("setCurrentPlan: error saving RAS project. ComJniException " + e1);
				e1.printStackTrace();
			}

			ComputeOptions co = modelAlt.getComputeOptions();
			// Reopens the project in the run directory given by the compute options; the early
			// return still releases the lock through finally.
			if (!checkAndOpenProject(co, responseDoc))
				return false;

			try {
				System.out.println("RAS.setCurrentPlan:setting plan '" +planName[0] + "' current");
				if (!ras.plan_SetCurrent(planName)) {
					System.out.println("setCurrentPlan:failed to set current plan to " + Arrays.toString(planName));
				}
			} catch (ComJniException e) {
				System.out.println("setCurrentPlan: ComJniException " + e);
				e.printStackTrace();
				return false;
			}

		} finally {
			// Runs on every exit from the try, including the early returns, so the lock is
			// released on every path.
			rasUtility.unlock();
		}
		return true;
	}

	/**
	 * Opens the project in co's run directory through the shared OpenProject command and reads the
	 * result back from the status that command writes into responseDoc. Returns true when co is
	 * null; returns false when openProject throws OpenProjectException, with a Failed status added,
	 * or when the written status reads as failed.
	 */
	boolean checkAndOpenProject(ComputeOptions co, Document responseDoc) {
		OpenRasProjectCmd openCmd = (OpenRasProjectCmd) getRasPlugin().getCommand(RasCommandType.OpenProject);
		if (co != null) {
			try {
				openCmd.openProject((String)null, co.getRunDirectory(), responseDoc);
				boolean openedOk = getXmlUtilities().getReturnStatusAsBoolean(responseDoc);
				if (openedOk)
					return true;
				return false;
			} catch (OpenProjectException ope) {
				System.out.println("checkAndOpenProject:Exception " + ope);
				getXmlUtilities().addResponseStatus(responseDoc, CommandStatus.Failed, "Failed to open RAS project: " + ope);
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns {reach name, stream name, station}, e.g. Reach Name="Upper" StreamName="Main" with
	 * StreamStation text " 1200.5 " gives {"Upper","Main","1200.5"}. A null geElem returns null
	 * with no status added; a missing Reach or StreamStation returns null after a Failed status.
	 * Missing attributes come back as null entries.
	 */
	protected String[] getXSectionInfo(Element geElem, Document response) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		if (geElem == null) {
			return null;
		}

		Element reachElem = geElem.getChild("Reach");
		if (reachElem == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No XSection Reach Information specified");
			return null;
		}
		String rv[] = new String[3];
		rv[0] = reachElem.getAttributeValue("Name");

		rv[1] = reachElem.getAttributeValue("StreamName");

		Element stationElem = geElem.getChild("StreamStation");
		if (stationElem == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No XSection Stationing Information specified");
			return null;
		}
		rv[2] = stationElem.getTextTrim();

		System.out.println("getXSectionInfo:Reach:" + rv[0]);
		System.out.println("getXSectionInfo:Stream:" + rv[1]);
		System.out.println("getXSectionInfo:Station:" + rv[2]);

		return rv;
	}
	/**
	 * Same Reach lookup as getXSectionInfo without the station; here a null geElem also adds a
	 * Failed status.
	 */
	protected String[] getReachInfo(Element geElem, Document response) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		if (geElem == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No Graphic Element Information specified");
			return null;
		}

		Element reachElem = geElem.getChild("Reach");
        if (reachElem == null) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No Reach Information specified");
                    return null;
        }
        String rv[] = new String[2];

        rv[0] = reachElem.getAttributeValue("Name");

        rv[1] = reachElem.getAttributeValue("StreamName");

        return rv;
	}

}
