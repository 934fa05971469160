// Stand-in for the dashboard's properties: the properties of a component, by key; a property
// without a value of its own has its key's default.
package hec.dashboard.properties;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Properties implements Serializable
{
	private final Map<PropertyKey, PropertyValue<?>> _values = new LinkedHashMap<PropertyKey, PropertyValue<?>>();

	public void addProperty(PropertyKey key, PropertyValue<?> value)
	{
		_values.put(key, value);
	}

	public void setProperty(PropertyKey key, PropertyValue<?> value)
	{
		_values.put(key, value);
	}

	public PropertyKey getPropertyKeyForId(String id)
	{
		for (PropertyKey k : _values.keySet())
		{
			if (k.getId().equals(id))
			{
				return k;
			}
		}
		return null;
	}

	public PropertyValue<?> getPropertyValue(PropertyKey key)
	{
		if (key == null)
		{
			return null;
		}
		PropertyValue<?> v = _values.get(key);
		return v != null ? v : key.getDefaultValue();
	}

	public PropertyValue<?> getPropertyValueForId(String id)
	{
		return getPropertyValue(getPropertyKeyForId(id));
	}
}
