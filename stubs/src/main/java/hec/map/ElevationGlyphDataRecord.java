// Stand-in for the host framework's drawing settings of an elevation (raster) layer.
package hec.map;

/** Drawing settings of an elevation layer: a grid record plus transparency and aspect shading. */
public class ElevationGlyphDataRecord extends GridGlyphDataRecord {
    private float _alpha = 1f;
    private boolean _aspectEnabled = true;

    public float getAlpha() {
        return _alpha;
    }

    public void setAlpha(float alpha) {
        _alpha = alpha;
    }

    public boolean isAspectEnabled() {
        return _aspectEnabled;
    }

    public void setAspectEnabled(boolean b) {
        _aspectEnabled = b;
    }
}
