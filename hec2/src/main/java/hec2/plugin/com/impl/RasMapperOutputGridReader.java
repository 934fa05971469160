package hec2.plugin.com.impl;

import com.rma.util.XMLUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Reads the output grids of one plan from a river model's mapper file (.rasmap): the plan is a
 * Layer element named like the plan, and each of its Layer children with a Filename attribute is
 * an output grid, named relative to the plan's folder.
 */
public class RasMapperOutputGridReader
{
	private final String _rasMapPath;
	private final String _planName;

	public RasMapperOutputGridReader(String rasMapPath, String planName)
	{
		_rasMapPath = rasMapPath;
		_planName = planName;
	}

	/** The file names of the plan's output grids; empty when the file or the plan is missing. */
	public List<String> getOutputFileNameList()
	{
		List<String> names = new ArrayList<>();
		Document doc = _rasMapPath == null ? null : XMLUtilities.loadDocument(new File(_rasMapPath));
		if (doc != null)
		{
			Element plan = findPlan(doc.getRootElement());
			if (plan != null)
			{
				for (Object o : plan.getChildren("Layer"))
				{
					String file = ((Element) o).getAttributeValue("Filename");
					if (file != null && !file.isEmpty())
					{
						names.add(file.replace('\\', '/'));
					}
				}
			}
		}
		return names;
	}

	private Element findPlan(Element elem)
	{
		if ("Layer".equals(elem.getName()) && _planName != null && _planName.equals(elem.getAttributeValue("Name")))
		{
			return elem;
		}
		for (Object o : elem.getChildren())
		{
			Element found = findPlan((Element) o);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
