/*
 * Backdrop-map action wired to the Google satellite tile source, under the AddGoogleSatelliteMap
 * menu label and the addGoogleMap command.
 */
package hec2.rts.map.osm;

import hec.map.osm.tilesources.GoogleSatelliteTileSource;

import client.RtsI18n;

public class GoogleSatelliteMapAction extends AddOsmMapAction {

    public GoogleSatelliteMapAction() {
        super(RtsI18n.getI18n("MapLayers.Menu.AddGoogleSatelliteMap"), "addGoogleMap", new GoogleSatelliteTileSource());
        this.setNeedsProject(true);
    }

}
