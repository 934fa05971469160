// Stand-in for the host framework's display coordinate system of the maps (the one the map
// windows draw in).
package com.rma.map;

import hec.map.crs.CoordinateReferenceSystem;

public class l
{
	private static final l _default = new l();
	private CoordinateReferenceSystem _crs;

	public static l getDefault()
	{
		return _default;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
	{
		_crs = crs;
	}
}
