// Stand-in for the host framework's point in panel (pixel) coordinates.
package hec.map;

/** A point in panel pixels. */
public class LocalPt {
    public int x;
    public int y;

    public LocalPt() {
    }

    public LocalPt(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
