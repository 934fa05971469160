package hec2.rts.plugins.java.impl.rss;

import hec.lang.WorkspaceNameFactory;
import hec.model.AltItem;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSimRun;

import java.util.Vector;

/**
 * RSS plugin version of hec.rss.model.RssSimRun.
 */
public class RssPluginSimRun extends RssSimRun
{
	/**
	 * set the RssAlt this SimRun is for
	 * @param alt
	 */
	public void setRssAlt(RssAlt alt) 
	{
		_rssAlt = alt;
	}
	
	/**
	 * @param altItem
	 * @return the Run Key for the given AltItem, or null if it is not in this run
	 */
	public String getRunKey(AltItem altItem)
	{
		// A null item, or one not in this run's alternative list, has no run key.
		if(altItem == null)
			return null;
		
		String name = getKey();
		int i = getAltList().indexOf(altItem);
		if(i < 0)
			return null;
		
		// The key is the run's own, the same for every alternative it contains.
		return name;
	}
	
	/**
	 * @param modelName
	 * @return this run's key once for each alternative of the given model
	 */
	public Vector<String> getModelNames(String modelName)
	{
		Vector<String> names = new Vector<String>();
		if(modelName == null)
			return names;
		
		Vector<AltItem> altList = getAltList();
		String name = getKey();
		// The model name is converted to its workspace form before it is compared with each item's
		// program.
		modelName = WorkspaceNameFactory.getWorkspaceName(modelName);
			
		for(int i = 0; i < altList.size(); i++)
		{
			AltItem altItem = altList.get(i);
			// Null items and items with alternative index -1 are skipped; the key is added once
			// per match.
			if(altItem != null && altItem.getAltIndex() != -1 && modelName.equals(altItem.getProgram()))
				names.add(name);
		}
		
		return names;
	}
}
