/*
 * Answers a GetModelAlternatives request with the plans of the request's project, one Alternative
 * element each with Name and Filename, as RASPlugin.getModelAlternatives does. The project is
 * opened first when it isn't the one the river model has open.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;

import hec2.plugin.OpenProjectException;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class GetModelAlternativesRasCmd extends AbstractRasCommand
{

	public GetModelAlternativesRasCmd()
	{
		super(RasCommandType.GetModelAlternatives);
	}

	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Element root = request.getRootElement();
		Document response = xmlUtils.createResponseDocument(request);
		// Opening is handed to the registered OpenProject command, which writes its status into
		// response; if that status is not OK, the response is returned as is, before the
		// controller lock is taken.
		OpenRasProjectCmd openCmd = (OpenRasProjectCmd) getRasPlugin().getCommand(RasCommandType.OpenProject);
		try
		{
			openCmd.openProject(xmlUtils.getProjectName(root), xmlUtils.getProjectDirectory(root), response);
			if (!xmlUtils.getReturnStatusAsBoolean(response, false))
			{
				return xmlUtils.getXmlString(response);
			}
		}
		catch (OpenProjectException e)
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, e.getMessage());
			return xmlUtils.getXmlString(response);
		}
		RasWcfUtilities rasUtility = getRasUtility();
		// tryLock does not wait: if the lock is held elsewhere, the request fails at once with no
		// plans listed.
		if (!rasUtility.tryLock())
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire the River Model lock");
			return xmlUtils.getXmlString(response);
		}
		try
		{
			HECRASController ras = getRasPlugin().getRealRas();
			// plan_Names returns its results through one-element arrays: the count goes into the
			// int array and the names into the SafeArray, with the third argument passed as true.
			SafeArray[] names = {new SafeArray(SafeArray.VT_VARIANT, 0)};
			ras.plan_Names(new int[1], names, new boolean[] {true});
			for (int i = 0; i < names[0].getSize(); i++)
			{
				String name = names[0].getString(i);
				// Null entries are skipped, so the response can list fewer alternatives than the
				// array size.
				if (name == null)
				{
					continue;
				}
				Element altElem = new Element("Alternative");
				Element nameElem = new Element("Name");
				nameElem.setText(name);
				altElem.addContent(nameElem);
				String file = ras.plan_GetFilename(new String[] {name});
				// A plan with no filename still gets its Alternative element, just without a
				// Filename child.
				if (file != null)
				{
					Element fileElem = new Element("Filename");
					fileElem.setText(file);
					altElem.addContent(fileElem);
				}
				response.getRootElement().addContent(altElem);
			}
			// The Ok status is added only after the loop. If a ComJniException occurs midway, the
			// Alternative elements already added stay in the response alongside the Failed status.
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		}
		catch (ComJniException e)
		{
			System.out.println("GetModelAlternativesRasCmd:failed to get Plan list. " + e);
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, e.getMessage());
		}
		finally
		{
			// This runs only after tryLock has succeeded, because a failed tryLock returns before
			// the try block.
			rasUtility.unlock();
		}
		return xmlUtils.getXmlString(response);
	}
}
