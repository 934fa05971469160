// Stand-in for the host framework's plot data of paired values (a y value for each x value).
package hec.gfx2d;

import java.util.ArrayList;
import java.util.List;

import hec.model.PairedValues;

/** Plots paired values: each row's first value is x, the second y. */
public class SimplePairedValuesData implements G2dObject {
    public String xunits = "";
    public String yunits = "";
    private final boolean _reverse;
    private String _interpolation = "linear";
    private PairedValues _values;

    /** When reverse is true, x and y are swapped. */
    public SimplePairedValuesData(boolean reverse) {
        _reverse = reverse;
    }

    public void setInterpolationType(String type) {
        _interpolation = type;
    }

    public void setData(PairedValues values) {
        _values = values;
    }

    @Override
    public List<double[][]> getCurves() {
        List<double[][]> out = new ArrayList<double[][]>();
        if (_values != null && _values.getDataVector() != null) {
            List<double[]> rows = _values.getDataVector();
            double[][] c = new double[2][rows.size()];
            for (int i = 0; i < rows.size(); i++) {
                double[] r = rows.get(i);
                c[_reverse ? 1 : 0][i] = r.length > 0 ? r[0] : Double.NaN;
                c[_reverse ? 0 : 1][i] = r.length > 1 ? r[1] : Double.NaN;
            }
            out.add(c);
        }
        return out;
    }

    @Override
    public String getName() {
        return yunits;
    }
}
