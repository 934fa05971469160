// Stand-in for the host framework's data-exchange engine: data of a model plug-in's
// alternative ("model-plugin-grids", and the base of "model-plugin-timeseries"): the record path
// name it is kept under and the model data locations that read it.
package hec.dataexchange.services.data;

import java.util.List;

import org.jdom.Element;

public class ModelPluginMappedData extends MappedData
{
	ModelPluginMappedData(Element e)
	{
		super(e);
	}

	@Override
	public String getDataId()
	{
		String id = super.getDataId();
		return id != null ? id : getPathname();
	}

	public String getPathname()
	{
		return childText("pathname");
	}

	public void setPathname(String pathname)
	{
		setChildText("pathname", pathname);
	}

	public String getModelPluginId()
	{
		return attr("model-plugin");
	}

	public String getModelAlternativeId()
	{
		return attr("model-alternative");
	}

	public void setModelAlternativeId(String id)
	{
		setAttr("model-alternative", id);
	}

	public String getLocationId()
	{
		return attr("location");
	}

	public void setLocationId(String id)
	{
		setAttr("location", id);
	}

	public String getParameterId()
	{
		return attr("parameter");
	}

	public void setParameterId(String id)
	{
		setAttr("parameter", id);
	}

	public String getRunId()
	{
		return attr("run");
	}

	public void setModelPluginId(String id)
	{
		setAttr("model-plugin", id);
	}

	/** Fills the lists with the plug-in, alternative, location and parameter of each model data location reading this record. */
	public void getDataLocations(List<String> plugins, List<String> alternatives, List<String> locations, List<String> parameters)
	{
		for (Element loc : children(_element))
		{
			if ("data-location".equals(loc.getName()))
			{
				plugins.add(loc.getAttributeValue("model-plugin"));
				alternatives.add(loc.getAttributeValue("model-alternative"));
				locations.add(loc.getAttributeValue("location"));
				parameters.add(loc.getAttributeValue("parameter"));
			}
		}
	}

	public void setDataLocations(String[] plugins, String[] alternatives, String[] locations, String[] parameters)
	{
		_element.removeChildren("data-location");
		for (int i = 0; i < plugins.length; i++)
		{
			Element loc = new Element("data-location");
			loc.setAttribute("model-plugin", String.valueOf(plugins[i]));
			loc.setAttribute("model-alternative", String.valueOf(alternatives[i]));
			loc.setAttribute("location", String.valueOf(locations[i]));
			loc.setAttribute("parameter", String.valueOf(parameters[i]));
			_element.addContent(loc);
		}
		if (plugins.length > 0)
		{
			setAttr("model-plugin", plugins[0]);
			setModelAlternativeId(alternatives[0]);
			setLocationId(locations[0]);
			setParameterId(parameters[0]);
		}
	}
}
