// Stand-in for the host framework's content of an internet backdrop map file.
package hec.map.osm;

/** What an internet backdrop map file holds: the name of its tile source. */
public class OsmMapData {
    private String _dataSourceName;

    public String getDataSourceName() {
        return _dataSourceName;
    }

    public void setDataSourceName(String name) {
        _dataSourceName = name;
    }
}
