// Stand-in for the host framework's icon bar of a map tab: icon type, shown values and
// shown layers of the icon layers on the tab's maps.
package hec.iconlocationset.ui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.provider.MapPanelProvider;
import hec.map.MapPanel;
import rma.swing.list.RmaListModel;
import rma.util.lookup.Lookup;

/**
 * Three combo boxes: the icon type drawn, the values shown beside icons (check items) and the
 * layers shown (check items). Choices are applied to the icon layers of the maps.
 */
public class IconComboboxPanel extends JPanel {
    protected IconLocationSet _iconLocationSet;
    protected JComboBox _typeCombo = new JComboBox(new RmaListModel<String>());
    protected JComboBox _valuesCombo = new JComboBox(new RmaListModel<JCheckBoxMenuItem>());
    protected JComboBox _layersCombo = new JComboBox(new RmaListModel<JCheckBoxMenuItem>());
    protected String[] _values = {"Value", "Difference", "Trace", "Table"};
    protected boolean[] _valuesSet = new boolean[_values.length];
    protected final int _glyphs;
    private final Set<String> _inactiveLayers = new HashSet<String>();

    public IconComboboxPanel(int glyphs) {
        super(new FlowLayout(FlowLayout.LEFT, 4, 2));
        _glyphs = glyphs;
        for (String t : IconNode.SelectableIconTypes) {
            ((RmaListModel<String>) _typeCombo.getModel()).addElement(t);
        }
        for (String v : _values) {
            ((RmaListModel<JCheckBoxMenuItem>) _valuesCombo.getModel()).addElement(new JCheckBoxMenuItem(v, false));
        }
        _valuesCombo.setRenderer(new CheckItemRenderer());
        _layersCombo.setRenderer(new CheckItemRenderer());
        add(new JLabel("Icons"));
        add(_typeCombo);
        add(new JLabel("Values"));
        add(_valuesCombo);
        add(new JLabel("Layers"));
        add(_layersCombo);
        addListeners();
    }

    protected void addListeners() {
        _typeCombo.addActionListener(e -> iconsTypeComboSelected());
        _valuesCombo.addActionListener(this::valuesComboSelected);
        _layersCombo.addActionListener(e -> {
            Object item = _layersCombo.getSelectedItem();
            if (item instanceof JCheckBoxMenuItem) {
                String layer = ((JCheckBoxMenuItem) item).getText();
                layerSelected(layer, !isLayerActive(layer));
                paintMap();
            }
        });
    }

    public IconLocationSet getIconLocationSet() {
        return _iconLocationSet;
    }

    public IconLocationSet getLocationSet() {
        return _iconLocationSet;
    }

    public void setIconLocationSet(IconLocationSet set) {
        _iconLocationSet = set;
        load();
    }

    /** Fills the layer list from the icon set. */
    public void load() {
        setLayers(_iconLocationSet == null ? null : _iconLocationSet.getAllLayers());
    }

    /** Refills the layer list; no layer is chosen, so each keeps its state. */
    public void setLayers(List layers) {
        RmaListModel<JCheckBoxMenuItem> model = (RmaListModel<JCheckBoxMenuItem>) _layersCombo.getModel();
        model.removeAllElements();
        if (layers != null) {
            for (Object l : layers) {
                model.insertElementAt(new JCheckBoxMenuItem(String.valueOf(l), isLayerActive(String.valueOf(l))), model.getSize());
            }
        }
    }

    public boolean isLayerActive(String layer) {
        return !_inactiveLayers.contains(layer);
    }

    /** Shows or hides a layer on the maps' icon layers. */
    protected void layerSelected(String layer, boolean state) {
        if (state) {
            _inactiveLayers.remove(layer);
        } else {
            _inactiveLayers.add(layer);
        }
        RmaListModel<JCheckBoxMenuItem> model = (RmaListModel<JCheckBoxMenuItem>) _layersCombo.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getElementAt(i).getText().equals(layer)) {
                model.getElementAt(i).setSelected(state);
            }
        }
        for (IconGlyph g : getGlyphs()) {
            g.setLayerActive(layer, state);
        }
    }

    protected void iconsTypeComboSelected() {
        Object type = _typeCombo.getSelectedItem();
        if (type != null) {
            for (IconGlyph g : getGlyphs()) {
                g.setIconType(type.toString());
            }
            paintMap();
        }
    }

    protected void valuesComboSelected(ActionEvent e) {
        Object item = _valuesCombo.getSelectedItem();
        if (item instanceof JCheckBoxMenuItem) {
            setValueSelected(((JCheckBoxMenuItem) item).getText());
            paintMap();
        }
    }

    /** Toggles a value shown beside the icons. */
    protected void setValueSelected(String value) {
        for (int i = 0; i < _values.length; i++) {
            if (_values[i].equalsIgnoreCase(value)) {
                _valuesSet[i] = !_valuesSet[i];
                ((JCheckBoxMenuItem) _valuesCombo.getModel().getElementAt(i)).setSelected(_valuesSet[i]);
            }
        }
    }

    /** Gives another panel the same icon type choices. */
    protected void cloneTypeComboModel(IconComboboxPanel other) {
        other._typeCombo.setModel(_typeCombo.getModel());
    }

    /** Applies this panel's choices to the icon layers of the maps. */
    public void syncStateWithMaps() {
        Object type = _typeCombo.getSelectedItem();
        for (IconGlyph g : getGlyphs()) {
            if (type != null) {
                g.setIconType(type.toString());
            }
            for (String layer : _inactiveLayers) {
                g.setLayerActive(layer, false);
            }
        }
        paintMap();
    }

    /** The icon layers of the application's maps, found through the map panel provider. */
    protected List<IconGlyph> getGlyphs() {
        List<IconGlyph> glyphs = new ArrayList<IconGlyph>();
        MapPanelProvider provider = Lookup.getDefault().lookup(MapPanelProvider.class);
        if (provider != null) {
            for (MapPanel p : provider.getMapPanels()) {
                IconGlyph g = (IconGlyph) p.findGlyphOfClass(IconGlyph.class.getName());
                if (g != null) {
                    glyphs.add(g);
                }
            }
        }
        return glyphs;
    }

    protected void paintMap() {
        for (IconGlyph g : getGlyphs()) {
            g.updatePlotIconsActions(false);
            if (g.getMapPanel() != null) {
                g.getMapPanel().paintMap();
            }
        }
    }

    /**
     * Shows a check item as a check box with its text; the face of a combo with no item chosen
     * shows its first item.
     */
    private static class CheckItemRenderer implements ListCellRenderer<Object> {
        private final JCheckBox _box = new JCheckBox();

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
                boolean focus) {
            if (value == null && index < 0 && list.getModel().getSize() > 0) {
                value = list.getModel().getElementAt(0);
            }
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) value;
            _box.setText(item == null ? "" : item.getText());
            _box.setSelected(item != null && item.isSelected());
            _box.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
            _box.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
            return _box;
        }
    }

    // ---- accessors used by other classes of the tabs

    public static JComboBox getLayerComboBox(IconComboboxPanel p) {
        return p._layersCombo;
    }

    public static JComboBox getLayersCombo(IconComboboxPanel p) {
        return p._layersCombo;
    }

    public static JComboBox getLayersComboView(IconComboboxPanel p) {
        return p._layersCombo;
    }

    public static JComboBox getValuesCombo(IconComboboxPanel p) {
        return p._valuesCombo;
    }

    public static String[] getValues(IconComboboxPanel p) {
        return p._values;
    }

    public static boolean[] getValuesSet(IconComboboxPanel p) {
        return p._valuesSet;
    }

    public static boolean[] getValuesFlags(IconComboboxPanel p) {
        return p._valuesSet;
    }

    public static void applySelectedType(IconComboboxPanel p, String type) {
        p._typeCombo.setSelectedItem(type);
        p.iconsTypeComboSelected();
    }

    public static void applyLayerSelected(IconComboboxPanel p, String layer, boolean state) {
        p.layerSelected(layer, state);
    }
}
