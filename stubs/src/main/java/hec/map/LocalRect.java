// Stand-in for the host framework's rectangle in panel (pixel) coordinates.
package hec.map;

/** A rectangle in panel pixels: left, top, right, bottom. */
public class LocalRect {
    public int l;
    public int t;
    public int r;
    public int b;

    public LocalRect() {
    }

    public LocalRect(int l, int t, int r, int b) {
        this.l = Math.min(l, r);
        this.r = Math.max(l, r);
        this.t = Math.min(t, b);
        this.b = Math.max(t, b);
    }

    public java.awt.Rectangle toRectangle() {
        return new java.awt.Rectangle(l, t, r - l, b - t);
    }
}
