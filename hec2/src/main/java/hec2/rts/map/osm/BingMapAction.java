/*
 * Backdrop-map action that uses the Bing aerial tile source; the repeated setNeedsProject call
 * matches what the base constructor already sets.
 */
package hec2.rts.map.osm;

import client.RtsI18n;

import org.openstreetmap.gui.jmapviewer.tilesources.BingAerialTileSource;

public class BingMapAction extends AddOsmMapAction {

    public BingMapAction() {
        super(RtsI18n.getI18n("MapLayers.Menu.AddBingMap"), "addBingMap", new BingAerialTileSource());
        this.setNeedsProject(true);
    }

}
