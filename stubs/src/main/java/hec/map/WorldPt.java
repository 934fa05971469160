// Stand-in for the host framework's map point in world coordinates.
package hec.map;

/** A point in world (map) coordinates. */
public class WorldPt implements java.io.Serializable {
    /** Easting (x). */
    public double e;
    /** Northing (y). */
    public double n;

    public WorldPt() {
    }

    public WorldPt(double x, double y) {
        init(x, y);
    }

    public WorldPt(WorldPt p) {
        this(p.e, p.n);
    }

    public void init(double x, double y) {
        this.e = x;
        this.n = y;
    }

    @Override
    public String toString() {
        return "(" + e + ", " + n + ")";
    }
}
