package hec2.rts.plugins.java.impl.grid.editors;

import hec.map.crs.CoordinateReferenceSystem;

/**
 * A coordinate system choice of the grid selector: a named system, or none for a custom one.
 */
class CrsItem
{
	final CoordinateReferenceSystem crs;
	final String name;

	CrsItem(CoordinateReferenceSystem crs, String name)
	{
		this.crs = crs;
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
