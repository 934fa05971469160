// Stand-in for the host framework's terrain internet tile source of the map.
package hec.map.osm.tilesources;

import java.io.IOException;

import org.openstreetmap.gui.jmapviewer.tilesources.AbstractOsmTileSource;

/** Tiles of the terrain layer, addressed by zoom and tile column and row. */
public class GoogleTerrainTileSource extends AbstractOsmTileSource {
    public GoogleTerrainTileSource() {
        super("Google Terrain", "https://mt1.google.com/vt", "google-terrain");
    }

    @Override
    public String getTileUrl(int zoom, int x, int y) throws IOException {
        return getBaseUrl() + "/lyrs=p&x=" + x + "&y=" + y + "&z=" + zoom;
    }
}
