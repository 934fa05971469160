// Stand-in for the host framework's street internet tile source of the map.
package hec.map.osm.tilesources;

import java.io.IOException;

import org.openstreetmap.gui.jmapviewer.tilesources.AbstractOsmTileSource;

/** Tiles of the street layer, addressed by zoom and tile column and row. */
public class GoogleStreetMapTileSource extends AbstractOsmTileSource {
    public GoogleStreetMapTileSource() {
        super("Google StreetMap", "https://mt1.google.com/vt", "google-street");
    }

    @Override
    public String getTileUrl(int zoom, int x, int y) throws IOException {
        return getBaseUrl() + "/lyrs=m&x=" + x + "&y=" + y + "&z=" + zoom;
    }
}
