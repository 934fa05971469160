/*
 * Wraps a WorldRect as a dashboard property value, displayed as its toString text or as an empty
 * string when no rectangle is set.
 */
package hec2.rts.dashboard.forecast.map;

import hec.dashboard.properties.PropertyValue;
import hec.map.WorldRect;

public class ExtentsPropertyValue extends PropertyValue<WorldRect>
{
	public ExtentsPropertyValue()
	{
		super();
	}

	public ExtentsPropertyValue(WorldRect initialValue)
	{
		super(initialValue);
	}

	@Override
	public String getDisplayValue()
	{
		return getValue() == null ? "" : getValue().toString();
	}
}
