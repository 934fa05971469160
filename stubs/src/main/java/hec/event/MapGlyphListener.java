// Stand-in for the host framework's listener for layers added to or removed from a map panel.
package hec.event;

import hec.map.MapGlyph;

/** Told when a map panel gains or loses a layer. */
public interface MapGlyphListener extends java.util.EventListener {
    void mapGlyphAdded(MapGlyph glyph);

    void mapGlyphRemoved(MapGlyph glyph);
}
