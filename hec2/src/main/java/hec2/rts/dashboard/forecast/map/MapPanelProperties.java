/*
 * Defines the two dashboard properties of a map panel, a display name and the zoom extents, and
 * looks up their keys by id.
 */
package hec2.rts.dashboard.forecast.map;

import hec.dashboard.properties.Properties;
import hec.dashboard.properties.PropertyKey;
import hec.dashboard.properties.PropertyValue;
import hec.dashboard.properties.values.StringPropertyValue;
import hec.map.WorldRect;

public class MapPanelProperties extends Properties
{
	private static final String NAME_DISPLAY = "Map Panel";
	private static final String ZOOM_COORD_DISPLAY = "Zoom Coordinates";

	public static final String ID_NAME = "mappanelpropertiesname";
	public static final String ID_ZOOM_COORD = "mappropertycoordinates";

	public MapPanelProperties()
	{
		super();

		PropertyValue nameDefault = new StringPropertyValue(NAME_DISPLAY);
		PropertyKey namePropertyKey = new PropertyKey(NAME_DISPLAY, ID_NAME, nameDefault, StringPropertyValue.class);
		// The name starts as "Map Panel", both as the key's default and as its value.
		addProperty(namePropertyKey, new StringPropertyValue(NAME_DISPLAY));

		PropertyValue coordinateDefault = new ExtentsPropertyValue(new WorldRect());
		PropertyKey coordinatePropertyKey = new PropertyKey(ZOOM_COORD_DISPLAY, ID_ZOOM_COORD, coordinateDefault, ExtentsPropertyValue.class);
		// The extents key has an empty WorldRect as its default but is registered with a null
		// value; MapPanelHandler later fills it on each paint.
		addProperty(coordinatePropertyKey, null);
	}

	public PropertyKey getNamePropertyKey()
	{
		return getPropertyKeyForId(ID_NAME);
	}

	public StringPropertyValue getNamePropertyValue()
	{
		return (StringPropertyValue) getPropertyValue(getNamePropertyKey());
	}

	public PropertyKey getExtentsPropertyKey()
	{
		return getPropertyKeyForId(ID_ZOOM_COORD);
	}
}
