/*
 * Handles CloseForecast without contacting RAS: the reply is always Ok with an empty message.
 */
package hec2.rts.plugins.java.impl.ras;

import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;

public class CloseForecastRasCmd extends AbstractRasCommand {

	public CloseForecastRasCmd() {
		super(RasCommandType.CloseForecast);
	}

	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		return xmlUtils.getXmlString(response);
	}

}
