// Stand-in for the host framework's computation point: a named place on a stream (stream index,
// station along the stream and coordinate along the stream line).
package hec.watershed.model;

import hec.model.DataObject;

/** A computation point on a stream. */
public class ComputationPoint implements DataObject, java.io.Serializable {
    private String _name;
    private int _streamId = -1;
    private double _streamStation;
    private double _streamCoord;

    public ComputationPoint() {
    }

    public ComputationPoint(String name, int streamId, double station) {
        _name = name;
        _streamId = streamId;
        _streamStation = station;
    }

    @Override
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public int getStreamId() {
        return _streamId;
    }

    public void setStreamId(int id) {
        _streamId = id;
    }

    public double getStreamStation() {
        return _streamStation;
    }

    public void setStreamStation(double station) {
        _streamStation = station;
    }

    public double getStreamCoord() {
        return _streamCoord;
    }

    public void setStreamCoord(double coord) {
        _streamCoord = coord;
    }

    @Override
    public String toString() {
        return _name;
    }
}
