// Stand-in for the host framework's icon location set: the map icons of a watershed (name, location,
// icon, data sets, photos, scripts), kept in a plain text file.
package hec.iconlocationset.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.iconlocationset.mode.Mode;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;

/**
 * A set of map icons. The file is tab separated text, one record a line:
 * <pre>
 * SET   name  description
 * NODE  name  x  y  icon  description  photoIcon
 * DATA  file  pathname  databaseName  layer  module=typeIndex;module=typeIndex...
 * PHOTO module  file      (a blank module: every module)
 * SCRIPT name
 * </pre>
 * DATA, PHOTO and SCRIPT belong to the NODE above them. Tabs, newlines and backslashes in values
 * are written as \t, \n and \\.
 */
public class IconLocationSet extends AbstractManager implements MapObjectInterface {
    private final List<IconNode> _nodes = new ArrayList<IconNode>();
    private String _currentModule;
    private String _currentIconType = IconNode.IconTypes[0];
    private MapIdentifier _mapIdentifier;

    public List<IconNode> getIconNodes() {
        return _nodes;
    }

    public void addNode(IconNode node) {
        node._set = this;
        _nodes.add(node);
        setModified(true);
    }

    public boolean removeNode(IconNode node) {
        boolean removed = _nodes.remove(node);
        if (removed) {
            setModified(true);
        }
        return removed;
    }

    public IconNode findNode(String name) {
        for (IconNode n : _nodes) {
            if (n.getName() != null && n.getName().equals(name)) {
                return n;
            }
        }
        return null;
    }

    /** The layer names of all data sets, sorted, without duplicates. */
    public List<String> getAllLayers() {
        TreeSet<String> layers = new TreeSet<String>();
        for (IconNode n : _nodes) {
            for (TsDataSetName d : n.getDataNameList()) {
                layers.add(d.getLayer());
            }
        }
        return new ArrayList<String>(layers);
    }

    public boolean isCurrentMode(Mode mode) {
        return mode != null && mode.getName() != null && mode.getName().equals(_currentModule);
    }

    public void setCurrentModule(Mode mode) {
        _currentModule = mode == null ? null : mode.getName();
    }

    public String getCurrentModuleName() {
        return _currentModule;
    }

    public void setCurrentIconType(String type) {
        _currentIconType = type;
    }

    public String getCurrentIconType() {
        return _currentIconType;
    }

    @Override
    public MapIdentifier getMapIdentifier() {
        if (_mapIdentifier == null) {
            _mapIdentifier = new MapIdentifier(getFile() == null ? null : getFile().getPath());
            _mapIdentifier.setName(getName());
            _mapIdentifier.setIsManager(true);
        }
        return _mapIdentifier;
    }

    @Override
    public WorldRect getExtent() {
        WorldRect r = new WorldRect();
        for (IconNode n : _nodes) {
            r.grow(n.getX(), n.getY());
        }
        return r.isEmpty() ? null : r;
    }

    @Override
    public boolean readData() {
        RmaFile file = getFile();
        if (file == null || !file.exists()) {
            return false;
        }
        _nodes.clear();
        IconNode node = null;
        try (BufferedReader br = file.getBufferedReader()) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t", -1);
                for (int i = 0; i < f.length; i++) {
                    f[i] = unescape(f[i]);
                }
                switch (f[0]) {
                    case "SET":
                        setName(get(f, 1));
                        setDescription(get(f, 2));
                        break;
                    case "NODE":
                        node = new IconNode(get(f, 1), Double.parseDouble(get(f, 2)), Double.parseDouble(get(f, 3)));
                        node.setIconName(get(f, 4));
                        node.setDescription(get(f, 5));
                        node.setPhotoIconName(get(f, 6));
                        node._set = this;
                        _nodes.add(node);
                        break;
                    case "DATA":
                        if (node != null) {
                            TsDataSetName d = new TsDataSetName(get(f, 1), get(f, 2));
                            d.setOracleName(get(f, 3));
                            d.setLayer(get(f, 4));
                            for (String mt : get(f, 5).split(";")) {
                                int eq = mt.lastIndexOf('=');
                                if (eq > 0) {
                                    d.modules.add(mt.substring(0, eq));
                                    d.iconTypes.add(Integer.valueOf(mt.substring(eq + 1)));
                                }
                            }
                            node.getDataNameList().add(d);
                        }
                        break;
                    case "PHOTO":
                        if (node != null) {
                            node.addPhoto(get(f, 1), get(f, 2));
                        }
                        break;
                    case "SCRIPT":
                        if (node != null) {
                            hec.script.ScriptInfo si = new hec.script.ScriptInfo();
                            si.script = get(f, 1);
                            si.displayName = get(f, 2);
                            si.arguments = get(f, 3);
                            si.modeNames = get(f, 4).isEmpty() ? new String[0] : get(f, 4).split(";");
                            node.getScriptInfoList().add(si);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | NumberFormatException e) {
            System.out.println("IconLocationSet: cannot read " + file + ": " + e);
            return false;
        }
        for (IconNode n : _nodes) {
            n.setDirty(false, false);
        }
        setModified(false);
        setLoaded(true);
        return true;
    }

    @Override
    public boolean saveData(RmaFile file) {
        if (file == null) {
            return false;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (BufferedWriter w = file.getBufferedWriter()) {
            w.write("# icon location set");
            w.newLine();
            write(w, "SET", getName(), getDescription());
            for (IconNode n : _nodes) {
                write(w, "NODE", n.getName(), Double.toString(n.getX()), Double.toString(n.getY()), n.getIconName(),
                        n.getDescription(), n.getPhotoIconName());
                for (TsDataSetName d : n.getDataNameList()) {
                    StringBuilder mt = new StringBuilder();
                    for (int i = 0; i < d.modules.size(); i++) {
                        if (i > 0) {
                            mt.append(';');
                        }
                        mt.append(d.modules.get(i)).append('=').append(i < d.iconTypes.size() ? d.iconTypes.get(i) : 0);
                    }
                    write(w, "DATA", d.filename(), d.getPathname(), d.oracleName(), d.getLayer(), mt.toString());
                }
                for (String[] p : n.getPhotos()) {
                    write(w, "PHOTO", p[0], p[1]);
                }
                for (hec.script.ScriptInfo s : n.getScriptInfoList()) {
                    write(w, "SCRIPT", s.script, s.displayName, s.arguments, String.join(";", s.modeNames));
                }
                n.setDirty(false, false);
            }
        } catch (IOException e) {
            System.out.println("IconLocationSet: cannot write " + file + ": " + e);
            return false;
        }
        setModified(false);
        return true;
    }

    private static String get(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private static void write(BufferedWriter w, String... fields) throws IOException {
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                w.write('\t');
            }
            w.write(escape(fields[i]));
        }
        w.newLine();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "");
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
