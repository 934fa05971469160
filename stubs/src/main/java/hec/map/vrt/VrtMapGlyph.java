// Stand-in for the host framework's layer of a virtual raster (.vrt) map.
package hec.map.vrt;

import hec.map.ElevationGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;

/** A raster layer whose map is a virtual raster file. */
public class VrtMapGlyph extends ElevationGlyph {
    public VrtMapGlyph(MapPanel panel, MapObjectInterface map) {
        super(panel, map);
    }
}
