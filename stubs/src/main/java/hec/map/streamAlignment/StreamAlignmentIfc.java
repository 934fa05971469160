// Stand-in for the host framework's stream network (stream alignment) map data.
package hec.map.streamAlignment;

import java.util.Vector;

import hec.map.MapObjectInterface;

/** A stream network: its streams (stream elements) in order. */
public interface StreamAlignmentIfc extends MapObjectInterface {
    /** The streams, as {@link hec.model.StreamElement}s. */
    Vector getElementVector();
}
