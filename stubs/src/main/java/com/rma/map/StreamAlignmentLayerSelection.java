// Stand-in for the host framework's layer-list row of a stream alignment.
package com.rma.map;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class StreamAlignmentLayerSelection extends AbstractManagerGlyphSelection
{
	public StreamAlignmentLayerSelection(JLayerSelectionParent parent, JFrame frame, MapPanel panel, MapGlyph glyph)
	{
		super(parent, frame, panel, glyph, glyph.getName());
	}
}
