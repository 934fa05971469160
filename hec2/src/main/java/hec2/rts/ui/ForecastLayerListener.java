/*
 * When the schematic's internal frame is activated, looks up the icon glyph on its map panel and
 * pushes that glyph's layers into the Forecast tab's icon combo boxes panel.
 */
package hec2.rts.ui;

import hec.iconlocationset.map.IconGlyph;

import hec2.rts.map.RtsMapSchematic;

import java.util.List;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Sets the layers of the tab's IconComboBoxesPanel when the schematic is activated
 */
class ForecastLayerListener extends InternalFrameAdapter {
	final ForecastTab tab;
	final RtsMapSchematic schematic;
	
	ForecastLayerListener(ForecastTab tab, RtsMapSchematic schematic) {
		this.tab = tab;
		this.schematic = schematic;
	}

	public void internalFrameActivated(InternalFrameEvent e) {
		IconGlyph ig = (IconGlyph)schematic.getMapPanel().findGlyphOfClass(IconGlyph.class.getName());
		List allLayers = null;
		// With no icon glyph on the map, null is passed to setLayers.
		if (ig != null) {
			allLayers = ig.getIconLocationSet().getAllLayers();
		}
		tab._iconComboBoxesPanel.setLayers(allLayers);
	}

}
