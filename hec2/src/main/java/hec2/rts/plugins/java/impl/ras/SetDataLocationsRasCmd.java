/*
 * Handles a request to set data locations for a model alternative. It reads the alternative and
 * its locations from the request XML, resolves the project file through the RAS plugin, and passes
 * all three to the RAS utility. The request's XML-debug flag is applied to the utility for the
 * duration of the call, and the previous setting is put back afterwards. The outcome is reported
 * as a status on a response document, which is returned as an XML string.
 */
package hec2.rts.plugins.java.impl.ras;

import hec2.model.DataLocation;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.rts.plugin.XmlPluginUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Plugin command to set DataLocations in RAS.
 * 
 */
public class SetDataLocationsRasCmd extends AbstractRasCommand
{
	/**
	 * Constructor
	 */
	public SetDataLocationsRasCmd()
	{
		super(RasCommandType.SetDataLocations);
	}
	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());
		Document response = xmlUtils.createResponseDocument(request);		
		if (modelAlt == null)
		{
			System.out.println("setDataLocation:no ModelAlternative specified");
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No ModelAlternative specified");
			return xmlUtils.getXmlString(response);
		}
		
		Element requestRoot = request.getRootElement();
		Element dataLocationsParent = requestRoot.getChild("DataLocations");
		List<DataLocation> locations = new ArrayList<DataLocation>();
		DataLocationUtilities.loadDataLocations(requestRoot, locations, modelAlt);
		if(dataLocationsParent == null)
		{
			System.out.println("setDataLocation:no locations specified");
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No DataLocations specified");
			return xmlUtils.getXmlString(response);
		}
		RasWcfUtilities rasUtility = getRasUtility();
		RasPluginServerImpl plugin = getRasPlugin();
		String projName = xmlUtils.getProjectName(requestRoot);
		String projDir = xmlUtils.getProjectDirectory(requestRoot);
		boolean debugXml = isXmlDebugSet(requestRoot);

		// The utility's debug flag outlives this request, so the old value is saved here and
		// restored after the call.
		boolean oldDebugXml = rasUtility.isDebugXml();

		rasUtility.setDebugXml(debugXml);
	
		try
		{
			// A false return and a ModelLinkingException both give a Failed status; with the
			// exception, its message becomes the status text.
			boolean rv = rasUtility.setDataLocations(modelAlt, locations, plugin.getProjectFile(modelAlt, projName, projDir));
			if(!rv)
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to set DataLocations for "  + modelAlt);
			else
				xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Success setting DataLocations for "  + modelAlt);
		}
		catch (ModelLinkingException e)
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, e.getMessage());
		}		
		// This restore runs after both the success path and the caught ModelLinkingException, so
		// the earlier debug setting comes back either way.
		rasUtility.setDebugXml(oldDebugXml);
		return xmlUtils.getXmlString(response);
	}

}
