// Stand-in for the host framework's registry that makes the layer (glyph) for a map data object.
package hec.map;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import hec.map.vrt.VrtMapGlyph;

/** Maps a data class name to a glyph class name and builds glyphs through (panel, data) constructors. */
public class MapGlyphFactory {
    private static final Map<String, String> MAPPING = new HashMap<String, String>();

    static {
        MAPPING.put(ElevationMap.class.getName(), ElevationGlyph.class.getName());
    }

    public static synchronized void addMapping(String mapClassName, String glyphClassName) {
        MAPPING.put(mapClassName, glyphClassName);
    }

    /** A glyph for the map: the mapping of its class, a superclass or an interface; else a plain glyph. */
    public static MapGlyph newMapGlyph(MapPanel panel, MapObjectInterface map) {
        if (map == null) {
            return null;
        }
        String glyphClass = findMapping(map.getClass());
        if (ElevationGlyph.class.getName().equals(glyphClass) && map.getMapIdentifier() != null
                && String.valueOf(map.getMapIdentifier().getPath()).toLowerCase().endsWith(".vrt")) {
            return new VrtMapGlyph(panel, map);
        }
        if (glyphClass != null) {
            try {
                Class<?> cls = Class.forName(glyphClass);
                for (Constructor<?> c : cls.getConstructors()) {
                    Class<?>[] p = c.getParameterTypes();
                    if (p.length == 2 && p[0].isInstance(panel) && p[1].isInstance(map)) {
                        return (MapGlyph) c.newInstance(panel, map);
                    }
                }
                System.out.println("MapGlyphFactory: no (panel, map) constructor in " + glyphClass);
            } catch (ReflectiveOperationException | ClassCastException e) {
                System.out.println("MapGlyphFactory: cannot create " + glyphClass + ": " + e);
                return null;
            }
        }
        return new MapGlyph(panel, map);
    }

    private static synchronized String findMapping(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            String g = MAPPING.get(c.getName());
            if (g != null) {
                return g;
            }
            for (Class<?> i : c.getInterfaces()) {
                String gi = findInterfaceMapping(i);
                if (gi != null) {
                    return gi;
                }
            }
        }
        return null;
    }

    private static String findInterfaceMapping(Class<?> i) {
        String g = MAPPING.get(i.getName());
        if (g != null) {
            return g;
        }
        for (Class<?> s : i.getInterfaces()) {
            g = findInterfaceMapping(s);
            if (g != null) {
                return g;
            }
        }
        return null;
    }
}
