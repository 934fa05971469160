/*
 * Answers a GetLogfile request with the log file name held by the RasPluginServerImpl singleton,
 * added to the response as a LogFileName element.
 */
package hec2.rts.plugins.java.impl.ras;

import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class GetLogfileRasCmd extends AbstractRasCommand
{

	public GetLogfileRasCmd()
	{
		super(RasCommandType.GetLogfile);
	}

	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		RasPluginServerImpl plugin = RasPluginServerImpl.getInstance();
		String logFile = plugin.getLogFile();
		// A missing log file is not an error: the status stays Ok, with a message instead of a
		// LogFileName element.
		if (logFile != null)
		{
			Element logFileElem = new Element("LogFileName");
			logFileElem.setText(logFile);
			response.getRootElement().addContent(logFileElem);
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		}
		else
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No LogFile available");
		}
		return xmlUtils.getXmlString(response);

	}

}
