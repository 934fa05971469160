package hec2.rts.plugins.java.impl.grid.map;

import hec.heclib.grid.GridInfo;
import hec.map.ElevationGlyph;
import hec.map.GridGlyphDataRecord;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.transform.CoordinateInfo;
import hec.model.GridContainerManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import rma.util.ColorContour;

/**
 * Map layer of one grid: each cell is filled with the colour the grid's colour contour gives its
 * value; cells with no data are left clear.
 */
public class GridGlyph extends ElevationGlyph
{
	/** Position of the grid last made ready to draw. */
	protected int _tsPosition = -1;
	/** Coordinate systems the grid was last drawn with. */
	protected CoordinateInfo _wkspCi;
	protected CoordinateInfo _gridSetCi;
	/** Drawing settings of the gridded data layers. */
	protected ModelDrawingAttributeSet _gridDas;
	/** Whether the last draw had a grid to paint. */
	protected boolean _paintOk;

	public GridGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		super(mapPanel, map);
	}

	/** Brings the glyph up to date with its grid before it is drawn. */
	protected void getReadyToDraw(GridContainerManager model, GridGlyphDataRecord dataRec)
	{
		if (dataRec.isModified())
		{
			dataRec.setModified(false);
		}
		_gridSetCi = model.getCoordinateInfo();
	}

	/** The values drawn: those of the grid. */
	protected float[] getData()
	{
		if (_map instanceof GridContainerManager)
		{
			Object data = null;
			if (_map instanceof hec2.rts.plugins.java.impl.grid.model.GridSet)
			{
				data = ((hec2.rts.plugins.java.impl.grid.model.GridSet) _map).getData();
			}
			else if (_map instanceof hec2.rts.plugins.java.impl.grid.model.SingleGrid)
			{
				data = ((hec2.rts.plugins.java.impl.grid.model.SingleGrid) _map).getData();
			}
			return (float[]) data;
		}
		return null;
	}

	/** The top of the colour scale: the grid's maximum. */
	protected double getMaximumValue(GridContainerManager gridBase)
	{
		return gridBase.getMaximumElevation();
	}

	/** A map point in the grid's coordinates (the map and the grid share them here). */
	protected WorldPt convertPointToGridCoord(WorldPt pt)
	{
		return pt;
	}

	protected WorldPt transformPoint(WorldPt pt)
	{
		return convertPointToGridCoord(pt);
	}

	/** The value of the grid cell under the point, or negative infinity off the grid. */
	public double getElevation(WorldPt wPt)
	{
		if (!(_map instanceof GridContainerManager))
		{
			return Double.NEGATIVE_INFINITY;
		}
		GridContainerManager grid = (GridContainerManager) _map;
		return hec2.rts.plugins.java.impl.grid.model.GridSet.getValueAtPt(grid.getGridInfo(), getData(), grid.getExtent(), transformPoint(wPt));
	}

	@Override
	public void draw(Graphics g, MapScale scale)
	{
		_paintOk = false;
		if (!(_map instanceof GridContainerManager) || !isShown())
		{
			setRepaintNeeded(false);
			return;
		}
		GridContainerManager grid = (GridContainerManager) _map;
		// a grid not read yet has no place on the map: the scale of this draw was set without it
		boolean unplaced = grid.getExtent() == null;
		GridGlyphDataRecord rec = grid.getDataRecord();
		if (rec != null)
		{
			getReadyToDraw(grid, rec);
		}
		float[] data = getData();
		GridInfo gi = grid.getGridInfo();
		WorldRect extent = grid.getExtent();
		if (data == null || gi == null || extent == null || data.length == 0)
		{
			setRepaintNeeded(false);
			return;
		}
		if (unplaced)
		{
			// read now: the map is drawn again at the grid's place
			_mapPanel.updateExtents();
			return;
		}
		ColorContour contour = rec != null ? rec.getColorContour() : null;
		double min = grid.getMinimumElevation();
		double span = Math.max(getMaximumValue(grid) - min, 1e-9);
		int nx = gi.getNumberOfCellsX();
		int ny = gi.getNumberOfCellsY();
		double cell = gi.getCellSize();
		for (int row = 0; row < ny; row++)
		{
			for (int col = 0; col < nx; col++)
			{
				int i = row * nx + col;
				if (i >= data.length)
				{
					break;
				}
				float v = data[i];
				if (v == -Float.MAX_VALUE || v == -9999f || Float.isNaN(v))
				{
					continue;
				}
				Color c;
				if (contour != null)
				{
					c = contour.getColor(v);
				}
				else
				{
					int shade = 255 - (int) (200 * Math.max(0, Math.min(1, (v - min) / span)));
					c = new Color(shade, shade, 255);
				}
				if (c == null)
				{
					continue;
				}
				double x = extent.w + col * cell;
				double y = extent.s + row * cell;
				Rectangle r = scale.wr2lr(new WorldRect(x, y, x + cell, y + cell)).toRectangle();
				g.setColor(c);
				g.fillRect(r.x, r.y, Math.max(1, r.width), Math.max(1, r.height));
			}
		}
		_paintOk = true;
		setRepaintNeeded(false);
	}
}
