/*
 * Pairs a subbasin name with the grid cells that belong to it; cells are added one at a time to a
 * list that starts empty.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple class for storing a subbasin name and its grid cell data.
 *
 */
public class SubbasinCellData
{
	private String _subbasinName;
	private List<GridCellData> _gridCellList;
	
	protected SubbasinCellData(String name)
	{
		_subbasinName = name;
		_gridCellList = new ArrayList<GridCellData>();
	}
	
	protected String getSubbasinName()
	{
		return _subbasinName;
	}
	
	protected List<GridCellData> getGridCellList()
	{
		return _gridCellList;
	}
	
	protected void addGridCell(GridCellData gridCell)
	{
		// Appends to the same list getGridCellList returns, so holders of that list see the new
		// cell.
		getGridCellList().add(gridCell);
	}
	
}
