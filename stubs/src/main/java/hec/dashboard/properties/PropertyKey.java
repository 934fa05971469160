// Stand-in for the dashboard's properties: a property's shown name, id, default value and value class.
package hec.dashboard.properties;

import java.io.Serializable;

public class PropertyKey implements Serializable
{
	private final String _displayName;
	private final String _id;
	private final PropertyValue<?> _defaultValue;
	private final Class<?> _valueClass;

	public PropertyKey(String displayName, String id, PropertyValue<?> defaultValue, Class<?> valueClass)
	{
		_displayName = displayName;
		_id = id;
		_defaultValue = defaultValue;
		_valueClass = valueClass;
	}

	public String getDisplayName()
	{
		return _displayName;
	}

	public String getId()
	{
		return _id;
	}

	public PropertyValue<?> getDefaultValue()
	{
		return _defaultValue;
	}

	public Class<?> getValueClass()
	{
		return _valueClass;
	}

	@Override
	public String toString()
	{
		return _displayName;
	}
}
