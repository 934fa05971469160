package hec2.plugin.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.SimplePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The watershed's manager of one model alternative, through which the alternative's elements are
 * drawn on the map. The alternative itself is kept by its plug-in, which also gives the elements;
 * the manager's file holds nothing of its own.
 */
public abstract class AbstractModelAlternativeManager extends AbstractManager
{
	private ModelAlternative _modelAlternative;
	private MapIdentifier _mapId;

	/** The plug-in of the program name. */
	protected abstract SimplePlugin getPlugin(String pluginName);

	public ModelAlternative getModelAlternative() {
		return _modelAlternative;
	}

	public void setModelAlternative(ModelAlternative modelAlt) {
		_modelAlternative = modelAlt;
	}

	/** The alternative's map elements as its plug-in gives them; empty without a displaying plug-in. */
	public List<GraphicElement> getGraphicElements() {
		if (_modelAlternative != null) {
			SimplePlugin plugin = getPlugin(_modelAlternative.getProgram());
			if (plugin instanceof DisplayablePlugin) {
				List<GraphicElement> elements = ((DisplayablePlugin) plugin).getGraphicElements(_modelAlternative);
				if (elements != null) {
					return elements;
				}
			}
		}
		return new ArrayList<>();
	}

	public MapIdentifier getMapIdentifier() {
		if (_mapId == null) {
			_mapId = new MapIdentifier();
			_mapId.setName(getName());
			_mapId.setIsManager(true);
			_mapId.setMapShown(true);
		}
		return _mapId;
	}

	@Override
	public boolean readData() {
		return true;
	}

	@Override
	public boolean saveData(RmaFile file) {
		setModified(false);
		return true;
	}

	/**
	 * Puts the junction on the stream of the alignment whose line passes nearest to the junction's
	 * point, at the station of that point on the stream. A junction without a point is left as it
	 * is.
	 */
	public static void snapJunctionToStream(JunctionElement junction, StreamAlignmentIfc alignment) {
		WorldPt pt = junction.getPoint();
		if (pt == null || alignment == null) {
			return;
		}
		StreamElement nearest = null;
		double nearestDist = Double.MAX_VALUE;
		for (Object o : alignment.getElementVector()) {
			if (!(o instanceof StreamElement) || ((StreamElement) o).getLine() == null) {
				continue;
			}
			StreamElement stream = (StreamElement) o;
			List<?> pts = stream.getLine().pts;
			for (int i = 0; i + 1 < pts.size(); i++) {
				double d = distanceToSegment(pt, (WorldPt) pts.get(i), (WorldPt) pts.get(i + 1));
				if (d < nearestDist) {
					nearestDist = d;
					nearest = stream;
				}
			}
		}
		if (nearest != null) {
			junction.setStreamName(nearest.getName());
			junction.setStreamStation(nearest.getStationByLocation(pt));
		}
	}

	private static double distanceToSegment(WorldPt p, WorldPt a, WorldPt b) {
		double dx = b.e - a.e;
		double dy = b.n - a.n;
		double len2 = dx * dx + dy * dy;
		double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.e - a.e) * dx + (p.n - a.n) * dy) / len2));
		double x = a.e + t * dx - p.e;
		double y = a.n + t * dy - p.n;
		return Math.sqrt(x * x + y * y);
	}
}
