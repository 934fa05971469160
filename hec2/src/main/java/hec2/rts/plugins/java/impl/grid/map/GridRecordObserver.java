package hec2.rts.plugins.java.impl.grid.map;

import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.util.Observable;
import java.util.Observer;

/**
 * Watches a grid set's drawing record while its options are edited: the legend shows the
 * changed record and the map is painted again.
 */
class GridRecordObserver implements Observer
{
	final GridGlyphSelection selection;
	final GridSet gridSet;

	GridRecordObserver(GridGlyphSelection selection, GridSet gridSet)
	{
		this.selection = selection;
		this.gridSet = gridSet;
	}

	@Override
	public void update(Observable o, Object arg)
	{
		if (selection._legendPanel != null)
		{
			selection._legendPanel.setDataRecord(gridSet.getDataRecord());
			selection._legendPanel.repaint();
		}
		if (selection.getGlyph() != null && selection.getGlyph().getMapPanel() != null)
		{
			selection.getGlyph().getMapPanel().paintMap();
		}
	}
}
