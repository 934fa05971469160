// Stand-in for the host framework's map panel: a JPanel that holds map layers and draws them plainly.
package hec.map;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JPanel;

import hec.event.MapGlyphListener;
import hec.map.event.PaintCompleteEvent;
import hec.map.event.PaintCompleteListener;

/**
 * Holds three lists of layers (background, plain and manager layers), draws them in that order in
 * its viewport, and keeps the current and the largest world extents shown.
 */
public class MapPanel extends JPanel {
    protected List<MapGlyph> _backgroundGlyphList = new ArrayList<MapGlyph>();
    protected List<MapGlyph> _glyphList = new ArrayList<MapGlyph>();
    protected List<MapGlyph> _managerGlyphList = new ArrayList<MapGlyph>();
    protected Object _userInterface;
    protected MapToolPanel _currentToolsPanel;
    private final MapViewport _viewport;
    private final List<PaintCompleteListener> _paintListeners = new ArrayList<PaintCompleteListener>();
    private final List<MapGlyphListener> _glyphListeners = new ArrayList<MapGlyphListener>();
    private WorldRect _currentExtents;
    private WorldRect _maxExtents;

    public MapPanel() {
        super(new BorderLayout());
        _viewport = new MapViewport(this);
        _currentToolsPanel = createDefaultMapTools();
        add(_currentToolsPanel, BorderLayout.NORTH);
        add(_viewport, BorderLayout.CENTER);
    }

    public MapViewport viewport() {
        return _viewport;
    }

    public Object getUserInterface() {
        return _userInterface;
    }

    public void setUserInterface(Object ui) {
        _userInterface = ui;
    }

    /** The tool bar of the panel. */
    public MapToolPanel createDefaultMapTools() {
        return new MapToolPanel(this);
    }

    public MapToolPanel getMapToolPanel() {
        return _currentToolsPanel;
    }

    /** Adds a map's own tools to the tool bar. */
    protected void addMaptools(MapObjectInterface2 map) {
        _currentToolsPanel.addMapTools(map.getMapTools());
    }

    // ---- layer lists

    public List glyphList() {
        return _glyphList;
    }

    public List backGroundGlyphList() {
        return _backgroundGlyphList;
    }

    public List managerGlyphList() {
        return _managerGlyphList;
    }

    public void setGlyphList(List list) {
        _glyphList = new ArrayList<MapGlyph>(list);
        repaint();
    }

    public void setBackgroundGlyphList(List list) {
        _backgroundGlyphList = new ArrayList<MapGlyph>(list);
        repaint();
    }

    public void setManagerGlyphList(List list) {
        _managerGlyphList = new ArrayList<MapGlyph>(list);
        repaint();
    }

    public List<MapGlyph> cloneManagerGlyphList() {
        return new ArrayList<MapGlyph>(managerGlyphList());
    }

    /** Every layer in drawing order: background, plain, manager. */
    public List<MapGlyph> cloneCombinedGlyphList() {
        List<MapGlyph> all = new ArrayList<MapGlyph>(_backgroundGlyphList);
        all.addAll(_glyphList);
        all.addAll(managerGlyphList());
        return all;
    }

    /** Takes in layers added to the lists directly: extents and drawing are brought up to date. */
    public void buildGlyphList() {
        updateExtents();
    }

    public boolean addManagerMap(MapObjectInterface map) {
        return addManagerMap(map, false);
    }

    public boolean addManagerMap(MapObjectInterface map, boolean centerToMap) {
        if (map == null || findGlyphForMapObject(map) != null) {
            return false;
        }
        MapGlyph glyph = MapGlyphFactory.newMapGlyph(this, map);
        if (glyph == null) {
            return false;
        }
        return addManagerMap(map, glyph, centerToMap);
    }

    public boolean addManagerMap(MapObjectInterface map, MapGlyph glyph, boolean centerToMap) {
        if (glyph == null) {
            return false;
        }
        _managerGlyphList.add(glyph);
        fireGlyph(glyph, true);
        if (map instanceof MapObjectInterface2) {
            addMaptools((MapObjectInterface2) map);
        }
        WorldRect r = glyph.getExtents();
        if (centerToMap && r != null && !r.isEmpty()) {
            setExtents(withMargin(r), true);
        } else {
            updateExtents();
        }
        repaint();
        return true;
    }

    public void removeManagerMap(MapObjectInterface map) {
        MapGlyph glyph = findGlyphForMapObject(map);
        if (glyph != null && _managerGlyphList.remove(glyph)) {
            glyph.close();
            fireGlyph(glyph, false);
        }
        repaint();
    }

    /** Removes the layer of a map from whichever list holds it. */
    public void removeMap(Object map) {
        MapGlyph glyph = findGlyphForMapObject(map);
        if (glyph == null) {
            return;
        }
        if (_glyphList.remove(glyph) | _backgroundGlyphList.remove(glyph) | _managerGlyphList.remove(glyph)) {
            glyph.close();
            fireGlyph(glyph, false);
        }
        repaint();
    }

    /** Replaces the manager layers with layers for the given maps. */
    public void resetManagerMaps(Vector maps) {
        for (MapGlyph g : _managerGlyphList) {
            g.close();
        }
        _managerGlyphList.clear();
        for (Object o : maps) {
            if (o instanceof MapObjectInterface) {
                addManagerMap((MapObjectInterface) o);
            }
        }
        updateExtents();
    }

    // ---- finding layers

    public MapGlyph findGlyphForMapObject(Object map) {
        for (MapGlyph g : cloneCombinedGlyphList()) {
            if (g.getMap() == map) {
                return g;
            }
        }
        return null;
    }

    /** The first layer that is an instance of the named class (or has that class name). */
    public MapGlyph findGlyphOfClass(String className) {
        List<MapGlyph> list = findGlyphsOfClass(className);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<MapGlyph> findGlyphsOfClass(String className) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className, false, MapPanel.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            cls = null;
        }
        List<MapGlyph> out = new ArrayList<MapGlyph>();
        for (MapGlyph g : cloneCombinedGlyphList()) {
            if (cls != null ? cls.isInstance(g) : g.getClass().getName().equals(className)) {
                out.add(g);
            }
        }
        return out;
    }

    // ---- extents and scale

    /** The union of all layers' extents with a small margin (or the largest extents set). */
    public WorldRect getExtents() {
        if (_maxExtents != null) {
            return new WorldRect(_maxExtents);
        }
        WorldRect r = new WorldRect();
        for (MapGlyph g : cloneCombinedGlyphList()) {
            r.grow(g.getExtents());
        }
        if (r.isEmpty()) {
            r.init(0, 0, 1, 1);
        }
        return withMargin(r);
    }

    /** The rectangle grown by 5% each way, so that points on its edge are drawn whole. */
    private static WorldRect withMargin(WorldRect r) {
        double mx = Math.max(r.width() * 0.05, 1e-6);
        double my = Math.max(r.height() * 0.05, 1e-6);
        return new WorldRect(r.w - mx, r.s - my, r.e + mx, r.n + my);
    }

    public WorldRect getCurrentExtents() {
        return _currentExtents != null ? new WorldRect(_currentExtents) : getExtents();
    }

    public void setExtents(WorldRect r) {
        setExtents(r, true);
    }

    public void setExtents(WorldRect r, boolean repaint) {
        _currentExtents = r == null ? null : new WorldRect(r);
        if (repaint) {
            repaint();
        }
    }

    public void setMaxExtents(WorldRect r) {
        _maxExtents = r == null || r.isEmpty() ? null : new WorldRect(r);
    }

    /** Recomputes the extents from the layers when no view was chosen yet. */
    public void updateExtents() {
        if (_currentExtents == null || _currentExtents.isEmpty()) {
            _currentExtents = null;
        }
        repaint();
    }

    public MapScale scale() {
        return new MapScale(getCurrentExtents(), _viewport.getWidth(), _viewport.getHeight());
    }

    public MapScale scale(MapGlyph glyph) {
        return scale();
    }

    /** Zooms about the centre: a factor above 1 shows less. */
    public void zoomByFactor(double factor) {
        WorldRect r = getCurrentExtents();
        double cx = (r.w + r.e) / 2;
        double cy = (r.s + r.n) / 2;
        double hw = r.width() / 2 / factor;
        double hh = r.height() / 2 / factor;
        setExtents(new WorldRect(cx - hw, cy - hh, cx + hw, cy + hh), true);
    }

    public void zoomIn(LocalRect r) {
        setExtents(scale().lr2wr(r), true);
    }

    public void paintMap() {
        for (MapGlyph g : cloneCombinedGlyphList()) {
            g.setRepaintNeeded(true);
        }
        _viewport.repaint();
    }

    // ---- listeners

    public void addMapGlyphListener(MapGlyphListener l) {
        if (l != null && !_glyphListeners.contains(l)) {
            _glyphListeners.add(l);
        }
    }

    public void removeMapGlyphListener(MapGlyphListener l) {
        _glyphListeners.remove(l);
    }

    private void fireGlyph(MapGlyph glyph, boolean added) {
        for (MapGlyphListener l : new ArrayList<MapGlyphListener>(_glyphListeners)) {
            if (added) {
                l.mapGlyphAdded(glyph);
            } else {
                l.mapGlyphRemoved(glyph);
            }
        }
    }

    public void addPaintCompleteListener(PaintCompleteListener l) {
        _paintListeners.add(l);
    }

    public void removePaintCompleteListener(PaintCompleteListener l) {
        _paintListeners.remove(l);
    }

    void firePaintComplete() {
        PaintCompleteEvent e = new PaintCompleteEvent(this);
        for (PaintCompleteListener l : new ArrayList<PaintCompleteListener>(_paintListeners)) {
            l.paintComplete(e);
        }
    }
}
