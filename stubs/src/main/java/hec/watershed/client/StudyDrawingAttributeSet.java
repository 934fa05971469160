// Stand-in for the host framework's drawing attributes of study element layers.
package hec.watershed.client;

import hec.map.MapGlyph;
import hec.map.ModelDrawingAttributeSet;

/** Drawing attributes of a study layer, named after the layer. */
public class StudyDrawingAttributeSet extends ModelDrawingAttributeSet {
    private MapGlyph _glyph;

    public StudyDrawingAttributeSet() {
        super("Study");
    }

    public void setGlyph(MapGlyph glyph) {
        _glyph = glyph;
        if (glyph != null) {
            setName(glyph.getName());
        }
    }

    public MapGlyph getGlyph() {
        return _glyph;
    }
}
