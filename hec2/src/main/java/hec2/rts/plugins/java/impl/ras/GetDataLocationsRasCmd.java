/*
 * Answers a request for a model alternative's input or output data locations and writes them into
 * the response as XML. doCommand reads the project name, directory, alternative and Direction
 * element, makes the alternative's plan current, then gathers locations through RasWcfUtilities
 * into a list that is passed in and filled in place. Time-series locations are then moved out of
 * that list into DataLocationGroup objects before saveDataLocations writes the list with the input
 * or output writer. Input grouping runs only when the RAS.GroupInputDataLocations system property
 * is true. Output grouping always runs, once for Stage and once for Flow.
 */
package hec2.rts.plugins.java.impl.ras;

import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.DataLocationType;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.rts.plugin.XmlPluginUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

public class GetDataLocationsRasCmd extends AbstractRasCommand
{
	public GetDataLocationsRasCmd()
	{
		super(RasCommandType.GetDataLocations);
	}

	@Override
	public String doCommand(Document request)
	{
		Element root = request.getRootElement();
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);

		String projName = xmlUtils.getProjectName(root);
		String projDir = xmlUtils.getProjectDirectory(root);
		ModelAlternative modelAlt = xmlUtils.getModelAlt(root);
		// Null is the default so that a missing Direction gets its own message, separate from an
		// unrecognised value, which the final else handles.
		String direction = XMLUtilities.getChildElementAsString(root, "Direction", null);
		if (direction == null)
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed,
				"Failed to get DataLocation Direction. Should be either 'Input' or 'Output'");
			return xmlUtils.getXmlString(response);
		}
		if (setCurrentPlan(modelAlt, response) == false)
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed,
					"Failed to set Plan " + modelAlt.getName() + " as the active Plan");
			return xmlUtils.getXmlString(response);
		}
		
		List<DataLocation> list = new ArrayList<DataLocation>();
		// The comparisons are case-sensitive, so "input" falls to the unknown-direction branch.
		if ("Input".equals(direction))
		{
			if (getInputDataLocations(list, modelAlt, projName, projDir))
			{
				saveDataLocations(response, list, true);
				xmlUtils.addResponseStatus(response, CommandStatus.Ok,
						"Retrieved " + list.size() + " input DataLocations");
				return xmlUtils.getXmlString(response);
			}
		}
		else if ("Output".equals(direction))
		{
			if (getOutputDataLocations(list, modelAlt, projName, projDir))
			{
				saveDataLocations(response, list, false);
				xmlUtils.addResponseStatus(response, CommandStatus.Ok,
						"Retrieved " + list.size() + " output DataLocations");
				return xmlUtils.getXmlString(response);
			}
		}
		else
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed,
				"Unknown DataLocation Direction. Should be either 'Input' or 'Output' got:" + direction);
			return xmlUtils.getXmlString(response);
		}
		
		// Reached only when a known direction's getter returned false.
		xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to get DataLocations");	
		return xmlUtils.getXmlString(response);
	}

	private static void saveDataLocations(Document response, List<DataLocation> locList, boolean isInput)
	{
		Element root = response.getRootElement();
		if (isInput)
		{
			DataLocationUtilities.saveDataLocations(root, locList);
		}
		else
		{
			DataLocationUtilities.saveOutputDataLocations(root, locList);
		}
	}

	public boolean getInputDataLocations(List<DataLocation> locations, ModelAlternative modelAlt, String projName, String projDir)
	{
		RasPluginServerImpl plugin = getRasPlugin();
		String pFile = plugin.getProjectFile(modelAlt, projName, projDir);
		RasWcfUtilities rasUtility = getRasUtility();
		List<DataLocation> locList = rasUtility.getInputDataLocations(pFile, modelAlt);
		if (locList != null)
		{
			locations.addAll(locList);
			// Boolean.getBoolean is true only when the system property exists and equals "true",
			// ignoring case; otherwise the ungrouped list is kept.
			if (Boolean.getBoolean("RAS.GroupInputDataLocations"))
			{
				groupLocations(modelAlt, locations);
			}
			return true;
		}
		return false;
	}

	public boolean getOutputDataLocations(List<DataLocation> locations, ModelAlternative modelAlt, String projName, String projDir)
	{
		if (modelAlt == null) return false;
		RasWcfUtilities rasUtility = getRasUtility();
		RasPluginServerImpl plugin = getRasPlugin();
		// locations is passed to the utility and grouped afterwards, while locList only decides
		// the return value; grouping therefore runs even when locList is null.
		List<DataLocation> locList =  rasUtility.getOutputDataLocation(modelAlt, locations, 
				plugin.getProjectFile(modelAlt, projName, projDir), "");
		// Each call appends its own group, so a non-empty list ends with a Stage group followed by
		// a Flow group.
		groupLocations(modelAlt, locations, "Stage");
		groupLocations(modelAlt, locations, "Flow");
		if (locList != null)
		{
			return true;
		}
		return false;
	}

	// moves time series of the given parameter whose DSS B part is a numeric station into one group
	private static void groupLocations(ModelAlternative modelAlt, List<DataLocation> locations, String parameter)
	{
		System.out.println("groupLocations:have " + locations.size() + " to group");
		if (locations.isEmpty()) return;
		
		int cnt = 0;
		// Both overloads name their group "<alternative name> - Cross Sections", so groups differ
		// only by parameter.
		DataLocationGroup group = new DataLocationGroup(
			modelAlt, modelAlt.getName() + " - Cross Sections", parameter);
		Iterator<DataLocation> iter = locations.iterator();
		DSSPathname pathname = new DSSPathname();
		while(iter.hasNext())
		{
			DataLocation dl2 = iter.next();
			// The parameter match ignores case, so "stage" and "STAGE" both join the Stage group.
			if (dl2.getParameter().equalsIgnoreCase(parameter) && dl2.getType() == DataLocationType.TIME_SERIES)
			{
				pathname.setPathname(dl2.getDssPath());
				String bpart = pathname.bPart();
				bpart = RMAIO.removeChar(bpart, '*');
				// parseDouble returns the -1.0 default when the B part is not a number, so that
				// value marks a non-station location. For example, "1234.5*" becomes "1234.5" and
				// is grouped, while "Outlet" stays in the list. A B part that is literally -1 is
				// also left ungrouped.
				if (RMAIO.parseDouble(bpart, -1.0) != -1.0)
				{
					group.addDataLocation(dl2);
					// Removing through the iterator takes the location out of the list without a
					// ConcurrentModificationException while the loop is still walking it.
					iter.remove();
					cnt++;
				}
			}
		}
		// The group is appended even when nothing matched, so it can be empty.
		locations.add(group);
		System.out.println("groupLocations:grouped " + cnt + " dataLocations in a group");
		System.out.println("groupLocations:have " + locations.size() + "  now");
	}

	// moves cross-section (" RS ") time series into one group
	private static void groupLocations(ModelAlternative modelAlt, List<DataLocation> locations)
	{
		System.out.println("groupLocations:have " + locations.size() + " to group");
		if (locations.isEmpty()) return;
		List<DataLocation> tempList = new ArrayList<DataLocation>();
		int cnt = 0;
		// The group's parameter comes from the first location in the list, whether or not that
		// location is a cross section.
		DataLocation dl = locations.get(0);
		DataLocationGroup group = new DataLocationGroup(modelAlt, modelAlt.getName() + " - Cross Sections",
				dl.getParameter());
		Iterator<DataLocation> iter = locations.iterator();
		while(iter.hasNext())
		{
			DataLocation dl2 = iter.next();
			// Only names containing " RS ", with a space on each side, that are also TIME_SERIES
			// are moved.
			if (dl2.getName().contains(" RS ") && dl2.getType() == DataLocationType.TIME_SERIES)
			{
				group.addDataLocation(dl2);
				iter.remove();
				cnt++;
			}
		}
		// The one-element temporary list means exactly one group is appended, even when no
		// location matched.
		tempList.add(group);
		locations.addAll(tempList);
		System.out.println("groupLocations:grouped " + cnt + " dataLocations in a group");
		System.out.println("groupLocations:have " + locations.size() + "  now");
	}

}
