// Stand-in for the host framework's map-data interface that can offer its own map tools.
package hec.map;

import java.util.Collections;
import java.util.List;

/** A map data object that may add tools to the map tool bar. */
public interface MapObjectInterface2 extends MapObjectInterface {
    /** The tool buttons this map adds; none by default. */
    default List<javax.swing.AbstractButton> getMapTools() {
        return Collections.emptyList();
    }
}
