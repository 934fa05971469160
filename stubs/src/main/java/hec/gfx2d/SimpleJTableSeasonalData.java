// Stand-in for the host framework's plot data read from a table of seasonal values.
package hec.gfx2d;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;

/** Plots a table's first column (x) against its second (y). */
public class SimpleJTableSeasonalData implements G2dObject {
    private final JTable _table;

    public SimpleJTableSeasonalData(JTable table) {
        _table = table;
    }

    @Override
    public List<double[][]> getCurves() {
        List<double[][]> out = new ArrayList<double[][]>();
        int n = _table.getRowCount();
        double[][] c = new double[2][n];
        for (int i = 0; i < n; i++) {
            c[0][i] = number(_table.getValueAt(i, 0));
            c[1][i] = number(_table.getColumnCount() > 1 ? _table.getValueAt(i, 1) : null);
        }
        out.add(c);
        return out;
    }

    private static double number(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
