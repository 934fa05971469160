/*
 * Base for a self-contained plugin alternative that copies its own name, description and file path
 * into a held ModelAlternative each time getModelAlt is called. Save helpers delegate straight to
 * DataLocationUtilities; load helpers first refresh that model alternative and pass it along.
 */
package hec2.plugin.selfcontained;

import com.rma.model.AbstractComputableManager;

import hec2.model.DataLocation;
import hec2.plugin.DynamicLinkage;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;

import java.util.List;

import org.jdom.Element;

public abstract class SelfContainedPluginAlt extends AbstractComputableManager implements Cloneable
{
	private static final long serialVersionUID = -8828471906167327350L;

	/**
	 * Refreshed from this manager on every getModelAlt call, so a name, description or filename
	 * set on it directly is overwritten.
	 */
	private ModelAlternative _modelAlt = new ModelAlternative();

	public SelfContainedPluginAlt()
	{
		super();
	}

	public SelfContainedPluginAlt(String name)
	{
		super(name);
		_modelAlt.setName(name);
	}

	public ModelAlternative getModelAlt()
	{
		_modelAlt.setName(getName());
		_modelAlt.setDescription(getDescription());
		// getFile must return a file here, since its path is read without a null check.
		_modelAlt.setFilename(getFile().getPath());
		return _modelAlt;
	}
	
	@Override
	public SelfContainedPluginAlt clone() throws CloneNotSupportedException
	{
		SelfContainedPluginAlt newAlt = (SelfContainedPluginAlt)super.clone();
		// the clone gets its own model alternative rather than sharing this one
		newAlt._modelAlt = new ModelAlternative();
		return newAlt;
	}
	
	protected void saveDataLocations(Element element, List<DataLocation> data)
	{
		DataLocationUtilities.saveDataLocations(element, data);
	}
	
	protected void saveOutputDataLocations(Element element, List<DataLocation> data)
	{
		DataLocationUtilities.saveOutputDataLocations(element, data);
	}
	
	protected void loadDataLocations(Element element, List<DataLocation>data)
	{
		// Going through getModelAlt gives the loaded locations the current name, description and
		// file.
		DataLocationUtilities.loadDataLocations(element, data, getModelAlt());
	}
	
	protected void loadOutputDataLocations(Element element, List<DataLocation> data)
	{
		DataLocationUtilities.loadOutputDataLocations(element, data, getModelAlt());
	}

	// returns the first non-null fixed path part produced by the linkages, or null
	protected String fixupFpart(String fpart, List<DynamicLinkage> dynamicLinkages)
	{
		if(dynamicLinkages == null)
			return null;

		String newFpart = null;
		for(int i = 0; i < dynamicLinkages.size(); ++i)
		{
			Object obj = dynamicLinkages.get(i);
			// Null and non-DynamicLinkage entries are skipped; with three linkages where only the
			// second returns a part, the third is never asked.
			if(obj instanceof DynamicLinkage)
			{
				DynamicLinkage d = (DynamicLinkage)obj;
				newFpart = d.fixPathPart(fpart);
				if(newFpart != null)
					return newFpart;
			}
		}
		return null;
	}

	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void addFileWatcher()
	{
	}
}
