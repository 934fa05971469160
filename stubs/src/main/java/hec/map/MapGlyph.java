// Stand-in for the host framework's map layer: draws one map data object on a map panel.
package hec.map;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * A layer of a map panel. It holds its data object and draws it plainly: by default the data's
 * extent as an outline; subclasses draw points, lines and polygons with the drawing methods here.
 */
public class MapGlyph {
    protected transient MapPanel _mapPanel;
    protected MapObjectInterface _map;
    private boolean _shown = true;
    private boolean _repaintNeeded = true;
    private Color _color = Color.darkGray;

    public MapGlyph() {
    }

    public MapGlyph(MapPanel mapPanel, MapObjectInterface map) {
        _mapPanel = mapPanel;
        _map = map;
    }

    public MapObjectInterface getMap() {
        return _map;
    }

    public MapPanel getMapPanel() {
        return _mapPanel;
    }

    public void setMapPanel(MapPanel panel) {
        _mapPanel = panel;
    }

    public String getName() {
        return _map != null && _map.getName() != null ? _map.getName() : getClass().getSimpleName();
    }

    public boolean isShown() {
        return _shown;
    }

    public void setShown(boolean shown) {
        _shown = shown;
        setRepaintNeeded(true);
    }

    public boolean isRepaintNeeded() {
        return _repaintNeeded;
    }

    public void setRepaintNeeded(boolean b) {
        _repaintNeeded = b;
    }

    public Color getColor() {
        return _color;
    }

    public void setColor(Color c) {
        _color = c;
    }

    /** The world extent of the layer, or null when it has none. */
    public WorldRect getExtents() {
        return _map != null ? _map.getExtent() : null;
    }

    /** Draws the layer; the default outlines the data's extent. */
    public void draw(Graphics g, MapScale scale) {
        WorldRect r = getExtents();
        if (r != null && !r.isEmpty()) {
            g.setColor(_color);
            java.awt.Rectangle rect = scale.wr2lr(r).toRectangle();
            g.drawRect(rect.x, rect.y, rect.width, rect.height);
        }
        _repaintNeeded = false;
    }

    /** Releases the layer when it leaves its panel. */
    public void close() {
    }

    protected void drawPoint(Graphics g, MapScale scale, WorldPt p, int size) {
        LocalPt lp = scale.wp2lp(p);
        g.fillOval(lp.x - size / 2, lp.y - size / 2, size, size);
    }

    protected void drawLine(Graphics g, MapScale scale, WorldLine line) {
        LocalPt prev = null;
        for (WorldPt p : line.pts) {
            LocalPt lp = scale.wp2lp(p);
            if (prev != null) {
                g.drawLine(prev.x, prev.y, lp.x, lp.y);
            }
            prev = lp;
        }
    }

    protected void drawRegion(Graphics g, MapScale scale, WorldRegion region, boolean fill) {
        Polygon poly = new Polygon();
        for (WorldPt p : region.pts) {
            LocalPt lp = scale.wp2lp(p);
            poly.addPoint(lp.x, lp.y);
        }
        if (fill) {
            g.fillPolygon(poly);
        } else {
            g.drawPolygon(poly);
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
