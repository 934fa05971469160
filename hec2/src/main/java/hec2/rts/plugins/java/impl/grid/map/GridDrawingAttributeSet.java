package hec2.rts.plugins.java.impl.grid.map;

import hec.map.ModelDrawingAttributeSet;

/**
 * Drawing settings of the map's gridded data layers, registered under "Gridded Data".
 */
public class GridDrawingAttributeSet extends ModelDrawingAttributeSet
{
	public GridDrawingAttributeSet()
	{
		super("Gridded Data");
	}
}
