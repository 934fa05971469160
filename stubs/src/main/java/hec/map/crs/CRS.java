// Stand-in for the host framework's coordinate reference system service: reads WKT text.
package hec.map.crs;

/** Reads coordinate reference systems from well-known text. */
public class CRS {
    private static final CRS DEFAULT = new CRS();

    public static CRS getDefault() {
        return DEFAULT;
    }

    /**
     * Reads a WKT text such as {@code PROJCS["name", ...]}: the keyword must be a known system
     * kind and the brackets must balance. The name is the first quoted string.
     */
    public CoordinateReferenceSystem parseWkt(String wkt) throws CRSException {
        if (wkt == null) {
            throw new CRSException("No WKT text");
        }
        String t = wkt.trim();
        int open = t.indexOf('[');
        if (open < 0) {
            throw new CRSException("Not a WKT text: " + t);
        }
        String kind = t.substring(0, open).trim().toUpperCase();
        if (!(kind.equals("PROJCS") || kind.equals("GEOGCS") || kind.equals("GEOCCS") || kind.equals("COMPD_CS")
                || kind.equals("LOCAL_CS") || kind.equals("PROJCRS") || kind.equals("GEOGCRS"))) {
            throw new CRSException("Unknown coordinate system kind: " + kind);
        }
        int depth = 0;
        boolean quoted = false;
        for (char c : t.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '[') {
                depth++;
            } else if (!quoted && c == ']') {
                depth--;
                if (depth < 0) {
                    break;
                }
            }
        }
        if (depth != 0 || quoted) {
            throw new CRSException("Unbalanced WKT text");
        }
        int q1 = t.indexOf('"', open);
        int q2 = q1 < 0 ? -1 : t.indexOf('"', q1 + 1);
        String name = q2 > q1 ? t.substring(q1 + 1, q2) : kind;
        return new CoordinateReferenceSystem(name, t);
    }
}
