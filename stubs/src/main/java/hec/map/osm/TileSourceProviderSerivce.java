// Stand-in for the host framework's service that offers internet map tile sources (found with ServiceLoader).
package hec.map.osm;

import java.util.Collection;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

/** Offers tile sources; implementations are found with {@link java.util.ServiceLoader}. */
public abstract class TileSourceProviderSerivce {
    public abstract TileSource getDefaultTileSource();

    public abstract Collection<TileSource> getTilesSources();
}
