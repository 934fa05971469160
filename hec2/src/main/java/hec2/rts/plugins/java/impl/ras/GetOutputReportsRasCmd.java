/*
 * Answers a GetOutputReports request with the reports of the alternative's plan, as
 * RASPlugin.getOutputReports does: the nine fixed river model reports, one View Map Data entry per output
 * grid file of the plan (its path as Description), and the compute log when the plan file has a
 * .wcflog beside it. Each is an OutputElement whose text is its label, with a Command child.
 */
package hec2.rts.plugins.java.impl.ras;

import com.inzoom.comjni.ComJniException;
import com.rma.io.FileManagerImpl;

import hec2.model.DataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;
import hec2.rts.plugins.com.impl.ras.RasPluginI18n;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class GetOutputReportsRasCmd extends AbstractRasCommand
{
	/** Label key and command of each fixed report, in the order the river model lists them. */
	private static final String[][] REPORTS = {
		{"RasPlugin.ProfileOutputTable", "ProfileOutputTable"},
		{"RasPlugin.DetailedOutputTable", "xsectionOutput"},
		{"RasPlugin.ProfilePlot", "ProfilePlot"},
		{"RasPlugin.StageFlowHydrograph", "StageFlowHydroGraph"},
		{"RasPlugin.RatingCurve", "RatingCurve"},
		{"RasPlugin.Plot", "xsectionPlot"},
		{"RasPlugin.XYX3dPlot", "xyzPlot"},
		{"RasPlugin.GeneralProfilePlot", "generalProfilePlot"},
		{"RasPlugin.HydraulicPropsTable", "hydraulicPropertiesTable"}};

	public GetOutputReportsRasCmd()
	{
		super(RasCommandType.GetOutputReports);
	}

	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Element root = request.getRootElement();
		Document response = xmlUtils.createResponseDocument(request);
		ModelAlternative modelAlt = xmlUtils.getModelAlt(root);
		if (modelAlt == null)
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No ModelAlternative specified");
			return xmlUtils.getXmlString(response);
		}
		Element outputs = new Element("OutputElements");
		response.getRootElement().addContent(outputs);
		for (String[] report : REPORTS)
		{
			addOutput(outputs, RasPluginI18n.getI18n(report[0]).getText(), report[1], null);
		}

		RasWcfUtilities rasUtility = getRasUtility();
		String prjFile = getRasPlugin().getProjectFile(modelAlt, xmlUtils.getProjectName(root), xmlUtils.getProjectDirectory(root));
		List<DataLocation> locations = new ArrayList<>();
		rasUtility.getOutputDataLocation(modelAlt, locations, prjFile, "");
		for (DataLocation dl : locations)
		{
			if (dl instanceof FileDataLocation)
			{
				FileDataLocation fdl = (FileDataLocation) dl;
				addOutput(outputs, fdl.getName(), "viewMapData", fdl.getFilename());
			}
		}

		if (modelAlt.getRunDirectory() != null && getRas() != null && rasUtility.tryLock())
		{
			try
			{
				String planPath = getRasPlugin().getRealRas().plan_GetFilename(new String[] {modelAlt.getName()});
				if (planPath != null)
				{
					String wcfLog = planPath.concat(".wcflog");
					if (FileManagerImpl.getFileManager().fileExists(wcfLog))
					{
						addOutput(outputs, "River Model Compute Log", "computeLog-" + wcfLog, null);
					}
				}
			}
			catch (ComJniException e)
			{
				System.out.println("GetOutputReportsRasCmd:error getting plan filename. " + e);
			}
			finally
			{
				rasUtility.unlock();
			}
		}
		xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		return xmlUtils.getXmlString(response);
	}

	private static void addOutput(Element outputs, String label, String command, String description)
	{
		Element output = new Element("OutputElement");
		output.setText(label);
		Element cmdElem = new Element("Command");
		cmdElem.setText(command);
		output.addContent(cmdElem);
		if (description != null)
		{
			Element descElem = new Element("Description");
			descElem.setText(description);
			output.addContent(descElem);
		}
		outputs.addContent(output);
	}
}
