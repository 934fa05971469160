// Stand-in for the host framework's raster map (elevation or depth grid read from a file).
package hec.map;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * A raster map. It reads ESRI ASCII grids (ncols, nrows, xllcorner, yllcorner, cellsize,
 * NODATA_value, then rows north to south); other raster formats load with no cells.
 */
public class ElevationMap extends MapObject {
    private int _cols;
    private int _rows;
    private double _cellSize = 1;
    private double _noData = -9999;
    private float[] _values = new float[0];
    private double _min = Double.NaN;
    private double _max = Double.NaN;

    public ElevationMap(MapIdentifier id) {
        super(id);
    }

    @Override
    public void load() throws IOException {
        super.load();
        File f = _mapIdentifier.getFile();
        if (f == null || !f.getName().toLowerCase().endsWith(".asc")) {
            return;
        }
        double xll = 0, yll = 0;
        try (BufferedReader br = new BufferedReader(new FileReader(f))) {
            String line;
            int i = 0;
            while ((line = br.readLine()) != null) {
                String[] tok = line.trim().split("\\s+");
                if (tok.length == 0 || tok[0].isEmpty()) {
                    continue;
                }
                String key = tok[0].toLowerCase();
                if (Character.isLetter(key.charAt(0))) {
                    double v = Double.parseDouble(tok[1]);
                    switch (key) {
                        case "ncols": _cols = (int) v; break;
                        case "nrows": _rows = (int) v; break;
                        case "xllcorner": case "xllcenter": xll = v; break;
                        case "yllcorner": case "yllcenter": yll = v; break;
                        case "cellsize": _cellSize = v; break;
                        case "nodata_value": _noData = v; break;
                        default: break;
                    }
                    _values = new float[_cols * _rows];
                    continue;
                }
                for (String t : tok) {
                    if (i < _values.length) {
                        _values[i++] = Float.parseFloat(t);
                    }
                }
            }
        } catch (NumberFormatException e) {
            throw new IOException("Bad grid file " + f + ": " + e.getMessage());
        }
        _extent = new WorldRect(xll, yll, xll + _cols * _cellSize, yll + _rows * _cellSize);
        _min = Double.NaN;
        _max = Double.NaN;
        for (float v : _values) {
            if (v == _noData) {
                continue;
            }
            _min = Double.isNaN(_min) ? v : Math.min(_min, v);
            _max = Double.isNaN(_max) ? v : Math.max(_max, v);
        }
    }

    public int getColumns() {
        return _cols;
    }

    public int getRows() {
        return _rows;
    }

    /** The value of the cell holding the point, or NaN outside the grid or on no data. */
    public double getElevation(WorldPt p) {
        if (_extent == null || !_extent.contains(p) || _values.length == 0) {
            return Double.NaN;
        }
        int c = Math.min(_cols - 1, (int) ((p.e - _extent.w) / _cellSize));
        int r = Math.min(_rows - 1, (int) ((_extent.n - p.n) / _cellSize));
        float v = _values[r * _cols + c];
        return v == _noData ? Double.NaN : v;
    }

    public double getMinimumElevation() {
        return Double.isNaN(_min) ? 0 : _min;
    }

    public double getMaximumElevation() {
        return Double.isNaN(_max) ? 0 : _max;
    }
}
