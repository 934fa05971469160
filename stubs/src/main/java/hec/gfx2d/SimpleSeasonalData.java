// Stand-in for the host framework's plot data of a seasonal record (values through the year).
package hec.gfx2d;

import java.util.ArrayList;
import java.util.List;

import hec.model.SeasonalRecord;

/** Plots a seasonal record: x is the time of year, y the value. */
public class SimpleSeasonalData implements G2dObject {
    public String xunits = "";
    public String yunits = "";
    private String _interpolation = "linear";
    private SeasonalRecord _record;

    public void setInterpolationType(String type) {
        _interpolation = type;
    }

    public void setData(SeasonalRecord record) {
        _record = record;
    }

    @Override
    public List<double[][]> getCurves() {
        List<double[][]> out = new ArrayList<double[][]>();
        if (_record != null && _record.getTimes() != null && _record.getValues() != null) {
            int n = Math.min(_record.getTimes().length, _record.getValues().length);
            double[][] c = new double[2][n];
            for (int i = 0; i < n; i++) {
                c[0][i] = _record.getTimes()[i];
                c[1][i] = _record.getValues()[i];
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
