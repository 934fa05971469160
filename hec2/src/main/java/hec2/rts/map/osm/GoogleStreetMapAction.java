/*
 * Backdrop-map action wired to the Google street tile source, under the AddGoogleStreetMap menu
 * label and the addGoogleStreetMap command.
 */
package hec2.rts.map.osm;

import hec.map.osm.tilesources.GoogleStreetMapTileSource;

import client.RtsI18n;

public class GoogleStreetMapAction extends AddOsmMapAction {

    public GoogleStreetMapAction() {
        super(RtsI18n.getI18n("MapLayers.Menu.AddGoogleStreetMap"), "addGoogleStreetMap", new GoogleStreetMapTileSource());
        this.setNeedsProject(true);
    }

}
