// Stand-in for the host framework's plot data: curves a plot can draw.
package hec.gfx2d;

import java.util.List;

/** Data a plot can show: one or more curves of x and y values. */
public interface G2dObject {
    /** The curves, each a pair {x values, y values}. */
    List<double[][]> getCurves();

    /** A name for the legend. */
    default String getName() {
        return toString();
    }
}
