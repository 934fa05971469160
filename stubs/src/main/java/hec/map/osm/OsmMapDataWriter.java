// Stand-in for the host framework's writer of internet backdrop map files.
package hec.map.osm;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/** Writes map data as a properties text (key dataSourceName). */
public class OsmMapDataWriter {
    private final OutputStream _out;

    public OsmMapDataWriter(OutputStream out) {
        _out = out;
    }

    public void write(OsmMapData data) throws IOException {
        Properties p = new Properties();
        if (data.getDataSourceName() != null) {
            p.setProperty("dataSourceName", data.getDataSourceName());
        }
        p.store(_out, "internet map");
        _out.flush();
    }
}
