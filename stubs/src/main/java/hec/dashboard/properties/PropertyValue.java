// Stand-in for the dashboard's properties: the value of a component property.
package hec.dashboard.properties;

import java.io.Serializable;

public class PropertyValue<T extends Serializable> implements Serializable
{
	private T _value;

	public PropertyValue()
	{
	}

	public PropertyValue(T value)
	{
		_value = value;
	}

	public T getValue()
	{
		return _value;
	}

	/** The value as shown in the property table. */
	public String getDisplayValue()
	{
		return _value == null ? "" : _value.toString();
	}

	@Override
	public String toString()
	{
		return getDisplayValue();
	}
}
