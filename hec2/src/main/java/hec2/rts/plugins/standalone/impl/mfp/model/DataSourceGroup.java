/*
 * Keeps an ordered list of data source specs that share one group type and an optional name, and
 * keeps each spec's group name, parameter and location name consistent with the group. Adding a
 * spec stamps it with the group's full name and the parameter derived from the type. setName and
 * saveData reassign location names. Saving to XML first drops specs with empty pathnames, and
 * loading reads the name and child specs into a group whose type was already fixed by its
 * constructor.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Data source group describes one or more data sources. 
 */
public class DataSourceGroup implements Iterable<DataSourceSpec>
{
    /**
     * Fixed at construction. It decides the parameter and the first part of the full name, and
     * loadData never changes it.
     */
    private DataSourceGroupType _groupType;
    private String _groupName;
    
    /**
     * getDataSourceList and iterator expose this live list, so outside changes bypass the
     * duplicate check in addDataSource.
     */
    private List<DataSourceSpec> _dataSourceList;
    
    public DataSourceGroup(DataSourceGroupType type)
    {
        _groupType = type;
        // An empty name makes getFullName return only the type's display name.
        _groupName = "";
        
        _dataSourceList = new ArrayList<DataSourceSpec>();
    }

    public DataSourceGroup(DataSourceGroupType type, String groupName)
    {
    	this(type);
        _groupName = groupName;
    }

    public DataSourceGroup(DataSourceGroup group)
    {
        _groupType = group.getType();
        _groupName = group.getName();
        
        // The new group gets its own list of new DataSourceSpec objects built from the source
        // group's entries, so adding or removing in one group does not affect the other.
        _dataSourceList = copyDataSourceList(group.getDataSourceList());
    }
    
    private List<DataSourceSpec> copyDataSourceList(List<DataSourceSpec> dataSourceList)
    {
    	List<DataSourceSpec> copyList = new ArrayList<DataSourceSpec>();

        for (DataSourceSpec source : dataSourceList)
        {
        	DataSourceSpec copy = new DataSourceSpec(source);
        	
        	copyList.add(copy);
        }
        
        return copyList;
    }
    
    protected DataSourceGroupType getType()
    {
        return _groupType;
    }

    protected String getFullName()
    {
        // Example: type OBSERVED_PRECIP_GRID with the name "North" gives "Observed Precip Grid
        // North", and with an empty name gives "Observed Precip Grid". A null name would throw
        // here.
        if (_groupName.isEmpty())
        {
            return _groupType.toString();
        }

        return (_groupType.toString() + " " + _groupName);
    }

    public String getName()
    {
    	return _groupName;
    }

    public void setName(String name)
    {
	    // Every existing spec is restamped with the new full name. A group of one takes the bare
	    // name as its location name, while larger groups have each spec build its own.
	    _groupName = name;
	    
	    List<DataSourceSpec> dataSourceList = getDataSourceList();
	    String fullName = getFullName();
	    
	    for(DataSourceSpec dataSource : dataSourceList)
	    {
	    	dataSource.setGroupName(fullName);
	        
	    	if (dataSourceList.size() == 1)
	    	{
	    		// Group has only one data source so data source location
	    		// name should be the same as the group name.
	    		dataSource.setLocationName(name);
	    	}
	    	else
	    	{
		        // Group has multiple data sources so data source location
		        // names should be a combination of the group name and
		        // a unique value.
		        dataSource.setLocationName(dataSource.buildLocationName());
	    	}
	    }
    }
    
    public String getParameter()
    {
        String parameter;
        
        // UNKNOWN falls to the default and throws, so adding a source to, saving, or asking the
        // parameter of an UNKNOWN group all fail.
        switch(getType())
        {
            case FORECAST_AIRTEMP_GRID:
            case OBSERVED_AIRTEMP_GRID:
                parameter = "Air Temperature";
                break;
            case FORECAST_PRECIP_GAGE:
        	case FORECAST_PRECIP_GRID:
        	case OBSERVED_PRECIP_GAGE:
            case OBSERVED_PRECIP_GRID:
            	parameter = "Precipitation";
            	break;
            default:
                throw new IllegalArgumentException("Unknown DataSourceGroupType: " + getType().toString());
        }
        
        return parameter;
    }

    public List<DataSourceSpec> getDataSourceList()
    {
    	return _dataSourceList;
    }
    
    /**
     * Returns source spec at specified index.
     */
    public DataSourceSpec getDataSource(int index)
    {
    	List<DataSourceSpec> sourceList = getDataSourceList();
    	DataSourceSpec dataSource = null;
    	
    	// An index past the end returns null, but a negative index reaches List.get and throws.
    	if (index < sourceList.size())
    	{
    		dataSource = sourceList.get(index);
    	}
    	
    	return dataSource;
    }

    /**
     * Returns iterator to allow iteration over component data sources.
     */
	@Override
	public Iterator<DataSourceSpec> iterator() 
	{
		return getDataSourceList().iterator();
	}
    
    /**
     * Adds new data source to group. If already added - list is not changed.
     */
    public void addDataSource(DataSourceSpec dataSource)
    {
    	List<DataSourceSpec> dataSourceList = getDataSourceList();
    	boolean found = false;
    	
    	// Duplicates are found with DataSourceSpec.equalTo rather than equals. A duplicate is
    	// ignored, and its group name and parameter are not updated.
    	for (DataSourceSpec spec : dataSourceList)
    	{
    		if (spec.equalTo(dataSource))
    		{
    			found = true;
    			break;
    		}
    	}
    	
    	if (!found)
    	{
    		// Only newly added specs are stamped, with the full name and the parameter of this
    		// group's type.
    		dataSource.setGroupName(getFullName());
    		dataSource.setParameter(getParameter());
    		dataSourceList.add(dataSource);
    	}
    }
    
    /**
     * Removes data source from the group list.
     */
    public void removeDataSource(DataSourceSpec dataSource)
    {
    	List<DataSourceSpec> dataSourceList = getDataSourceList();
    	Iterator<DataSourceSpec> iterator = dataSourceList.iterator();
    	DataSourceSpec spec;
    	
 	    while (iterator.hasNext())
 	    {
 	    	spec = iterator.next();
 	    	
 	    	// Only the first matching spec is removed.
 	    	if (spec.equalTo(dataSource))
 	    	{
 	    		iterator.remove();
 	    		break;
 	    	}
 	    }
    }
    
    public void clear()
    {
        getDataSourceList().clear();
    }
    
    public int getSize()
    {
        return getDataSourceList().size();
    }
    
    private void removeEmptySources()
    {
        List<DataSourceSpec> sourceList = getDataSourceList();
        Iterator<DataSourceSpec> sourceIterator = sourceList.iterator();
        DataSourceSpec dataSource;
        
        while (sourceIterator.hasNext())
        {
            dataSource = sourceIterator.next();
            
            // This removal changes the group itself, not just the saved output.
            if (dataSource.isEmptyPathname())
            {
                sourceIterator.remove();
            }
        }
    }
    
    private void verifyDataLocationNames()
    {
        List<DataSourceSpec> sourceList = getDataSourceList();
        int count = sourceList.size();
        String groupName = getFullName();
        
        for (DataSourceSpec source : sourceList)
        {
            source.setGroupName(groupName);
            
            // Applies the same naming rule as setName again, so specs added or changed since then
            // end up consistent.
            if (count > 1)
            {
            	source.setLocationName(source.buildLocationName());
            }
            else
            {
            	source.setLocationName(getName());
            }
        }
    }
    
    protected void saveData(Element parent)
    {
        // The group element is added to the parent before sources are pruned, so an element is
        // written even if every source is removed.
        Element groupElement = new Element("DataSourceGroup");
        
        groupElement.setAttribute("type", getType().toString());
        groupElement.setAttribute("name", getName());
        groupElement.setAttribute("parameter", getParameter());
        
        parent.addContent(groupElement);
        
        // Verify sources form component list before preparing to save.
        removeEmptySources();
        // Pruning comes first, so the single-versus-multiple naming rule counts only the sources
        // that will be saved.
        verifyDataLocationNames();
        
        List<DataSourceSpec> dataSourceList = getDataSourceList();
        
        for (DataSourceSpec dataSource : dataSourceList)
        {
            dataSource.saveData(groupElement);
        }
        
        return;
    }
    
    protected void loadData(Element groupElement)
    {
        String name = groupElement.getAttributeValue("name");
        
        if (name != null)
        {
        	// The name is set before any child spec is added, so for a fresh group the loop in
        	// setName has nothing to rename. addDataSource then stamps each loaded spec with the
        	// new full name.
        	setName(name);
        }
        
        // Children go through addDataSource, so duplicates in the XML are dropped and each spec's
        // parameter comes from this group's type rather than from the element.
        List<Element> elementList = groupElement.getChildren("DataSourceSpec");
        
        for (Element element : elementList)
        {
            DataSourceSpec dataSource = new DataSourceSpec();
            
            dataSource.loadData(element);
            addDataSource(dataSource);
        }
            
        return;
    }
}
