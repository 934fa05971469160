// Stand-in for the host framework's description of a map coordinate system.
package hec.map.transform;

import hec.map.crs.CoordinateReferenceSystem;

/** The coordinate system of a map or grid, and its units. */
public class CoordinateInfo implements java.io.Serializable {
    private CoordinateReferenceSystem _crs;
    private String _units = "";

    public CoordinateInfo() {
    }

    public CoordinateInfo(CoordinateReferenceSystem crs, String units) {
        _crs = crs;
        _units = units;
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return _crs;
    }

    public String getUnits() {
        return _units;
    }
}
