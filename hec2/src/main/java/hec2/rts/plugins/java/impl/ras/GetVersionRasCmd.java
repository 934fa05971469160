/*
 * Answers a GetVersion request with the river model's version in a Version element, as RASPlugin.getVersion
 * does: a busy lock or a controller error gives a Failed status.
 */
package hec2.rts.plugins.java.impl.ras;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class GetVersionRasCmd extends AbstractRasCommand
{

	public GetVersionRasCmd()
	{
		super(RasCommandType.GetVersion);
	}

	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		RasWcfUtilities rasUtility = getRasUtility();
		// The lock is taken before the controller is checked, so the null check below runs while
		// the lock is held.
		if (!rasUtility.tryLock())
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire the River Model lock");
			return xmlUtils.getXmlString(response);
		}
		try
		{
			if (getRas() == null)
			{
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, "River Model controller is not available");
				return xmlUtils.getXmlString(response);
			}
			Element versionElem = new Element("Version");
			// If hECRASVersion throws, no Version element is added and the catch block sets a
			// Failed status instead.
			versionElem.setText(getRas().hECRASVersion());
			response.getRootElement().addContent(versionElem);
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		}
		catch (ComJniException e)
		{
			System.out.println("GetVersionRasCmd:ComJniException " + e);
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, e.getMessage());
		}
		finally
		{
			rasUtility.unlock();
		}
		return xmlUtils.getXmlString(response);
	}
}
