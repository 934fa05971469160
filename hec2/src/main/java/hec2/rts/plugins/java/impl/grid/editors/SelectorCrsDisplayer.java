package hec2.rts.plugins.java.impl.grid.editors;

import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.ui.CRSDisplayer;

/** Takes the coordinate system chosen in the coordinate system dialog into the grid selector. */
class SelectorCrsDisplayer implements CRSDisplayer
{
	final GridDataSelector dialog;

	SelectorCrsDisplayer(GridDataSelector dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void displayCRS(CoordinateReferenceSystem crs)
	{
		if (crs != null)
		{
			dialog._crs = crs;
			dialog.setCoordinateReferenceSystem(crs);
		}
	}
}
