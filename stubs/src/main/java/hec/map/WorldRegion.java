// Stand-in for the host framework's polygon in world coordinates.
package hec.map;

import java.util.Vector;

/** A closed polygon: its points in order. */
public class WorldRegion implements java.io.Serializable {
    public Vector<WorldPt> pts = new Vector<WorldPt>();

    public WorldRect getExtents() {
        WorldRect r = new WorldRect();
        for (WorldPt p : pts) {
            r.grow(p);
        }
        return r;
    }
}
