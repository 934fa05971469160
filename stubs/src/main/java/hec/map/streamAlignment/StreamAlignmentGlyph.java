// Stand-in for the host framework's map layer that draws a stream network as lines.
package hec.map.streamAlignment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;
import hec.map.WorldPt;
import hec.model.StreamElement;

/** Draws each stream as a blue line; the selected stream is drawn wider and red. */
public class StreamAlignmentGlyph extends MapGlyph {
    private String _selected;

    public StreamAlignmentGlyph(MapPanel panel, StreamAlignmentIfc alignment) {
        super(panel, alignment);
    }

    @Override
    public WorldRect getExtents() {
        WorldRect r = new WorldRect();
        if (getMap() instanceof StreamAlignmentIfc) {
            for (Object o : ((StreamAlignmentIfc) getMap()).getElementVector()) {
                if (o instanceof StreamElement && ((StreamElement) o).getLine() != null) {
                    for (Object p : ((StreamElement) o).getLine().pts) {
                        r.grow((WorldPt) p);
                    }
                }
            }
        }
        return r.isEmpty() ? null : r;
    }

    @Override
    public void draw(Graphics g, MapScale scale) {
        if (!(getMap() instanceof StreamAlignmentIfc)) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        for (Object o : ((StreamAlignmentIfc) getMap()).getElementVector()) {
            if (!(o instanceof StreamElement) || ((StreamElement) o).getLine() == null) {
                continue;
            }
            StreamElement s = (StreamElement) o;
            boolean sel = s.getName() != null && s.getName().equals(_selected);
            g2.setColor(sel ? Color.red : Color.blue);
            g2.setStroke(new BasicStroke(sel ? 3f : 1.5f));
            drawLine(g2, scale, s.getLine());
        }
        g2.setStroke(new BasicStroke(1f));
        setRepaintNeeded(false);
    }

    /** Selects a stream by name (or clears the selection with null) and repaints. */
    public void selectElement(String name, boolean addToSelection, boolean notify) {
        _selected = name;
        if (_mapPanel != null) {
            _mapPanel.paintMap();
        }
    }

    public String getSelectedElement() {
        return _selected;
    }
}
