package hec2.rts.map;

import com.rma.client.MapWindow;
import com.rma.map.RmaStreamAlignmentGlyph;

import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.rts.ui.RtsTabType;

/**
 * Stream alignment glyph for the project alignment 
 * in RTS
 * Mouse interaction is limited to the watershed map.
 */
public class RtsStreamAlignmentGlyph extends RmaStreamAlignmentGlyph
{
    public RtsStreamAlignmentGlyph(MapPanel mapPanel,
            StreamAlignmentIfc streamAlignment)
    {
        super(mapPanel, streamAlignment);
    }

    /**
     * Only allow the watershed map to have mouse handlers for interaction
     */
    @Override
    public void addMapMouseHandlers(MapWindow map)
    {
        // Other maps get no handlers, so the alignment cannot be edited by mouse there.
        if (map instanceof RtsMapSchematic && 
            ((RtsMapSchematic)map).getMapType() == RtsTabType.WATERSHED)
        {
            // only add handlers for the watershed map
            super.addMapMouseHandlers(map);
        }
    }
    
    /**
     * Only allow the watershed map to have mouse handlers for interaction
     */
    @Override
    public void removeMapMouseHandlers(MapWindow map)
    {
        // Removal uses the same check as the add, so handlers are removed only where they could
        // have been added.
        if (map instanceof RtsMapSchematic && 
            ((RtsMapSchematic)map).getMapType() == RtsTabType.WATERSHED)
        {
            // only remove handlers for the watershed map
            super.removeMapMouseHandlers(map);
        }
    }
}
