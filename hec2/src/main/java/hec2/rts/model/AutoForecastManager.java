package hec2.rts.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import client.RtsI18n;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class AutoForecastManager extends AbstractXMLManager
{
	/**
	 * Resolved once, when the class loads.
	 */
	public static final String NAME = RtsI18n.getI18n("AutoForecastMgr.Name").getText();
	List<AutoForecast> _autoForecasts = new ArrayList<AutoForecast>();
	
	public AutoForecastManager( )
	{
	}

	/**
	 * return the list of auto forecasts
	 * @return
	 */
	public List<AutoForecast> getAutoForecasts()
	{
		return _autoForecasts;
	}
	
	/**
	 * add an auto forecast to this class...return if it was added.
	 * @param fc
	 */
	public boolean addAutoForecast(AutoForecast fc)
	{
		// Names must be non-empty and unique. A second forecast with an existing name is rejected
		// rather than replacing the first.
		if (fc == null || fc.getName() == null || fc.getName().isEmpty())
		{
			return false;
		}
		AutoForecast x = findAutoForecast(fc.getName());
		if (x != null)
		{
			return false;
		}
		_autoForecasts.add(fc);
		setModified(true);
		return true;
	}
	
	public AutoForecast findAutoForecast(String name)
	{
		if (name == null || name.isEmpty())
		{
			return null;
		}

		for (int i = 0; i < _autoForecasts.size(); ++i)
		{
			AutoForecast af = _autoForecasts.get(i);
			// The match is exact and case-sensitive. The first forecast with that name is
			// returned.
			if (name.equals(af.getName()))
			{
				return af;
			}
		}
		return null;
	}

	/**
	 * loader which will clear the contents of the existing list and reload the XML data structure.
	 */
	protected boolean loadDocument(Document doc)
	{
		if (doc == null)
		{
			// A null document counts as success and leaves the current list untouched.
			return true;
		}

		Element root = doc.getRootElement();
		if (!"AutoForecastManager".equals(root.getName()))
		{
			System.out.println("loadDocument:invalid XML document " + root.getName());
			return false;
		}
		// The list is cleared only after the root name check, so a document of the wrong kind
		// leaves existing forecasts in place.
		_autoForecasts.clear();
		try
		{
			XMLUtilities.loadNamedType(root, this);
			Element child = root.getChild("AutoForecasts");
			if (child == null)
			{
				return true;
			}
			// Every child is parsed as an AutoForecast, whatever its tag name.
			List<Element> children = child.getChildren();
			for (int i = 0; i < children.size(); ++i)
			{
				Element element = children.get(i);
				AutoForecast af = new AutoForecast();
				if (af.loadData(element))
				{
					_autoForecasts.add(af);
				}
			}
		}
		finally 
		{
			// In finally so the manager is marked unmodified even when parsing throws partway
			// through.
			setModified(false);
		}
		return true;
	}


	/**
	 * call to update the xml document for a save..
	 * @param file
	 * @return
	 */
	public boolean saveData(RmaFile file)
	{
		if (file == null)
		{
			// A null file reports success without writing anything.
			return true;
		}
		Element root = new Element("AutoForecastManager");
		Document doc = new Document(root);
		
		XMLUtilities.saveNamedType(root, this);
		Element packs = new Element("AutoForecasts");
		root.addContent(packs);
		for (int i = 0; i < _autoForecasts.size(); ++i)
		{
			AutoForecast item = _autoForecasts.get(i);
			item.saveData(packs);
		}
		boolean b = com.rma.util.XMLUtilities.saveDocument(doc, file);
		if (b)
		{
			// The modified flag is cleared only when the write succeeded, so a failed save still
			// counts as unsaved.
			setModified(false);
		}
		return b;
	}
	
	/**
	 * call this to schedule a forecast.
	 * @param item
	 * @return
	 */
	public boolean scheduleAutoForecast(AutoForecast item)
	{
		return AutoForecastTasks.scheduleForecast(item);
	}
	
	/**
	 * we call this after a change has been made to be sure we update the firing information
	 * @param item
	 */
	public void updateScheduleAutoForecast(AutoForecast item)
	{
		AutoForecastTasks.updateScheduleForecast(item);
	}

	/**
	 * we call this to delete a forecast off the manager.
	 * @param fc forecast to delete.
	 * @return
	 */
	public boolean deleteForecast(AutoForecast fc)
	{
		if (fc == null)
		{
			return false;
		}
		// The scheduled task is removed first, even when fc is not in this manager's list.
		AutoForecastTasks.deleteForecast(fc, null);
		boolean removed = _autoForecasts.remove(fc);
		if (removed)
		{
			setModified(true);
		}
		return removed;
	}
	
}
