// Stand-in for the dashboard's properties: a text property value.
package hec.dashboard.properties.values;

import hec.dashboard.properties.PropertyValue;

public class StringPropertyValue extends PropertyValue<String>
{
	public StringPropertyValue(String value)
	{
		super(value);
	}
}
