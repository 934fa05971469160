/*
 * Answers a NeedToCompute request: NeedToCompute is true unless the output of the alternative's
 * plan is current, as RASPlugin.needToCompute does. A plan that can't be made current or a check
 * that fails answers true, so that a compute happens.
 */
package hec2.rts.plugins.java.impl.ras;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class NeedToComputeRasCmd extends AbstractRasCommand
{

	public NeedToComputeRasCmd()
	{
		super(RasCommandType.NeedToCompute);
	}

	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());
		boolean need = true;
		if (setCurrentPlan(modelAlt, response))
		{
			RasWcfUtilities rasUtility = getRasUtility();
			if (!rasUtility.tryLock())
			{
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire the River Model lock");
				return xmlUtils.getXmlString(response);
			}
			try
			{
				String[] errmsg = new String[1];
				boolean[] debug = {Boolean.getBoolean("RasPlugin.DebugOutput")};
				boolean current = getRasPlugin().getRealRas().planOutput_IsCurrent(new String[] {modelAlt.getName()}, debug, errmsg);
				System.out.println("RAS.needToCompute:" + modelAlt + " is current=" + current + " " + errmsg[0]);
				need = !current;
			}
			catch (ComJniException e)
			{
				System.out.println("NeedToComputeRasCmd:ComJniException " + e);
			}
			finally
			{
				rasUtility.unlock();
			}
		}
		Element needElem = new Element("NeedToCompute");
		needElem.setText(String.valueOf(need));
		response.getRootElement().addContent(needElem);
		xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		return xmlUtils.getXmlString(response);
	}
}
