// Stand-in for the host framework's defaults of icon drawing: the colours that show data quality.
package hec.iconlocationset;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the quality information: a comma list of pairs "label,value", then "label,colour", e.g.
 * "No Report Time,3,No Report,Magenta" (no report for 3 hours is drawn magenta).
 */
public class IconLocationSetDefaults {
    private static final IconLocationSetDefaults DEFAULT = new IconLocationSetDefaults();
    private String _iconQualityInfo = "";
    private final Map<String, String> _values = new LinkedHashMap<String, String>();

    public static IconLocationSetDefaults getDefault() {
        return DEFAULT;
    }

    public void setIconQualityInfo(String info) {
        _iconQualityInfo = info == null ? "" : info;
        _values.clear();
        String[] f = _iconQualityInfo.split(",");
        for (int i = 0; i + 1 < f.length; i += 2) {
            _values.put(f[i].trim(), f[i + 1].trim());
        }
    }

    public String getIconQualityInfo() {
        return _iconQualityInfo;
    }

    /** Hours without a report after which a location counts as not reporting (0 when unset). */
    public int getNoReportHours() {
        try {
            return Integer.parseInt(_values.getOrDefault("No Report Time", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The colour of a quality label, or null. */
    public Color getColor(String label) {
        String name = _values.get(label);
        if (name == null) {
            return null;
        }
        try {
            return (Color) Color.class.getField(name.toLowerCase()).get(null);
        } catch (ReflectiveOperationException e) {
            try {
                return Color.decode(name);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }
}
