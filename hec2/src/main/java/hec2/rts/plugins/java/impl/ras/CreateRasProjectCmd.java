/*
 * Creates a new HEC-RAS project from the name and directory in the request. doCommand builds a
 * response document, and createProject fills it with exactly one status. createProject gets the
 * new project file path from the plugin, takes the RAS utility lock, calls project_New, and
 * releases the lock in a finally block on every path that acquired it.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

/**
 *
 * Command to create a HEC-RAS Project.
 *
 */
public class CreateRasProjectCmd extends AbstractRasCommand {

	public CreateRasProjectCmd() {
		super(RasCommandType.CreateProject);
	}

	/**
	 * Create the project named in the request in the requested directory.
	 *
	 * @param request XML command
	 * @return XML with status of command
	 */
	@Override
	public String doCommand(Document request) {
		Element root = request.getRootElement();
		XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();
		String prjName = xmlUtils.getProjectName(root);
		String projDir = xmlUtils.getProjectDirectory(root);

		Document response = xmlUtils.createResponseDocument(request);
		response = createProject(prjName, projDir, response);

		return xmlUtils.getXmlString(response);
	}

	/**
	 * Create a new project
	 *
	 * @param prjName Project name
	 * @param projDir Project directory
	 */
	private Document createProject(String prjName, String projDir, Document response)
	{
		XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();
		// project_New is given the name and file as one-element arrays; the success message reads
		// prjFile[0] after the call.
		String[] name = { prjName };
		String prjPath = RasPluginServerImpl.getInstance().getNewProjectFilePath(prjName, projDir);
		RasWcfUtilities rasUtility = RasPluginServerImpl.getInstance().getRasUtility();

		String[] prjFile = { prjPath };
		// When tryLock returns false the command fails at once, without calling RAS and without
		// unlocking.
		if (! rasUtility.tryLock()) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
			return response;
		}
		try {
			_HECRASController ras = RasPluginServerImpl.getInstance().getRas();
			System.out.println("createProject:name="+name[0]+" prjFile="+prjFile[0]);
			ras.project_New(name, prjFile);
			xmlUtils.addResponseStatus(response, CommandStatus.Ok,
					"Project " + prjName + " created in " + prjFile[0]);
			return response;
		}
		catch (ComJniException e) {
			System.out.println("createProject(RAS):ComJniException " + e);
			e.printStackTrace();
		}
		finally {
			// Runs after the success response is built and after a ComJniException alike, so the
			// lock is released either way.
			rasUtility.unlock();
		}
		// Reached only when RAS failed to create the project
		xmlUtils.addResponseStatus(response, CommandStatus.Failed,
				"Failed to open project");
		return response;
	}


}
