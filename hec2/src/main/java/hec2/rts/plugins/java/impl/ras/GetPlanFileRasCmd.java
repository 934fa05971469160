/*
 * Answers a GetPlanFile request with the file of the plan named by the request's alternative, in
 * a PlanFile element, as RASPlugin.getPlanFile does.
 */
package hec2.rts.plugins.java.impl.ras;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class GetPlanFileRasCmd extends AbstractRasCommand
{

	public GetPlanFileRasCmd()
	{
		super(RasCommandType.GetPlanFile);
	}

	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());
		// Without an alternative, the controller is never called and no lock is taken.
		if (modelAlt == null)
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No ModelAlternative specified");
			return xmlUtils.getXmlString(response);
		}
		RasWcfUtilities rasUtility = getRasUtility();
		// The null check comes first, so tryLock runs only when a controller exists; a missing
		// controller and a busy lock give the same message.
		if (getRas() == null || !rasUtility.tryLock())
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "The River Model is not available");
			return xmlUtils.getXmlString(response);
		}
		try
		{
			String file = getRasPlugin().getRealRas().plan_GetFilename(new String[] {modelAlt.getName()});
			// A null filename means the controller has no plan with the alternative's name. The
			// response then gets a Failed status and no PlanFile element.
			if (file == null)
			{
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No plan named " + modelAlt.getName());
			}
			else
			{
				Element fileElem = new Element("PlanFile");
				fileElem.setText(file);
				response.getRootElement().addContent(fileElem);
				xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
			}
		}
		catch (ComJniException e)
		{
			System.out.println("GetPlanFileRasCmd:failed to get Plan file. " + e);
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, e.getMessage());
		}
		finally
		{
			// This runs only after tryLock has succeeded, so no lock is released that was not
			// taken.
			rasUtility.unlock();
		}
		return xmlUtils.getXmlString(response);
	}
}
