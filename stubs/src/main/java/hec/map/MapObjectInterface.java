// Stand-in for the host framework's map-data interface: what a map layer's data object offers.
package hec.map;

import java.io.IOException;

import hec.map.crs.CoordinateReferenceSystem;

/** A data object that a map glyph draws. */
public interface MapObjectInterface {
    String getName();

    MapIdentifier getMapIdentifier();

    default void setMapIdentifier(MapIdentifier id) {
    }

    /** The extent of the data in world coordinates, or null when unknown. */
    default WorldRect getExtent() {
        return null;
    }

    default void load() throws IOException {
    }

    default void unload() {
    }

    default CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return null;
    }
}
