// Stand-in for the host framework's colour legend of a grid layer.
package hec.map;

import rma.util.ColorContour;

/** A legend entry for a colour contour; shown as its title. */
public class ColorContourLegendItem {
    private ColorContour _colorContour;
    private String _title = "";
    private double _ticInterval;

    public void setColorContour(ColorContour cc) {
        _colorContour = cc;
    }

    public ColorContour getColorContour() {
        return _colorContour;
    }

    public void setLegendTitle(String title) {
        _title = title;
    }

    public String getLegendTitle() {
        return _title;
    }

    public void setTicInterval(double d) {
        _ticInterval = d;
    }

    public double getTicInterval() {
        return _ticInterval;
    }

    @Override
    public String toString() {
        return _title;
    }
}
