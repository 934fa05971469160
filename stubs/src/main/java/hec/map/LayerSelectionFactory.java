// Stand-in for the host framework's registry of layer-list rows by layer class.
package hec.map;

import java.util.HashMap;
import java.util.Map;

/** Maps a layer (glyph) class name to the class of its row in the layer list. */
public class LayerSelectionFactory {
    private static final Map<String, String> MAPPING = new HashMap<String, String>();

    public static synchronized void addMapping(String glyphClassName, String selectionClassName) {
        MAPPING.put(glyphClassName, selectionClassName);
    }

    public static synchronized String getMapping(String glyphClassName) {
        return MAPPING.get(glyphClassName);
    }
}
