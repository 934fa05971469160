// Stand-in for the host framework's map icon: a named location with its data sets, photos and scripts.
package hec.iconlocationset.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/** A location shown as an icon on the map. */
public class IconNode implements java.io.Serializable {
    /** Names of the ways an icon can be drawn; data sets keep an index into this list. */
    public static final String[] IconTypes = {"Default", "ThumbnailPlot", "QualityColorBar", "Value", "Photo"};
    /** The icon types a user may pick. */
    public static final String[] SelectableIconTypes = {"Default", "ThumbnailPlot", "QualityColorBar", "Value"};

    private String _name;
    private String _description = "";
    private double _x;
    private double _y;
    private String _icon = "";
    private String _photoIconName = "";
    private final List<TsDataSetName> _dataNames = new ArrayList<TsDataSetName>();
    /** Photos as {module, file}; a blank module means every module. */
    private final List<String[]> _photos = new ArrayList<String[]>();
    private final List<hec.script.ScriptInfo> _scripts = new ArrayList<hec.script.ScriptInfo>();
    private transient boolean[] _showValues;
    private transient boolean _dirty;
    transient IconLocationSet _set;

    public IconNode() {
        this("", 0, 0);
    }

    public IconNode(String name, double x, double y) {
        _name = name;
        _x = x;
        _y = y;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
        setDirty(true, true);
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String d) {
        _description = d == null ? "" : d;
        setDirty(true, true);
    }

    public double getX() {
        return _x;
    }

    public double getY() {
        return _y;
    }

    public void setLocation(double x, double y) {
        _x = x;
        _y = y;
        setDirty(true, true);
    }

    /** The icon drawn: the photo chosen as icon, else the icon image file, else null. */
    public Icon getIcon() {
        if (!_photoIconName.isEmpty() && new File(_photoIconName).exists()) {
            return new PhotoViewerIcon(_photoIconName);
        }
        return !_icon.isEmpty() && new File(_icon).exists() ? new ImageIcon(_icon) : null;
    }

    /** The icon image file. */
    public String getIconName() {
        return _icon;
    }

    public void setIconName(String icon) {
        _icon = icon == null ? "" : icon;
        setDirty(true, true);
    }

    public void setPhotoIconName(String name) {
        _photoIconName = name == null ? "" : name;
        setDirty(true, true);
    }

    public String getPhotoIconName() {
        return _photoIconName;
    }

    /** Every data set of the icon. */
    public List<TsDataSetName> getDataNameList() {
        return _dataNames;
    }

    /** The data sets that have a record or database name. */
    public List<TsDataSetName> getAllValidDataNameList() {
        List<TsDataSetName> out = new ArrayList<TsDataSetName>();
        for (TsDataSetName d : _dataNames) {
            if (d.fromOracle() || !d.getPathname().isEmpty()) {
                out.add(d);
            }
        }
        return out;
    }

    /** The valid data sets shown in the set's current module (all of them when none is set). */
    public List<TsDataSetName> getActiveDataNameList() {
        String module = _set != null ? _set.getCurrentModuleName() : null;
        List<TsDataSetName> out = new ArrayList<TsDataSetName>();
        for (TsDataSetName d : getAllValidDataNameList()) {
            if (module == null || d.modules.isEmpty() || d.isShownIn(module)) {
                out.add(d);
            }
        }
        return out;
    }

    /** The photos listed for a module (and those for every module). */
    public List<String> getPhotoNameList(String module) {
        List<String> out = new ArrayList<String>();
        for (String[] p : _photos) {
            if (p[0].isEmpty() || p[0].equals(module)) {
                out.add(p[1]);
            }
        }
        return out;
    }

    public void addPhoto(String module, String file) {
        _photos.add(new String[] {module == null ? "" : module, file});
    }

    /** Every photo as {module, file}. */
    public List<String[]> getPhotos() {
        return _photos;
    }

    public boolean hasPhotos() {
        return !_photos.isEmpty();
    }

    /** Opens a photo of the icon with the desktop's viewer (in a window of its own when asked). */
    public void showPhoto(String name, boolean inWindow) {
        if (inWindow) {
            javax.swing.JFrame f = new javax.swing.JFrame(name);
            f.getContentPane().add(new javax.swing.JLabel(new ImageIcon(name)));
            f.pack();
            f.setVisible(true);
            return;
        }
        try {
            java.io.File f = new java.io.File(name);
            if (f.exists() && java.awt.Desktop.isDesktopSupported()) {
                java.awt.Desktop.getDesktop().open(f);
            }
        } catch (java.io.IOException | UnsupportedOperationException e) {
            System.out.println("IconNode.showPhoto: " + e);
        }
    }

    /** The scripts run from the icon. */
    public List<hec.script.ScriptInfo> getScriptInfoList() {
        return _scripts;
    }

    public void setShowValues(boolean[] values) {
        _showValues = values;
    }

    public boolean[] getShowValues() {
        return _showValues;
    }

    public boolean isDirty() {
        return _dirty;
    }

    /** Marks the icon changed; with notify the icon's set is marked modified too. */
    public void setDirty(boolean dirty, boolean notify) {
        _dirty = dirty;
        if (dirty && notify && _set != null) {
            _set.setModified(true);
        }
    }

    @Override
    public String toString() {
        return _name;
    }
}
