/*
 * Answers a GetProjectName request with the project the river model has open, in a ProjectName element, as
 * RASPlugin.getProjectName does; a busy lock or a controller error gives a Failed status.
 */
package hec2.rts.plugins.java.impl.ras;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class GetProjectNameRasCmd extends AbstractRasCommand
{

	public GetProjectNameRasCmd()
	{
		super(RasCommandType.GetProjectName);
	}

	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		RasWcfUtilities rasUtility = getRasUtility();
		if (getRas() == null || !rasUtility.tryLock())
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "The River Model is not available");
			return xmlUtils.getXmlString(response);
		}
		try
		{
			String current = getRas().project_Current();
			Element nameElem = new Element("ProjectName");
			nameElem.setText(current == null ? "" : current);
			response.getRootElement().addContent(nameElem);
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		}
		catch (ComJniException e)
		{
			System.out.println("GetProjectNameRasCmd:ComJniException " + e);
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, e.getMessage());
		}
		finally
		{
			rasUtility.unlock();
		}
		return xmlUtils.getXmlString(response);
	}
}
