// Stand-in for the host framework's map drawing area: paints a map panel's layers, labels and legends.
package hec.map;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

/** The drawing area of a map panel. */
public class MapViewport extends JComponent {
    private final MapPanel _panel;
    private final List<MapLabelItem> _labels = new ArrayList<MapLabelItem>();
    private final List<Object> _legends = new ArrayList<Object>();
    private boolean _drawGrids;
    /** True while the layers draw: what they add then shows in that paint, with no new one. */
    private boolean _painting;

    public MapViewport(MapPanel panel) {
        _panel = panel;
        setOpaque(true);
        setBackground(Color.white);
        // the wheel zooms in and out about the centre
        addMouseWheelListener(e -> _panel.zoomByFactor(e.getWheelRotation() < 0 ? 1.25 : 0.8));
    }

    public void setDrawGrids(boolean b) {
        _drawGrids = b;
        repaint();
    }

    public boolean getDrawGrids() {
        return _drawGrids;
    }

    /** Adds a label drawn on top of the layers until the next full paint. */
    public void addMapLabelItem(MapLabelItem item) {
        _labels.add(item);
        repaint();
    }

    /** Adds a legend drawn on top of the layers; a layer adds its legend again each time it draws. */
    public void addMapLegendItem(Object item) {
        if (!_legends.contains(item)) {
            _legends.add(item);
        }
        if (!_painting) {
            repaint();
        }
    }

    public void removeMapLegendItem(Object item) {
        _legends.remove(item);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        MapScale scale = _panel.scale();
        _painting = true;
        if (_drawGrids) {
            g.setColor(new Color(230, 230, 230));
            for (int x = 0; x < getWidth(); x += 50) {
                g.drawLine(x, 0, x, getHeight());
            }
            for (int y = 0; y < getHeight(); y += 50) {
                g.drawLine(0, y, getWidth(), y);
            }
        }
        for (MapGlyph glyph : _panel.cloneCombinedGlyphList()) {
            if (glyph.isShown()) {
                glyph.draw(g, scale);
            }
        }
        for (MapLabelItem label : new ArrayList<MapLabelItem>(_labels)) {
            label.draw(g);
        }
        _labels.clear();
        int y = 15;
        g.setColor(Color.black);
        for (Object legend : _legends) {
            g.drawString(String.valueOf(legend), 5, y);
            y += 15;
        }
        _legends.clear();
        _painting = false;
        _panel.firePaintComplete();
    }
}
