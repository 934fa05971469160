/*
 * Copies a model alternative's files from one project folder to another. doCommand reads the
 * source and destination folders and a toForecast flag from the request XML and resolves the
 * source project file. It then closes the open RAS project, runs the copy through the shared RAS
 * utility, and reopens the project from the source folder. The reopen runs whether or not the copy
 * worked. A failed reopen is only printed, so the final status reports the copy alone.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import com.rma.util.XMLUtilities;

import hec2.plugin.OpenProjectException;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Command to copy ras files from one project to another.
 */
public class CopyModelFilesRasCmd extends AbstractRasCommand {

	public CopyModelFilesRasCmd() {
		super(RasCommandType.CopyModelFiles);
	}

	/**
	 * Copy all files associated with a model alternative from an old project
	 * folder to a new project folder. The open project is closed during the
	 * copy and re-opened afterwards.
	 *
	 * @param request XML command
	 * @return XML with status of command
	 */
	@Override
	public String doCommand(Document request) {
		// get root from request								
		Element root = request.getRootElement();
		XmlPluginUtils xmlUtils = getXmlUtilities();
		ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());

		Document response = xmlUtils.createResponseDocument(request);
		RasWcfUtilities rasUtility = getRasUtility();
		RasPluginServerImpl plugin = getRasPlugin();
		_HECRASController ras = getRas();

		String source = null;
		String destination = null;
		Element dirElem = root.getChild("SourceDirectory");
		boolean toForecast = XMLUtilities.getChildElementAsBoolean(root, "toForecast", false);

		if (dirElem != null)
			source = dirElem.getTextTrim();
		dirElem = root.getChild("DestinationDirectory");
		if (dirElem != null)
			destination = dirElem.getTextTrim();
		// A missing SourceDirectory or DestinationDirectory element leaves its value null, and
		// control falls through to the UnableToProcess status, whose message shows which one was
		// null.
		if (source != null && destination != null) {
			String projectName = xmlUtils.getProjectName(root);

			String srcPrjFile = plugin.getProjectFilePath(projectName, source);
			if (srcPrjFile == null) {
				xmlUtils.addResponseStatus(response, CommandStatus.Failed,
						"Unable to determine source Project file");
				return xmlUtils.getXmlString(response);
			}

			// Close the open project in RAS
			CloseRasProjectCmd closeCmd = (CloseRasProjectCmd)getRasPlugin().getCommand(RasCommandType.CloseProject);
			// Closing must come before the copy, and the reopen below runs regardless of rv, so
			// the session ends with the source project open again whenever reopening works.
			closeCmd.closeProject(ras, response, projectName);

			// One-element output slot passed to copyModelFiles; whatever element 0 holds
			// afterwards becomes the status text for both the Ok and the Failed outcome.
			String[] xmlReturn = new String[1];
			boolean rv = rasUtility.copyModelFiles(modelAlt, srcPrjFile, destination, toForecast, xmlReturn, false);
			// Re-open original project
			OpenRasProjectCmd openCmd = (OpenRasProjectCmd)getRasPlugin().getCommand(RasCommandType.OpenProject);
			try {
				openCmd.openProject(projectName, RMAIO.getDirectoryFromPath(srcPrjFile), response);
				// Reads the status that openProject wrote into the same response; the copy status
				// added below follows it.
				boolean openRv = xmlUtils.getReturnStatusAsBoolean(response);
				if (!openRv)
					System.out.println("doCommand:failed to reopen Project:"+projectName+" file:"+srcPrjFile);
			}
			catch (OpenProjectException e){
				e.printStackTrace();
			}

			if (rv)
				xmlUtils.addResponseStatus(response, CommandStatus.Ok, xmlReturn[0]);
			else
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, xmlReturn[0]);
			return xmlUtils.getXmlString(response) ;
		}
		xmlUtils.addResponseStatus(response, CommandStatus.UnableToProcess,
				"Source and/or destination folders undefined. Source="+source+" destination="+destination);
		return xmlUtils.getXmlString(response);
	}


}
