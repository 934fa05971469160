/*
 * Shows the RAS main window. It first opens the project named in the request when the alternative
 * brings no compute options, and it makes the alternative the current plan when one is given.
 * displayRas holds the RAS lock only around the showRas call and is reused by EditAltRasCmd.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.OpenProjectException;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Displays the RAS program user interface.
 */
public class DisplayRasCmd extends AbstractRasCommand
{
    public DisplayRasCmd()
    {
        super(RasCommandType.DisplayUserInterface);
    }

    /**
     * Lets subclasses such as EditAltRasCmd reuse displayRas under their own command type.
     */
    protected DisplayRasCmd(RasCommandType cmdType)
    {
        super(cmdType);
    }

    @Override
    public String doCommand(Document request)
    {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document response = xmlUtils.createResponseDocument(request);

        Element root = request.getRootElement();
        ModelAlternative modelAlt = xmlUtils.getModelAlt(root);
        ComputeOptions co = null;
        if (modelAlt != null)
        {
            co = modelAlt.getComputeOptions();
        }
        // With no compute options, the project is opened from the request's project directory and
        // name using the plugin's OpenProject command; an OpenProjectException is only logged, and
        // the display still goes ahead.
        if (co == null)
        {
            String projectDir = xmlUtils.getProjectDirectory(root);
            String projectName = xmlUtils.getProjectName(root);
            if (projectDir != null)
            {
                OpenRasProjectCmd openCmd = (OpenRasProjectCmd)getRasPlugin().getCommand(RasCommandType.OpenProject);
                try
                {
                    openCmd.openProject(projectName, projectDir, response);
                    getXmlUtilities().getReturnStatusAsBoolean(response);
                }
                catch (OpenProjectException ope)
                {
                    System.out.println("DisplayRasCmd:Exception opening project " + ope);
                }
            }
        }

        if (modelAlt != null)
        {
            // The result of setCurrentPlan is not checked here, so the window is shown even if the
            // plan could not be made current.
            setCurrentPlan(modelAlt, response);
        }
        return displayRas(response);
    }

    /**
     * On lock failure this returns Failed without calling the controller; otherwise the finally
     * releases the lock after showRas, whether it succeeds or throws.
     */
    protected String displayRas(Document response)
    {
        RasWcfUtilities rasUtility = getRasUtility();
        XmlPluginUtils xmlUtils = getXmlUtilities();

        if (!rasUtility.tryLock())
        {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
            return xmlUtils.getXmlString(response);
        }

        _HECRASController ras = getRas();
        try
        {
            ras.showRas();
            xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
        }
        catch (ComJniException e)
        {
            System.out.println("displayApplication(RAS):ComJniException " + e);
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Error display RAS window. Error:" + e);
            e.printStackTrace();
        }
        finally
        {
            rasUtility.unlock();
        }

        return xmlUtils.getXmlString(response);
    }
}
