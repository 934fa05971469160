/*
 * Answers RemoveMap with an Ok status and a note that maps cannot be removed, making no controller
 * calls, so callers always see success.
 */
package hec2.rts.plugins.java.impl.ras;

import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;

public class RemoveMapRasCmd extends AbstractRasCommand
{
	public RemoveMapRasCmd()
	{
		super(RasCommandType.RemoveMap);
	}

	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No API to remove Maps from RAS");
		return xmlUtils.getXmlString(response);
	}
}
