/*
 * Backdrop-map action wired to the Google terrain tile source, under the AddGoogleTerrainMap menu
 * label and the addGoogleTerrainMap command.
 */
package hec2.rts.map.osm;

import hec.map.osm.tilesources.GoogleTerrainTileSource;

import client.RtsI18n;

public class GoogleTerrainMapAction extends AddOsmMapAction {

    public GoogleTerrainMapAction() {
        super(RtsI18n.getI18n("MapLayers.Menu.AddGoogleTerrainMap"), "addGoogleTerrainMap", new GoogleTerrainTileSource());
        this.setNeedsProject(true);
    }

}
