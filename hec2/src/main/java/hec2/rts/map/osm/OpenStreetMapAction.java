/*
 * Backdrop-map action using JMapViewer's Mapnik OpenStreetMap tile source; the project requirement
 * comes from the base constructor.
 */
package hec2.rts.map.osm;

import client.RtsI18n;

import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

public class OpenStreetMapAction extends AddOsmMapAction {

    public OpenStreetMapAction() {
        super(RtsI18n.getI18n("MapLayers.Menu.AddOpenStreetMap"), "addOpenStreetMap", new OsmTileSource.Mapnik());
    }

}
