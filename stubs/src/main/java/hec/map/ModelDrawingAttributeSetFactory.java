// Stand-in for the host framework's registry of drawing-attribute-set classes by layer kind.
package hec.map;

import java.util.HashMap;
import java.util.Map;

/** Maps a layer kind name to the class of its drawing attribute set. */
public class ModelDrawingAttributeSetFactory {
    private static final Map<String, String> MAPPING = new HashMap<String, String>();

    public static synchronized void addMapping(String name, String className) {
        MAPPING.put(name, className);
    }

    public static synchronized ModelDrawingAttributeSet newAttributeSet(String name) {
        String cls = MAPPING.get(name);
        if (cls != null) {
            try {
                return (ModelDrawingAttributeSet) Class.forName(cls).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                System.out.println("ModelDrawingAttributeSetFactory: cannot create " + cls + ": " + e);
            }
        }
        return new ModelDrawingAttributeSet(name);
    }
}
