// Stand-in for the host framework's internet backdrop map: a map file naming its tile source.
package hec.map.osm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ServiceLoader;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.BingAerialTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.osm.tilesources.GoogleSatelliteTileSource;
import hec.map.osm.tilesources.GoogleStreetMapTileSource;
import hec.map.osm.tilesources.GoogleTerrainTileSource;

/** An internet backdrop map. Its file names the tile source; changing the source rewrites the file. */
public class OsmMapObject extends MapObject {
    private TileSource _tileSource;

    public OsmMapObject() {
        super(new MapIdentifier());
    }

    public OsmMapObject(MapIdentifier id) {
        super(id);
    }

    public TileSource getTileSource() {
        if (_tileSource == null) {
            _tileSource = defaultTileSource();
        }
        return _tileSource;
    }

    /** Sets the tile source and, when the map has a file, writes its name there. */
    public void setTileSource(TileSource source) throws IOException {
        _tileSource = source;
        File f = getMapIdentifier() != null ? getMapIdentifier().getFile() : null;
        if (f != null && source != null) {
            OsmMapData data = new OsmMapData();
            data.setDataSourceName(source.getName());
            try (OutputStream out = new FileOutputStream(f)) {
                new OsmMapDataWriter(out).write(data);
            }
        }
    }

    @Override
    public void load() throws IOException {
        super.load();
        File f = getMapIdentifier() != null ? getMapIdentifier().getFile() : null;
        if (f == null || !f.exists()) {
            return;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        String name = p.getProperty("dataSourceName");
        for (TileSource ts : knownTileSources()) {
            if (ts.getName().equals(name)) {
                _tileSource = ts;
            }
        }
    }

    private static TileSource defaultTileSource() {
        for (TileSourceProviderSerivce s : ServiceLoader.load(TileSourceProviderSerivce.class)) {
            if (s.getDefaultTileSource() != null) {
                return s.getDefaultTileSource();
            }
        }
        return new OsmTileSource.Mapnik();
    }

    private static List<TileSource> knownTileSources() {
        List<TileSource> list = new ArrayList<TileSource>();
        list.add(new OsmTileSource.Mapnik());
        list.add(new BingAerialTileSource());
        list.add(new GoogleSatelliteTileSource());
        list.add(new GoogleStreetMapTileSource());
        list.add(new GoogleTerrainTileSource());
        for (TileSourceProviderSerivce s : ServiceLoader.load(TileSourceProviderSerivce.class)) {
            list.addAll(s.getTilesSources());
        }
        return list;
    }
}
