/*
 * Edits a RAS alternative by making it the current plan and then reusing the inherited displayRas
 * to show the RAS window.
 */
package hec2.rts.plugins.java.impl.ras;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Makes the given alternative the current RAS plan and displays the RAS user interface.
 */
public class EditAltRasCmd extends DisplayRasCmd
{
    public EditAltRasCmd()
    {
        super(RasCommandType.EditAlternative);
    }

    @Override
    public String doCommand(Document request)
    {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document response = xmlUtils.createResponseDocument(request);

        Element root = request.getRootElement();
        ModelAlternative modelAlt = xmlUtils.getModelAlt(root);

        // Unlike DisplayRasCmd, a failed setCurrentPlan stops the command with Failed before the
        // window is shown.
        if (!setCurrentPlan(modelAlt, response))
        {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to set RAS Plan " + modelAlt + " as the current plan");
            return xmlUtils.getXmlString(response);
        }

        return displayRas(response);
    }

}
