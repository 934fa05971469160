// Stand-in for the host framework's polyline in world coordinates.
package hec.map;

import java.util.Vector;

/** A polyline: its points in order. */
public class WorldLine implements java.io.Serializable {
    public Vector<WorldPt> pts = new Vector<WorldPt>();

    /** The bounding rectangle of the points. */
    public WorldRect getExtents() {
        WorldRect r = new WorldRect();
        for (WorldPt p : pts) {
            r.grow(p);
        }
        return r;
    }
}
