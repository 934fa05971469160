package hec2.map.graphicElements;

import hec.model.StreamAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A reservoir: its pool's region, the stream segments it covers, and its dams, each at a station
 * of a stream.
 */
public class ReservoirElement extends PolygonElement
{
	private static final long serialVersionUID = 1L;

	private String _mapIconPath;
	private transient Vector<?> _streamSegments;
	private String _alignmentName;
	private final List<String> _damStreams = new ArrayList<>();
	private final List<Double> _damStations = new ArrayList<>();

	public void setMapIconPath(String path) {
		_mapIconPath = path;
	}

	/** The stream segments the reservoir covers, on the given stream alignment. */
	public void setStreamSegmentList(Vector<?> segments, StreamAlignment alignment) {
		_streamSegments = segments;
		_alignmentName = alignment == null ? null : alignment.getName();
	}

	/** Adds a dam of the reservoir at the station of the stream. */
	public void addDamLocation(String streamName, double station) {
		_damStreams.add(streamName);
		_damStations.add(station);
	}
}
