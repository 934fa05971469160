// Stand-in for the host framework's map identifier: names a map layer, its file and drawing record.
package hec.map;

import java.io.File;

/** Identifies a map layer: its name, file path, drawing record and shown state. */
public class MapIdentifier implements java.io.Serializable {
    private String _name;
    private String _path;
    private transient File _file;
    private GlyphDataRecord _glyphDataRecord;
    private boolean _isManager;
    private boolean _mapShown = true;
    private final java.util.Map<String, Boolean> _glyphShown = new java.util.HashMap<String, Boolean>();

    public MapIdentifier() {
    }

    public MapIdentifier(String path) {
        setPath(path);
    }

    public MapIdentifier(hec.io.Identifier id) {
        this(id == null ? null : id.toString());
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getPath() {
        return _path;
    }

    public void setPath(String path) {
        _path = path;
        if (_name == null && path != null) {
            _name = new File(path).getName();
        }
    }

    public File getFile() {
        return _file != null ? _file : (_path == null ? null : new File(_path));
    }

    public void setFile(File file) {
        _file = file;
        if (file != null) {
            setPath(file.getPath());
        }
    }

    public GlyphDataRecord getGlyphDataRecord() {
        return _glyphDataRecord;
    }

    public void setGlyphDataRecord(GlyphDataRecord r) {
        _glyphDataRecord = r;
    }

    public boolean isManager() {
        return _isManager;
    }

    public void setIsManager(boolean b) {
        _isManager = b;
    }

    public boolean isMapShown() {
        return _mapShown;
    }

    public void setMapShown(boolean b) {
        _mapShown = b;
    }

    /** Whether an element of the map is shown (shown unless set otherwise). */
    public boolean isGlyphShown(String element) {
        return _glyphShown.getOrDefault(element, Boolean.TRUE);
    }

    public void setGlyphShown(String element, boolean shown) {
        _glyphShown.put(element, shown);
    }

    /** Shows every element again. */
    public void clearGlyphShownFlags() {
        _glyphShown.clear();
    }

    @Override
    public String toString() {
        return _name != null ? _name : String.valueOf(_path);
    }
}
