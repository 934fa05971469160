// Stand-in for the host framework's data set shown by a map icon: a record (file and path name, or a
// database time series name) with, per module (map tab), the icon type used to show it.
package hec.iconlocationset.model;

import java.util.ArrayList;
import java.util.List;

/** A data set of an icon and the modules (tabs) that show it, each with an icon type index. */
public class TsDataSetName implements java.io.Serializable {
    /** Module (tab) names that show the data set. */
    public List<String> modules = new ArrayList<String>();
    /** Icon type index (into {@link IconNode#IconTypes}) for each module, same order. */
    public List<Integer> iconTypes = new ArrayList<Integer>();
    private String _filename = "";
    private String _pathname = "";
    private String _oracleName = "";
    private String _layer = "";
    public static final String DEFAULT_LAYER = "Default";

    public TsDataSetName() {
    }

    public TsDataSetName(String filename, String pathname) {
        _filename = filename == null ? "" : filename;
        _pathname = pathname == null ? "" : pathname;
    }

    public String filename() {
        return _filename;
    }

    public void setFilename(String f) {
        _filename = f == null ? "" : f;
    }

    public String getPathname() {
        return _pathname;
    }

    public void setPathname(String p) {
        _pathname = p == null ? "" : p;
    }

    /** True when the data set names a database time series rather than a record file. */
    public boolean fromOracle() {
        return !_oracleName.isEmpty();
    }

    public String oracleName() {
        return _oracleName;
    }

    public void setOracleName(String name) {
        _oracleName = name == null ? "" : name;
    }

    /** The layer the data set is drawn in; "Default" when none was named. */
    public String getLayer() {
        return _layer.isEmpty() ? DEFAULT_LAYER : _layer;
    }

    public void setLayer(String layer) {
        _layer = layer == null ? "" : layer;
    }

    /** The icon type name used in the module, or the first type when the module does not show it. */
    public String getIconType(String module) {
        int i = modules.indexOf(module);
        int type = i >= 0 && i < iconTypes.size() ? iconTypes.get(i) : 0;
        return IconNode.IconTypes[Math.max(0, Math.min(type, IconNode.IconTypes.length - 1))];
    }

    public boolean isShownIn(String module) {
        return modules.contains(module);
    }

    @Override
    public String toString() {
        return fromOracle() ? _oracleName : _pathname;
    }
}
