// Stand-in for the host framework's satellite internet tile source of the map.
package hec.map.osm.tilesources;

import java.io.IOException;

import org.openstreetmap.gui.jmapviewer.tilesources.AbstractOsmTileSource;

/** Tiles of the satellite layer, addressed by zoom and tile column and row. */
public class GoogleSatelliteTileSource extends AbstractOsmTileSource {
    public GoogleSatelliteTileSource() {
        super("Google Satellite", "https://mt1.google.com/vt", "google-satellite");
    }

    @Override
    public String getTileUrl(int zoom, int x, int y) throws IOException {
        return getBaseUrl() + "/lyrs=s&x=" + x + "&y=" + y + "&z=" + zoom;
    }
}
