// Stand-in for the host framework's coordinate reference system, kept as its WKT text.
package hec.map.crs;

/** A coordinate reference system: its name and its well-known-text form. */
public class CoordinateReferenceSystem implements java.io.Serializable {
    private final String _name;
    private final String _wkt;

    public CoordinateReferenceSystem(String name, String wkt) {
        _name = name;
        _wkt = wkt;
    }

    public String getName() {
        return _name;
    }

    public String toWKT() {
        return _wkt;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CoordinateReferenceSystem && _wkt.equals(((CoordinateReferenceSystem) o)._wkt);
    }

    @Override
    public int hashCode() {
        return _wkt.hashCode();
    }

    @Override
    public String toString() {
        return _name;
    }
}
