/*
 * Answers a GetProjectDirectory request with the ras folder of the request's project, in a
 * ProjectDirectory element, as RASPlugin.getDirectory does: the folder of the project file found
 * for the project, else the project directory's ras folder.
 */
package hec2.rts.plugins.java.impl.ras;

import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

public class GetProjectDirectoryRasCmd extends AbstractRasCommand
{

	public GetProjectDirectoryRasCmd()
	{
		super(RasCommandType.GetProjectDirectory);
	}

	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Element root = request.getRootElement();
		Document response = xmlUtils.createResponseDocument(request);
		String projDir = xmlUtils.getProjectDirectory(root);
		if (projDir == null)
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No Watershed Directory Received");
			return xmlUtils.getXmlString(response);
		}
		String prjFile = getRasPlugin().getProjectFilePath(xmlUtils.getProjectName(root), projDir);
		String rasDir = prjFile != null ? RMAIO.getDirectoryFromPath(prjFile)
			: projDir.endsWith("ras") ? projDir : RMAIO.concatPath(projDir, "ras");
		Element dirElem = new Element("ProjectDirectory");
		dirElem.setText(rasDir);
		response.getRootElement().addContent(dirElem);
		xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		return xmlUtils.getXmlString(response);
	}
}
