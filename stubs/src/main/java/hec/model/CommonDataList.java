// Stand-in for the host framework's model types: a named list of data objects shared by a watershed.
package hec.model;

import java.util.ArrayList;
import java.util.List;

public class CommonDataList
{
	private final String _className;
	private final List<DataObject> _objects = new ArrayList<DataObject>();

	public CommonDataList(String className)
	{
		_className = className;
	}

	public String getClassName()
	{
		return _className;
	}

	/** The class of the data objects listed (the same as getClassName). */
	public String getDataClassName()
	{
		return _className;
	}

	public DataObject[] getObjects()
	{
		return _objects.toArray(new DataObject[0]);
	}

	public void add(DataObject o)
	{
		_objects.add(o);
	}
}
