/*
 * Shows a DSS catalog filtered to what a mapping type can use: time series records (types 100 to
 * 199) for "ts-mapping" or an empty type, grid records (types 400 to 499) for "grid-mapping", and
 * none for any other type. setInterval rebuilds the view so catalogFile reruns with a grid time
 * step filter.
 */
package hec2.rts.editors.extract;

import com.rma.client.Browser;

import hec.dssgui.BrowseDSS;
import hec.heclib.dss.HecDataManagerRemote;

import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.Watershed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrowseDSSWithDataEntry extends BrowseDSS
{
	Object _parent;
	String _strType = "";
	/**
	 * Grid time step to match; any value at or below zero turns the filter off.
	 */
	int _interval = -1;
	
	public BrowseDSSWithDataEntry(Object parent, String filename, String type, boolean networked)
	{
		super(parent, filename, networked);
		
		mainMenuBar.add(dataEntryMenu);
		_strType = type;
		
		Watershed watershed = (Watershed)Browser.getBrowserFrame().getCurrentProject();
		HecDataManagerRemote.setDSSManagerUrl(watershed.getDssFileManagerUrl());
	}

	public void setInterval(int interval)
	{
		if (_interval != interval)
		{
			_interval = interval;
			newTableView(true, false, false);
		}
	}
	
	@Override
	public String[] catalogFile(boolean allRecords)
	{
		String[] allPathnames = super.catalogFile(allRecords);
		List<String> users = new ArrayList<String>();
		
		// get all record types in one map
		Map<String, Integer> hmTypes = getDataManager().recordTypes(allPathnames);

		for (int i=0; i<allPathnames.length; ++i)
		{
			Integer integer = hmTypes.get(allPathnames[i]);
			// Pathnames that have no entry in the type map are dropped.
			if (integer != null)
			{
				int recordType = integer.intValue();
				if (_strType.equals("ts-mapping") || _strType.isEmpty())
				{
					if (recordType >= 100 && recordType < 200)
						users.add(allPathnames[i]);
				}
				else if (_strType.equals("grid-mapping") || _strType.isEmpty())
				{
					if (recordType >= 400 && recordType < 500)
					{
						if (_interval > 0)
						{
							int pathInterval = ModelDataLocationUtil.getTimeStep(allPathnames[i]);
							// Example: with _interval 60, a grid whose pathname time step is 15 is
							// skipped, while one whose time step is 0 or less is kept.
							if (pathInterval > 0 && pathInterval != _interval)
								continue;
						}
						users.add(allPathnames[i]);
					}
				}
			}
		}

		return users.toArray(new String[users.size()]);
	}
}
