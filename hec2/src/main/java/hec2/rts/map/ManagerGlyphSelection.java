/*
 * Layer-list entry for one manager glyph, labelled with the glyph's name, that keeps the glyph's
 * visibility and drawing in step with changes made through the entry.
 */
package hec2.rts.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class ManagerGlyphSelection extends AbstractManagerGlyphSelection {
    public ManagerGlyphSelection(JLayerSelectionParent layersDlg, JFrame frame, MapPanel panel, MapGlyph glyph) {
        super(layersDlg, frame, panel, glyph, glyph.getName());
    }

    @Override // com.rma.map.AbstractManagerGlyphSelection
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // After the superclass updates its own state, the glyph is shown or hidden to match the
        // selected state of _layerShown.
        getGlyph().setShown(this._layerShown.isSelected());
    }

    @Override
    public String toString() {
        return getGlyph().getName();
    }

    @Override // com.rma.map.AbstractManagerGlyphSelection
    public void attributeChanged(String attribute, String oldValue, boolean forceRepaintNeededAndPaintMap) {
        super.attributeChanged(attribute, oldValue, forceRepaintNeededAndPaintMap);
        // The repaint flag is set before paintMap is called, so the glyph is redrawn with the
        // changed attribute on this paint.
        getGlyph().setRepaintNeeded(true);
        getGlyph().getMapPanel().paintMap();
    }
}
