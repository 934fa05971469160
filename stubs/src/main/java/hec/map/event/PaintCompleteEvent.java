// Stand-in for the host framework's event sent when a map panel has finished painting.
package hec.map.event;

import hec.map.MapPanel;

/** Tells that a map panel has painted. */
public class PaintCompleteEvent extends java.util.EventObject {
    public PaintCompleteEvent(MapPanel source) {
        super(source);
    }

    @Override
    public MapPanel getSource() {
        return (MapPanel) super.getSource();
    }
}
