// Stand-in for the host framework's layer-list row of a manager layer: a check box that shows or
// hides the layer and repaints the map when its drawing attributes change.
package com.rma.map;

import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public abstract class AbstractManagerGlyphSelection extends ManagerGlyphSelection
{
	protected AbstractManagerGlyphSelection(JLayerSelectionParent parent, JFrame frame, MapPanel panel, MapGlyph glyph, String name)
	{
		super(parent, frame, panel, glyph, name);
	}

	/** Checks or unchecks the row. */
	public void setSelected(boolean selected)
	{
		_layerShown.setSelected(selected);
	}

	/** Told that a drawing attribute changed; repaints when asked. */
	public void attributeChanged(String attribute, String oldValue, boolean forceRepaint)
	{
		if (forceRepaint && _mapPanel != null)
		{
			_mapPanel.paintMap();
		}
	}
}
