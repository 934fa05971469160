// Stand-in for the host framework's row of an icon location set layer in a map's layer list.
package hec.iconlocationset.map;

import javax.swing.JFrame;

import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;

/** The layer-list row of an icon layer. */
public class IconLocationSetLayerSelection extends ManagerGlyphSelection {
    public IconLocationSetLayerSelection(JLayerSelectionParent parent, JFrame frame, MapPanel panel, MapGlyph glyph) {
        super(parent, frame, panel, glyph, glyph == null ? "Icons" : glyph.getName());
    }
}
