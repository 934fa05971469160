/*
 * Supplies the condition and stream alignment that a condition mouse handler works with, both read
 * from the alternative glyph on the map panel. Each lookup searches the panel for a glyph of the
 * AbstractAlternativeGlyph class and asks that glyph's map, cast to AbstractStudyIfcManager, for
 * the value. When the panel holds no such glyph, the result is null.
 */
package hec2.rts.map;

import com.rma.client.MapMouseHandler;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.model.Condition;

import hec2.watershed.client.AbstractAlternativeGlyph;
import hec2.watershed.client.AbstractConditionMouseHandler;
import hec2.watershed.model.AbstractStudyIfcManager;

public class AlternativeMapHandler extends AbstractConditionMouseHandler implements MapMouseHandler {
    public AlternativeMapHandler(MapPanel mapPanel) {
        super(mapPanel);
    }

    protected Condition getDisplayedCondition() {
        Condition condition = null;
        MapGlyph alternatives = this._mapPanel.findGlyphOfClass(AbstractAlternativeGlyph.class.getName());
        if (alternatives != null) {
            condition = ((AbstractStudyIfcManager) ((AbstractAlternativeGlyph) alternatives).getMap()).getCondition();
        }
        return condition;
    }

    /**
     * Names the glyph class by its fully qualified name, which is the same string both lookups
     * pass to findGlyphOfClass.
     */
    protected String getMapGlyphClass() {
        return AbstractAlternativeGlyph.class.getName();
    }

    protected StreamAlignmentIfc getAlignment() {
        StreamAlignmentIfc alignment = null;
        MapGlyph alternatives = this._mapPanel.findGlyphOfClass(AbstractAlternativeGlyph.class.getName());
        if (alternatives != null) {
            alignment = ((AbstractStudyIfcManager) ((AbstractAlternativeGlyph) alternatives).getMap()).getAlignment();
        }
        return alignment;
    }
}
