// Stand-in for the host framework's map panel factory: makes map panels of the class the
// application sets.
package com.rma.factories;

import hec.map.MapPanel;

public class MapPanelFactory
{
	private static Class<? extends MapPanel> _mapPanelClass = MapPanel.class;

	private MapPanelFactory()
	{
	}

	public static void setMapPanelClass(Class<? extends MapPanel> cls)
	{
		_mapPanelClass = cls != null ? cls : MapPanel.class;
	}

	/** A new map panel of the set class (a plain MapPanel if that class can't be made). */
	public static MapPanel createMapPanel()
	{
		try
		{
			return _mapPanelClass.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return new MapPanel();
		}
	}
}
