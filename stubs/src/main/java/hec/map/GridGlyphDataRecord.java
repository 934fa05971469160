// Stand-in for the host framework's drawing settings of a grid layer (colour contour, a plain one by default, units, tic interval).
package hec.map;

import rma.util.Clipping;
import rma.util.ColorContour;

/** Drawing settings of a grid layer. */
public class GridGlyphDataRecord extends GlyphDataRecord {
    private ColorContour _colorContour = new ColorContour();
    private boolean _autoContour = true;
    private double _ticInterval;
    private int _paramId;
    private int _unitSystem;
    private String _units = "";
    private Clipping _minClipping = new Clipping(0, null);
    private Clipping _maxClipping = new Clipping(0, null);

    public ColorContour getColorContour() {
        return _colorContour;
    }

    public void setColorContour(ColorContour cc) {
        _colorContour = cc;
        setModified(true);
    }

    public boolean getAutoContour() {
        return _autoContour;
    }

    public void setAutoContour(boolean b) {
        _autoContour = b;
    }

    public double getTicInterval() {
        return _ticInterval;
    }

    public void setTicInterval(double d) {
        _ticInterval = d;
        setModified(true);
    }

    public int getParamId() {
        return _paramId;
    }

    public void setParamId(int id) {
        _paramId = id;
    }

    public int getUnitSystem() {
        return _unitSystem;
    }

    public void setUnitSystem(int unitSystem) {
        _unitSystem = unitSystem;
    }

    public String getUnits() {
        return _units;
    }

    public void setUnits(String units) {
        _units = units;
    }

    /** The lower clipping limit: the colour contour's when there is one. */
    public Clipping getMinClipping() {
        return _colorContour != null ? _colorContour.getMinClipping() : _minClipping;
    }

    public Clipping getMaxClipping() {
        return _colorContour != null ? _colorContour.getMaxClipping() : _maxClipping;
    }

    @Override
    public Object clone() {
        GridGlyphDataRecord r = (GridGlyphDataRecord) super.clone();
        return r;
    }
}
