package hec2.watershed.client;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.DataObject;
import hec.model.StreamElement;
import hec.watershed.client.AbstractStudyGlyph;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Map mouse handler of a study alternative: a click selects the computation point nearest to it
 * on the streams of the displayed alignment (shift adds it to the selection); a click away from
 * every point clears the selection.
 */
public abstract class AbstractConditionMouseHandler extends MouseAdapter
{
	/** How near to a point a click must be, in pixels. */
	private static final int HIT_PIXELS = 6;

	protected MapPanel _mapPanel;

	public AbstractConditionMouseHandler(MapPanel mapPanel) {
		_mapPanel = mapPanel;
	}

	/** The condition the map shows, null when none. */
	protected abstract Condition getDisplayedCondition();

	/** The class name of the glyph that draws the alternative. */
	protected abstract String getMapGlyphClass();

	/** The stream alignment the map shows, null when none. */
	protected abstract StreamAlignmentIfc getAlignment();

	@Override
	public void mouseClicked(MouseEvent e) {
		MapGlyph glyph = _mapPanel.findGlyphOfClass(getMapGlyphClass());
		StreamAlignmentIfc alignment = getAlignment();
		if (!(glyph instanceof AbstractStudyGlyph) || alignment == null) {
			return;
		}
		AbstractStudyGlyph studyGlyph = (AbstractStudyGlyph) glyph;
		WorldPt pt = _mapPanel.scale().lp2wp(e.getX(), e.getY());
		double tolerance = HIT_PIXELS / _mapPanel.scale().getPixelsPerUnit();
		ComputationPoint hit = null;
		double best = tolerance;
		for (Object o : alignment.getElementVector()) {
			if (!(o instanceof StreamElement) || ((StreamElement) o).getLine() == null) {
				continue;
			}
			StreamElement stream = (StreamElement) o;
			if (distanceToLine(pt, stream.getLine().pts) > tolerance) {
				continue;
			}
			double station = stream.getStationByLocation(pt);
			for (DataObject d : StudyCompPtDPData.getData().getList()) {
				ComputationPoint cp = (ComputationPoint) d;
				double diff = Math.abs(cp.getStreamStation() - station);
				if (cp.getStreamId() == stream.getIndex() && diff <= best) {
					best = diff;
					hit = cp;
				}
			}
		}
		if (hit != null) {
			studyGlyph.selectCompPt(hit, e.isShiftDown(), true);
		} else if (!e.isShiftDown()) {
			studyGlyph.clearSelection();
		}
	}

	private static double distanceToLine(WorldPt p, List<?> pts) {
		double best = Double.MAX_VALUE;
		for (int i = 0; i + 1 < pts.size(); i++) {
			WorldPt a = (WorldPt) pts.get(i);
			WorldPt b = (WorldPt) pts.get(i + 1);
			double dx = b.e - a.e;
			double dy = b.n - a.n;
			double len2 = dx * dx + dy * dy;
			double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.e - a.e) * dx + (p.n - a.n) * dy) / len2));
			best = Math.min(best, Math.hypot(a.e + t * dx - p.e, a.n + t * dy - p.n));
		}
		return best;
	}
}
