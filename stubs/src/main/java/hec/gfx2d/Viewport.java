// Stand-in for the host framework's plot viewport (an area with its axes).
package hec.gfx2d;

import java.util.HashMap;
import java.util.Map;

/** A plot area with named axes ("x1", "y1", ...). */
public class Viewport {
    private final Map<String, Axis> _axes = new HashMap<String, Axis>();

    public Axis getAxis(String name) {
        return _axes.computeIfAbsent(name, Axis::new);
    }
}
