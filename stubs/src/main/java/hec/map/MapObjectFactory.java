// Stand-in for the host framework's factory that makes a map data object for a map file.
package hec.map;

import com.rma.model.Project;

/** Makes the map data object for a file: internet maps (.osm), rasters (elevation maps), the rest plain maps. */
public class MapObjectFactory {
    private static final String[] RASTERS = {".asc", ".vrt", ".tif", ".tiff", ".flt", ".dss"};

    public static MapObject newMapObject(Project project, String filename) {
        return filename == null ? null : newMapObject(project, new MapIdentifier(filename));
    }

    public static MapObject newMapObject(Project project, MapIdentifier id) {
        if (id == null || id.getPath() == null) {
            return null;
        }
        String lower = id.getPath().toLowerCase();
        if (lower.endsWith(".osm")) {
            return new hec.map.osm.OsmMapObject(id);
        }
        for (String ext : RASTERS) {
            if (lower.endsWith(ext)) {
                return new ElevationMap(id);
            }
        }
        return new MapObject(id);
    }
}
