// Stand-in for the host framework's drawing attributes of one map panel: a set per kind of layer.
package hec.map;

import java.util.HashMap;
import java.util.Map;

/** The attribute sets of one map panel (keyed by the panel's string), one per layer kind. */
public class ModeDrawingAttributeSet {
    private static final Map<String, ModeDrawingAttributeSet> MODES = new HashMap<String, ModeDrawingAttributeSet>();
    private final Map<String, ModelDrawingAttributeSet> _sets = new HashMap<String, ModelDrawingAttributeSet>();

    /** The set for a panel key, created on first use. */
    public static synchronized ModeDrawingAttributeSet getModeAttributeSet(String key) {
        return MODES.computeIfAbsent(key, k -> new ModeDrawingAttributeSet());
    }

    /** The set of a layer kind, made by the factory mapping for that name on first use. */
    public synchronized ModelDrawingAttributeSet getModelAttributeSet(String name) {
        return _sets.computeIfAbsent(name, ModelDrawingAttributeSetFactory::newAttributeSet);
    }
}
