// Stand-in for the host framework's file-backed map data object (background maps, grids, images).
package hec.map;

import java.io.File;
import java.io.IOException;

/** A map read from a file named by its map identifier. */
public class MapObject implements MapObjectInterface {
    protected MapIdentifier _mapIdentifier;
    protected WorldRect _extent;
    private boolean _loaded;

    public MapObject() {
        this(new MapIdentifier());
    }

    public MapObject(MapIdentifier id) {
        _mapIdentifier = id;
    }

    @Override
    public String getName() {
        return _mapIdentifier != null ? _mapIdentifier.getName() : null;
    }

    @Override
    public MapIdentifier getMapIdentifier() {
        return _mapIdentifier;
    }

    @Override
    public void setMapIdentifier(MapIdentifier id) {
        _mapIdentifier = id;
    }

    @Override
    public WorldRect getExtent() {
        return _extent;
    }

    public void setExtent(WorldRect r) {
        _extent = r;
    }

    public boolean isLoaded() {
        return _loaded;
    }

    /** Checks the file is there; subclasses read their data. */
    @Override
    public void load() throws IOException {
        File f = _mapIdentifier != null ? _mapIdentifier.getFile() : null;
        if (f != null && !f.exists()) {
            throw new IOException("Map file not found: " + f);
        }
        _loaded = true;
    }

    @Override
    public void unload() {
        _loaded = false;
    }

    @Override
    public String toString() {
        return String.valueOf(getName());
    }
}
