package hec2.rts.editors.extract;

import com.rma.client.Browser;

import hec.cwmsVue.CwmsVueBrowser;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.heclib.dss.HecDataManagerRemote;
import hec.heclib.util.intArrayContainer;

import hec2.rts.model.Watershed;

import java.util.ArrayList;
import java.util.List;

/**
 * CWMS browser that adds the data entry menu and narrows its catalog to the record types of one
 * mapping type.
 */
public class BrowseCWMSWithDataEntry extends CwmsVueBrowser
{
	Object _parent;
	String _strType = "";
	
	public BrowseCWMSWithDataEntry(Object parent, String filename, String type, boolean networked)
	{
		// The parent must implement CwmsVueBrowserInterface, or this cast throws
		// ClassCastException.
		super((CwmsVueBrowserInterface)parent, filename, 1, 1, false, true);
		setCloseOnReplace(false);
				
		mainMenuBar.add(dataEntryMenu);
		_strType = type;
		
		// Needs an open project that is a Watershed. The remote DSS manager URL is set globally
		// from it before any catalog is read.
		Watershed watershed = (Watershed)Browser.getBrowserFrame().getCurrentProject();
		HecDataManagerRemote.setDSSManagerUrl(watershed.getDssFileManagerUrl());
	}

	/** 
     * Returns the CWMS pathnames whose record type fits the mapping type
     * (time series for "ts-mapping" or no type, grids for "grid-mapping").
     * 
     * @param firstContainer not used
     * @param secondContainer not used
     * @param allRecords passed on to the catalog of the data manager
     * @return The filtered list of CWMS pathnames
     */
	public String[] catalogFile(intArrayContainer firstContainer, intArrayContainer secondContainer, boolean allRecords)
	{
		String[] pathnames = super.catalogFile(allRecords);
		// The full, unfiltered catalog is handed on here, before filtering.
		NodeExchangeConfigurationData.setCWMSRecords(pathnames);
		
		List<String> users = new ArrayList<String>();
		for (int i=0; i<pathnames.length; ++i)
		{
			int recordType = getDataManager().recordType(pathnames[i]);
			// Record types are read one pathname at a time. An empty type is treated like
			// ts-mapping. Any other type returns an empty array.
			if (_strType.equals("ts-mapping") || _strType.isEmpty())
			{
				if (recordType >= 100 && recordType < 200)
					users.add(pathnames[i]);
			}
			else if (_strType.equals("grid-mapping") || _strType.isEmpty())
			{
				if (recordType >= 400 && recordType < 500)
					users.add(pathnames[i]);
			}
		}

		return users.toArray(new String[users.size()]);
	}
}
