/*
 * Handles a save-project request. It builds a response from the request, takes the shared RAS
 * lock, reads the current project name and saves the project only when one is open. Every outcome
 * is written as a status on the response and returned as an XML string. The lock is released in a
 * finally block.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;

/**
 * Plugin command to save the current project.
 * 
 */
public class SaveProjectRasCmd extends AbstractRasCommand
{
	public SaveProjectRasCmd()
	{
		super(RasCommandType.SaveProject);
	}
	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		RasWcfUtilities rasUtility = getRasUtility();
		// If the lock cannot be acquired, the method returns a Failed response before entering the
		// try block, so unlock is only called for a lock this call holds.
		if(!rasUtility.tryLock())
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
			return xmlUtils.getXmlString(response);				
		}
		try
		{
			_HECRASController ras = getRas();
			String projName;
			try
			{
				projName = ras.project_Current();
			}
			catch(ComJniException e1)
			{
				System.out.println("saveProject(RAS):ComJniException getting project name " + e1);
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Error determining RAS Project. Error:" + e1);
				e1.printStackTrace();
				return xmlUtils.getXmlString(response);
			}
			// An empty name or the bare string "prj" is treated as no open project and gives
			// UnableToProcess rather than Failed.
			if(projName == null || projName.length() == 0 || "prj".equals(projName))
			{
				xmlUtils.addResponseStatus(response, CommandStatus.UnableToProcess, "No RAS Project opened");
			}
			else
			{
				System.out.println("saveProject:saving ras project [" + projName + "]");
				try
				{
					ras.project_Save();
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Project Saved");
				}
				catch(ComJniException e)
				{
					System.out.println("saveProject(RAS):ComJniException " + e);
					xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Error saving RAS project. Error: " + e);
					e.printStackTrace();
				}
			}
			return xmlUtils.getXmlString(response);
		}
		finally
		{
			rasUtility.unlock();
		}
	}
}
