// Stand-in for the dashboard's properties: a file property value.
package hec.dashboard.properties.values;

import java.io.File;

import hec.dashboard.properties.PropertyValue;

public class FilePropertyValue extends PropertyValue<File>
{
	public FilePropertyValue(File value)
	{
		super(value);
	}
}
