/*
 * Answers a ping with a status document saying whether only the plugin is running or both the
 * plugin and the RAS controller are running.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;

public class PingRasCmd extends AbstractRasCommand
{

    public PingRasCmd()
    {
        super(RasCommandType.Ping);
    }

    @Override
    public String doCommand(Document request)
    {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document response = xmlUtils.createResponseDocument(request);
        _HECRASController ras = getRas();
        if (ras != null)
        {
            xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Plugin and RAS are running.");
        }
        else
        {
            // The status stays Ok even without a controller; only the message tells a failed start
            // apart from RAS simply not running.
            boolean failedToStart = RasPluginServerImpl.getInstance().didRasFailToStart();
            xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Plugin is running. RAS is not running ("
                    + (failedToStart ? " RAS Failed to start)" : "OK)"));
        }
        return xmlUtils.getXmlString(response);
    }

}
