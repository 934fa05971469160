// Stand-in for the host framework's plot panel: a plain line plot of the data it is given
// (time series containers and plot data objects).
package hec.gfx2d;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

import hec.io.TimeSeriesContainer;

/** Draws each data set as a line in its own colour, with the ranges written on the axes. */
public class G2dPanel extends JPanel {
    private static final Color[] COLORS = {Color.blue, Color.red, new Color(0, 140, 0), Color.magenta, Color.orange,
        Color.cyan.darker(), Color.gray};
    private final List<Object> _data = new ArrayList<Object>();
    private final Viewport[] _viewports = {new Viewport()};

    public G2dPanel() {
        setBackground(Color.white);
        setPreferredSize(new java.awt.Dimension(500, 300));
    }

    /** Sets the data to draw: time series containers and plot data objects. */
    public void buildComponents(List data, boolean showLegend, boolean showTitle) {
        // The showLegend and showTitle arguments are ignored in this stub: each data set's name is
        // always written at the top left and no title is drawn, whereas the real panel uses these
        // flags to decide whether to show a legend and a title.
        _data.clear();
        if (data != null) {
            _data.addAll(data);
        }
        repaint();
    }

    public List<Object> getData() {
        return _data;
    }

    public Viewport[] getViewports() {
        return _viewports;
    }

    public void paintGfx() {
        repaint();
    }

    /** A window showing the same data. */
    public G2dDialog createPopupPlot() {
        return new G2dDialog(javax.swing.SwingUtilities.getWindowAncestor(this), "", false, _data);
    }

    private static List<double[][]> curves(Object o) {
        List<double[][]> out = new ArrayList<double[][]>();
        if (o instanceof TimeSeriesContainer) {
            TimeSeriesContainer t = (TimeSeriesContainer) o;
            double[][] c = new double[2][t.numberValues];
            for (int i = 0; i < t.numberValues; i++) {
                c[0][i] = t.times[i];
                c[1][i] = t.values[i];
            }
            out.add(c);
        } else if (o instanceof G2dObject) {
            out.addAll(((G2dObject) o).getCurves());
        }
        return out;
    }

    /** A time (minutes) as date and time, or a plain number. */
    private static String xLabel(double x, boolean time) {
        if (!time) {
            return String.format("%.4g", x);
        }
        hec.heclib.util.HecTime t = new hec.heclib.util.HecTime();
        t.set((int) x);
        return t.dateAndTime();
    }

    private static boolean valid(double v) {
        return !Double.isNaN(v) && v != TimeSeriesContainer.UNDEFINED_DOUBLE && !Double.isInfinite(v);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // This stub draws only a framed box with the minimum and maximum values written at the
        // corners and straight lines between points, with no tic marks, grid or axis titles,
        // unlike the real plot panel.
        double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        List<List<double[][]>> all = new ArrayList<List<double[][]>>();
        for (Object o : _data) {
            List<double[][]> cs = curves(o);
            all.add(cs);
            for (double[][] c : cs) {
                for (int i = 0; i < c[0].length; i++) {
                    if (valid(c[1][i])) {
                        x0 = Math.min(x0, c[0][i]);
                        x1 = Math.max(x1, c[0][i]);
                        y0 = Math.min(y0, c[1][i]);
                        y1 = Math.max(y1, c[1][i]);
                    }
                }
            }
        }
        int m = 40;
        int w = getWidth() - 2 * m;
        int h = getHeight() - 2 * m;
        g.setColor(Color.black);
        g.drawRect(m, m, w, h);
        if (x0 > x1) {
            g.drawString("No data", m + 10, m + 20);
            return;
        }
        if (x1 == x0) {
            x1 = x0 + 1;
        }
        if (y1 == y0) {
            y1 = y0 + 1;
        }
        g.drawString(String.format("%.4g", y1), 2, m + 5);
        g.drawString(String.format("%.4g", y0), 2, m + h);
        boolean times = !_data.isEmpty() && _data.get(0) instanceof TimeSeriesContainer;
        g.drawString(xLabel(x0, times), m, m + h + 15);
        String right = xLabel(x1, times);
        g.drawString(right, m + w - g.getFontMetrics().stringWidth(right), m + h + 15);
        for (int d = 0; d < all.size(); d++) {
            g.setColor(COLORS[d % COLORS.length]);
            Object o = _data.get(d);
            String name = o instanceof TimeSeriesContainer ? ((TimeSeriesContainer) o).fullName
                    : o instanceof G2dObject ? ((G2dObject) o).getName() : String.valueOf(o);
            g.drawString(String.valueOf(name), m + 5, m + 15 + 14 * d);
            for (double[][] c : all.get(d)) {
                int px = -1, py = -1;
                for (int i = 0; i < c[0].length; i++) {
                    if (!valid(c[1][i])) {
                        px = -1;
                        continue;
                    }
                    int x = m + (int) ((c[0][i] - x0) / (x1 - x0) * w);
                    int y = m + h - (int) ((c[1][i] - y0) / (y1 - y0) * h);
                    if (px >= 0) {
                        g.drawLine(px, py, x, y);
                    } else {
                        g.fillRect(x - 1, y - 1, 3, 3);
                    }
                    px = x;
                    py = y;
                }
            }
        }
    }
}
