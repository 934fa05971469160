// Stand-in for the host framework's map layer of study elements (computation points and other
// elements placed along the streams of a stream network).
package hec.watershed.client;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.model.ComputationPoint;

/** A layer of study elements; it keeps the stream network they sit on and the selected points. */
public abstract class AbstractStudyGlyph extends MapGlyph {
    protected StreamAlignmentIfc _alignment;
    private final List<ComputationPoint> _selected = new ArrayList<ComputationPoint>();

    protected AbstractStudyGlyph(MapPanel panel, MapObjectInterface map) {
        super(panel, map);
    }

    public StreamAlignmentIfc getAlignment() {
        return _alignment;
    }

    public void clearSelection() {
        _selected.clear();
        if (_mapPanel != null) {
            _mapPanel.paintMap();
        }
    }

    public void selectCompPt(ComputationPoint cp, boolean addToSelection, boolean notify) {
        if (!addToSelection) {
            _selected.clear();
        }
        if (cp != null && !_selected.contains(cp)) {
            _selected.add(cp);
        }
        if (_mapPanel != null) {
            _mapPanel.paintMap();
        }
    }

    public List<ComputationPoint> getSelectedCompPts() {
        return new ArrayList<ComputationPoint>(_selected);
    }

    /** Draws the selected computation points on their streams. */
    @Override
    public void draw(Graphics g, MapScale scale) {
        if (_alignment == null) {
            return;
        }
        g.setColor(Color.red);
        for (ComputationPoint cp : _selected) {
            int id = cp.getStreamId();
            if (id < 0 || id >= _alignment.getElementVector().size()) {
                continue;
            }
            Object o = _alignment.getElementVector().get(id);
            if (o instanceof StreamElement && ((StreamElement) o).getLine() != null
                    && !((StreamElement) o).getLine().pts.isEmpty()) {
                List<WorldPt> pts = ((StreamElement) o).getLine().pts;
                int i = (int) Math.max(0, Math.min(pts.size() - 1, Math.round(cp.getStreamCoord() * (pts.size() - 1))));
                drawPoint(g, scale, pts.get(i), 8);
            }
        }
        setRepaintNeeded(false);
    }
}
