// Stand-in for the host framework's map layer of an icon location set: draws each location as a
// point with its name (or a bar in its data status colour) and, as the icon's shown values ask,
// its record's last value, change, trace or table; selects with a click, and hands popups
// and double clicks to the icon mode; where the mode may create icons, a popup on an empty place
// makes a new one there.
package hec.iconlocationset.map;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.iconlocationset.IconLocationSetDefaults;
import hec.iconlocationset.mode.Mode;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.TsDataSetName;
import hec.io.TimeSeriesContainer;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;

/** The layer of an icon location set. */
public class IconGlyph extends MapGlyph {
    private static final int SIZE = 10;
    private Mode _mode;
    private String _iconType = IconNode.IconTypes[0];
    private final List<IconNode> _selected = new ArrayList<IconNode>();
    private final Set<String> _inactiveLayers = new HashSet<String>();
    private final List<PlotIconBase> _plotIcons = new ArrayList<PlotIconBase>();
    private final MouseAdapter _mouse = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            handleMouse(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                handleMouse(e);
            }
        }
    };

    public IconGlyph(MapPanel panel, IconLocationSet set) {
        super(panel, set);
        open();
    }

    /** Starts taking mouse clicks on the panel and builds the plot icons. */
    public void open() {
        if (_mapPanel != null) {
            _mapPanel.viewport().removeMouseListener(_mouse);
            _mapPanel.viewport().addMouseListener(_mouse);
        }
        updatePlotIconsActions(false);
    }

    /** Stops taking mouse clicks on the panel. */
    @Override
    public void close() {
        if (_mapPanel != null) {
            _mapPanel.viewport().removeMouseListener(_mouse);
        }
    }

    public IconLocationSet getIconLocationSet() {
        return (IconLocationSet) getMap();
    }

    /** The icon mode of the tab showing this layer. */
    @SuppressWarnings("unchecked")
    public <M extends Mode> M getMode() {
        return (M) _mode;
    }

    public void setMode(Mode mode) {
        _mode = mode;
    }

    public String getIconType() {
        return _iconType;
    }

    public void setIconType(String type) {
        _iconType = type;
        updatePlotIconsActions(false);
    }

    public List<IconNode> getSelectedObjects() {
        return new ArrayList<IconNode>(_selected);
    }

    public void setLayerActive(String layer, boolean active) {
        if (active) {
            _inactiveLayers.remove(layer);
        } else {
            _inactiveLayers.add(layer);
        }
    }

    public boolean isLayerActive(String layer) {
        return !_inactiveLayers.contains(layer);
    }

    /** The layer of the node's first data set whose layer is shown, or null. */
    public String getActiveLayerName(IconNode node) {
        for (TsDataSetName d : node.getDataNameList()) {
            if (isLayerActive(d.getLayer())) {
                return d.getLayer();
            }
        }
        return null;
    }

    /** The node's icon image, or null when it has none. */
    public Icon getIcon(IconNode node) {
        return node.getIcon();
    }

    /** Rebuilds the thumbnail plot icons when the icon type is "ThumbnailPlot". */
    public void updatePlotIconsActions(boolean modified) {
        _plotIcons.clear();
        if ("ThumbnailPlot".equalsIgnoreCase(_iconType) && getIconLocationSet() != null) {
            for (IconNode n : getIconLocationSet().getIconNodes()) {
                if (!n.getActiveDataNameList().isEmpty()) {
                    _plotIcons.add(new PlotIconBase(n));
                }
            }
        }
    }

    public int getNumPlotIcons() {
        return _plotIcons.size();
    }

    public PlotIconBase getPlotIcon(int i) {
        return _plotIcons.get(i);
    }

    @Override
    public void draw(Graphics g, MapScale scale) {
        IconLocationSet set = getIconLocationSet();
        if (set == null) {
            return;
        }
        for (IconNode n : set.getIconNodes()) {
            drawTSNode(g, scale, n, false, false, false);
        }
        setRepaintNeeded(false);
    }

    /** Draws one location: its plot icon, image or a dot, then its name and the values shown. */
    public void drawTSNode(Graphics g, MapScale scale, IconNode node, boolean showDifference, boolean showTrace,
            boolean showTable) {
        LocalPt p = scale.wp2lp(new WorldPt(node.getX(), node.getY()));
        Icon icon = null;
        for (PlotIconBase pi : _plotIcons) {
            if (pi.getNode() == node) {
                icon = pi;
            }
        }
        if (icon == null) {
            icon = getIcon(node);
        }
        Color quality = qualityColor(node);
        if (quality != null) {
            g.setColor(quality);
            g.fillRect(p.x - SIZE / 2, p.y - SIZE, SIZE, 2 * SIZE);
        } else if (icon != null) {
            icon.paintIcon(_mapPanel != null ? _mapPanel.viewport() : null, g, p.x - icon.getIconWidth() / 2,
                    p.y - icon.getIconHeight() / 2);
        } else {
            g.setColor(_selected.contains(node) ? Color.red : new Color(0, 90, 200));
            g.fillOval(p.x - SIZE / 2, p.y - SIZE / 2, SIZE, SIZE);
        }
        g.setColor(Color.black);
        g.drawString(String.valueOf(node.getName()), p.x + SIZE, p.y + 4);
        boolean[] show = node.getShowValues();
        boolean showValue = show != null && show.length > 0 && show[0];
        showDifference |= show != null && show.length > 1 && show[1];
        showTrace |= show != null && show.length > 2 && show[2];
        showTable |= show != null && show.length > 3 && show[3];
        if (showValue || showDifference || showTrace || showTable) {
            drawValues(g, p, record(node), showValue, showDifference, showTrace, showTable);
        }
    }

    /**
     * Draws under the name what is asked of the icon's record: its last value, that value's change
     * from the one before, a trace of its values and a table of its last values.
     */
    private void drawValues(Graphics g, LocalPt p, TimeSeriesContainer tsc, boolean showValue, boolean showDifference,
            boolean showTrace, boolean showTable) {
        List<Integer> defined = new ArrayList<Integer>();
        for (int i = 0; tsc != null && i < tsc.numberValues; i++) {
            if (tsc.values[i] != TimeSeriesContainer.UNDEFINED_DOUBLE && !Double.isNaN(tsc.values[i])) {
                defined.add(i);
            }
        }
        if (defined.isEmpty()) {
            return;
        }
        java.text.DecimalFormat number = new java.text.DecimalFormat("0.##");
        String units = tsc.units == null || tsc.units.isEmpty() ? "" : " " + tsc.units;
        double last = tsc.values[defined.get(defined.size() - 1)];
        int x = p.x + SIZE;
        int y = p.y + 4;
        int line = g.getFontMetrics().getHeight();
        g.setColor(Color.black);
        if (showValue) {
            y += line;
            g.drawString(number.format(last) + units, x, y);
        }
        if (showDifference && defined.size() > 1) {
            double change = last - tsc.values[defined.get(defined.size() - 2)];
            y += line;
            g.drawString((change >= 0 ? "+" : "") + number.format(change) + units, x, y);
        }
        if (showTrace) {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (int i : defined) {
                min = Math.min(min, tsc.values[i]);
                max = Math.max(max, tsc.values[i]);
            }
            int w = 60;
            int h = 20;
            int top = y + 4;
            g.setColor(Color.white);
            g.fillRect(x, top, w, h);
            g.setColor(Color.gray);
            g.drawRect(x, top, w, h);
            g.setColor(Color.blue);
            int[] xs = new int[defined.size()];
            int[] ys = new int[defined.size()];
            for (int k = 0; k < defined.size(); k++) {
                xs[k] = x + (defined.size() == 1 ? w / 2 : k * w / (defined.size() - 1));
                ys[k] = top + h - (max > min ? (int) Math.round((tsc.values[defined.get(k)] - min) / (max - min) * h) : h / 2);
            }
            g.drawPolyline(xs, ys, xs.length);
            y = top + h;
        }
        if (showTable) {
            HecTime t = new HecTime();
            List<String> rows = new ArrayList<String>();
            for (int k = Math.max(0, defined.size() - 4); k < defined.size(); k++) {
                t.set(tsc.times[defined.get(k)]);
                rows.add(t.date(4) + " " + t.getTime(false) + "  " + number.format(tsc.values[defined.get(k)]));
            }
            int w = 0;
            for (String r : rows) {
                w = Math.max(w, g.getFontMetrics().stringWidth(r));
            }
            int top = y + 4;
            g.setColor(Color.white);
            g.fillRect(x, top, w + 6, rows.size() * line + 4);
            g.setColor(Color.gray);
            g.drawRect(x, top, w + 6, rows.size() * line + 4);
            g.setColor(Color.black);
            for (int k = 0; k < rows.size(); k++) {
                g.drawString(rows.get(k), x + 3, top + (k + 1) * line);
            }
        }
    }

    /**
     * The icon's first active record over the mode's time window (all of it without one), or null.
     */
    private TimeSeriesContainer record(IconNode node) {
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        Mode mode = getMode();
        if (mode != null && mode.getTimeWindowProvider() != null) {
            mode.getTimeWindowProvider().getTimeWindow(start, end);
        }
        for (TsDataSetName d : node.getActiveDataNameList()) {
            if (!d.fromOracle()) {
                HecDataManager dm = new HecDataManager(d.filename());
                TimeSeriesContainer tsc = dm.readTimeSeries(d.getPathname(), start, end);
                dm.done();
                if (tsc != null) {
                    return tsc;
                }
            }
        }
        return null;
    }

    /**
     * The status colour of a node shown as a quality colour bar (the glyph's icon type, or with
     * "Default" the type of the node's first active data set in the mode): the "No Report" colour
     * when no value was read within the no-report hours before the end of the mode's time window
     * (the whole window when unset), else green. Null for other icon types.
     */
    private Color qualityColor(IconNode node) {
        List<TsDataSetName> names = node.getActiveDataNameList();
        Mode mode = getMode();
        String type = _iconType;
        if ("Default".equalsIgnoreCase(type) && !names.isEmpty() && mode != null) {
            type = names.get(0).getIconType(mode.getName());
        }
        if (!"QualityColorBar".equalsIgnoreCase(type)) {
            return null;
        }
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        if (mode != null && mode.getTimeWindowProvider() != null) {
            mode.getTimeWindowProvider().getTimeWindow(start, end);
        }
        IconLocationSetDefaults defaults = IconLocationSetDefaults.getDefault();
        Color noReport = defaults.getColor("No Report") != null ? defaults.getColor("No Report") : Color.magenta;
        if (!start.isDefined() || !end.isDefined()) {
            return noReport;
        }
        int from = defaults.getNoReportHours() > 0 ? end.value() - 60 * defaults.getNoReportHours() : start.value();
        for (TsDataSetName d : names) {
            if (d.fromOracle()) {
                continue;
            }
            HecDataManager dm = new HecDataManager(d.filename());
            TimeSeriesContainer tsc = dm.readTimeSeries(d.getPathname(), start, end);
            dm.done();
            for (int i = 0; tsc != null && i < tsc.numberValues; i++) {
                if (tsc.times[i] >= from && tsc.values[i] != TimeSeriesContainer.UNDEFINED_DOUBLE) {
                    return Color.green;
                }
            }
        }
        return noReport;
    }

    /** The node drawn at a panel point, or null. */
    public IconNode findNodeAt(int x, int y) {
        if (_mapPanel == null || getIconLocationSet() == null) {
            return null;
        }
        MapScale scale = _mapPanel.scale();
        for (IconNode n : getIconLocationSet().getIconNodes()) {
            LocalPt p = scale.wp2lp(new WorldPt(n.getX(), n.getY()));
            if (Math.abs(p.x - x) <= SIZE && Math.abs(p.y - y) <= SIZE) {
                return n;
            }
        }
        return null;
    }

    private void handleMouse(MouseEvent e) {
        if (!isShown()) {
            return;
        }
        IconNode node = findNodeAt(e.getX(), e.getY());
        if (!e.isPopupTrigger() && !e.isShiftDown()) {
            _selected.clear();
        }
        if (node != null && !_selected.contains(node)) {
            _selected.add(node);
        }
        _mapPanel.paintMap();
        Mode mode = getMode();
        if (node == null && mode != null && mode.canCreateNodes() && e.isPopupTrigger()) {
            newIconMenu(_mapPanel.scale().lp2wp(e.getX(), e.getY())).show(e.getComponent(), e.getX(), e.getY());
        }
        if (node == null || mode == null) {
            return;
        }
        if (e.isPopupTrigger()) {
            JPopupMenu menu = mode.createPopupMenu(this, node);
            if (menu != null) {
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        } else if (e.getClickCount() == 2) {
            mode.doubleClickAction(this, node);
        }
    }

    /** A popup whose "New Icon..." item asks a name and adds an icon of that name at the point. */
    private JPopupMenu newIconMenu(WorldPt p) {
        JPopupMenu menu = new JPopupMenu();
        menu.add(new javax.swing.JMenuItem("New Icon...")).addActionListener(a -> {
            String name = javax.swing.JOptionPane.showInputDialog(_mapPanel, "Name", "New Icon", javax.swing.JOptionPane.PLAIN_MESSAGE);
            if (name != null && !name.trim().isEmpty() && getIconLocationSet().findNode(name.trim()) == null) {
                getIconLocationSet().addNode(new IconNode(name.trim(), p.e, p.n));
                _mapPanel.paintMap();
            }
        });
        return menu;
    }
}
