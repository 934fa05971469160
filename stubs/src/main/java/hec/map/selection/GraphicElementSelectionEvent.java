// Stand-in for the host framework's event telling which map elements were selected.
package hec.map.selection;

import java.util.ArrayList;
import java.util.List;

/** The elements (by name) whose selection changed. */
public class GraphicElementSelectionEvent implements java.io.Serializable {
    private final List<Object> _elements;

    public GraphicElementSelectionEvent(List<?> elements) {
        _elements = elements == null ? new ArrayList<Object>() : new ArrayList<Object>(elements);
    }

    public List<Object> getElements() {
        return _elements;
    }
}
