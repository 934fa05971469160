/*
 * Handles CloseProject by clearing the graphic elements cached by the GetGraphicElements command,
 * then closing whatever project RAS reports as current. Every outcome is reported as Ok, including
 * no RAS and no open project, except a COM error while closing.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;

import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;

public class CloseRasProjectCmd extends AbstractRasCommand {

	public CloseRasProjectCmd() {
		super(RasCommandType.CloseProject);
	}

	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		RasPluginServerImpl plugin = getRasPlugin();
		GetGraphicElementsRasCmd cmd = (GetGraphicElementsRasCmd)plugin.getCommand(RasCommandType.GetGraphicElements);
		// Cleared even when RAS is not running or no project is open, so cached elements never
		// outlive a close request.
		if (cmd != null)
			cmd.clearGraphicElements();
		_HECRASController ras = RasPluginServerImpl.getInstance().getRas();
		if (ras == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No Ras Running");
		} else {
			String projName = null;
			try {
				// A COM error here still asks RAS to close whatever project it has open.
				projName = ras.project_Current();
			} catch (ComJniException e1) {
				e1.printStackTrace();
				closeProject(ras, response, "current project");
				return xmlUtils.getXmlString(response);
			}
			// An empty name and the bare string prj both count as no project open.
			if (projName == null || projName.length() == 0 ||
					 "prj".equals(projName)) {
				xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No Project Open");
			} else {
				closeProject(ras, response, projName);
			}
		}
		return xmlUtils.getXmlString(response);
	}

	/**
	 * Adds an Ok or Failed status to response and returns whether project_Close finished without a
	 * ComJniException; no RAS lock is taken here.
	 */
	public boolean closeProject(_HECRASController ras, Document response, String projName) {
		XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();
		try {
			ras.project_Close();
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, projName + " told to close");
			return true;
		} catch (ComJniException e) {
			e.printStackTrace();
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Exception " + e + " closing " + projName);
		}			
		return false;
	}
}
