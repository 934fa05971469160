// Stand-in for the host framework's rectangle in world coordinates (west, south, east, north).
package hec.map;

/** A rectangle in world coordinates. An empty rectangle has w > e. */
public class WorldRect implements java.io.Serializable, Cloneable {
    public double w = Double.MAX_VALUE;
    public double s = Double.MAX_VALUE;
    public double e = -Double.MAX_VALUE;
    public double n = -Double.MAX_VALUE;

    public WorldRect() {
    }

    public WorldRect(double w, double s, double e, double n) {
        init(w, s, e, n);
    }

    public WorldRect(WorldRect r) {
        this(r.w, r.s, r.e, r.n);
    }

    public void init(double w, double s, double e, double n) {
        this.w = Math.min(w, e);
        this.e = Math.max(w, e);
        this.s = Math.min(s, n);
        this.n = Math.max(s, n);
    }

    public void init(WorldRect r) {
        w = r.w;
        s = r.s;
        e = r.e;
        n = r.n;
    }

    public boolean isEmpty() {
        return w > e || s > n;
    }

    /** Grows the rectangle to hold the point. */
    public void grow(WorldPt p) {
        grow(p.e, p.n);
    }

    public void grow(double x, double y) {
        w = Math.min(w, x);
        e = Math.max(e, x);
        s = Math.min(s, y);
        n = Math.max(n, y);
    }

    /** Grows the rectangle to hold another one. */
    public void grow(WorldRect r) {
        if (r == null || r.isEmpty()) {
            return;
        }
        grow(r.w, r.s);
        grow(r.e, r.n);
    }

    public boolean contains(WorldPt p) {
        return contains(p.e, p.n);
    }

    public boolean contains(double x, double y) {
        return x >= w && x <= e && y >= s && y <= n;
    }

    public double width() {
        return e - w;
    }

    public double height() {
        return n - s;
    }

    @Override
    public Object clone() {
        return new WorldRect(this);
    }

    @Override
    public String toString() {
        return "WorldRect[w=" + w + ", s=" + s + ", e=" + e + ", n=" + n + "]";
    }
}
