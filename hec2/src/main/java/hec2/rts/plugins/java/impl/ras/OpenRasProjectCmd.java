/*
 * Handles the open-project request by reading the project name and directory from the request's
 * root element, building a response document and passing both to openProject. openProject does
 * nothing when RAS already has a project under the requested directory. Otherwise it opens the
 * project file it finds while holding the RAS utility lock, and it records an Ok or Failed status
 * on the response. Only an OpenProjectException makes doCommand hand the same request to the
 * registered NewProject command and return that command's reply instead.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.model.Project;

import hec2.plugin.OpenProjectException;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * opens a project.  Tries to create the project if it fails.
 */

public class OpenRasProjectCmd extends AbstractRasCommand
{

    public OpenRasProjectCmd()
    {
        super(RasCommandType.OpenProject);
    }

    @Override
    public String doCommand(Document request)
    {
        Element root = request.getRootElement();
        XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();
        String prjName = xmlUtils.getProjectName(root);
        String projDir = xmlUtils.getProjectDirectory(root);
        Document response = xmlUtils.createResponseDocument(request);
        try
        {
            openProject(prjName, projDir, response);
        }
        catch (OpenProjectException pe)
        {
            // The partly filled response is dropped here, because the create command builds its
            // own reply from the original request. If no NewProject command is registered, the
            // response built so far is returned.
            AbstractRasCommand createPrjCmd = RasPluginServerImpl.getInstance().getCommand(RasCommandType.NewProject);
            if (createPrjCmd != null)
            {
                String responseStr = createPrjCmd.doCommand(request);
                return responseStr;
            }
        }
        return xmlUtils.getXmlString(response);
    }

    public Document openProject(String projectName, String projectDirectory, Document response)
            throws OpenProjectException
    {
        XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();
        // A missing directory is reported as a Failed status rather than thrown, so doCommand
        // never falls back to creating a project for it.
        if (projectDirectory == null)
        {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No Watershed Directory Received");
            return response;
        }
        _HECRASController ras = RasPluginServerImpl.getInstance().getRas();
        RasWcfUtilities rasUtility = RasPluginServerImpl.getInstance().getRasUtility();
        try
        {
            // Errors while reading the current project are swallowed below so the open attempt
            // still goes ahead. For a current path of a/b/c.prj, the two steps below give a/b and
            // then a, and only a is compared with the requested directory.
            String current = ras.project_Current();
            // current = name of RAS project and extension, get directory
            current = RMAIO.getDirectoryFromPath(current);
            // current = directory with project file. get directory again
            current = RMAIO.getDirectoryFromPath(current);
            if (RMAIO.pathsEqual(projectDirectory, current))
            {
                xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Project Already Opened");
                return response;
            }
        }
        catch (ComJniException e1)
        {
            // SKIP OK, let the error occur on open
            e1.printStackTrace();
        }
        String dir = projectDirectory;
        if (projectDirectory.endsWith("ras"))
        {
            dir = RMAIO.getDirectoryFromPath(projectDirectory);
        }
        if (projectName == null)
        {
            Project proj = Project.getCurrentProject();
            projectName = proj.getName();
        }

        String wkspPath = RasPluginServerImpl.getInstance().getProjectFilePath(projectName, projectDirectory);
        if (wkspPath == null)
        {
            throw new OpenProjectException("No project files found in " + projectDirectory);
        }
        System.out.println("openProject(RAS): opening project " + wkspPath);

        // The lock is taken outside the try, so the finally unlock runs only after a successful
        // tryLock. Failing to lock returns a Failed status rather than throwing.
        if (!rasUtility.tryLock())
        {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
            return response;
        }
        try
        {
            ras.project_Open(wkspPath);
            String prj = ras.project_Current();
            System.out.println("openProject:opened project " + prj);
            // A null current project or the bare value prj is treated as nothing loaded. The
            // exception thrown here still passes through the finally unlock and reaches doCommand,
            // which then tries NewProject.
            if (prj == null || "prj".equals(prj))
            {
                xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No RAS Project files found in "
                        + projectDirectory);
                throw new OpenProjectException("No project files found in " + projectDirectory);
            }
            xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Opened Project file " + prj);
            return response;
        }
        catch (ComJniException e)
        {
            // COM errors during the open are reported as Failed and returned, so they never
            // trigger the create-project fallback.
            System.out.println("openProject(RAS):ComJniException " + e);
            e.printStackTrace();
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to open project");
            return response;
        }
        finally
        {
            rasUtility.unlock();
        }
    }

}
