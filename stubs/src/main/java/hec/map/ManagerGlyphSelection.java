// Stand-in for the host framework's row of a manager layer in a map's layer list.
package hec.map;

import java.awt.BorderLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/** One layer in the layer list: a check box that shows or hides it, and its options dialog. */
public class ManagerGlyphSelection extends JPanel implements AttributeChangedListener {
    protected MapGlyph _glyph;
    protected JCheckBox _layerShown;
    protected ModelDrawingAttributeSet _modelDas;
    protected JLayerSelectionParent _parent;
    protected JFrame _frame;
    protected MapPanel _mapPanel;
    private javax.swing.JDialog _optionDialog;

    public ManagerGlyphSelection(JLayerSelectionParent parent, JFrame frame, MapPanel panel, MapGlyph glyph, String name) {
        super(new BorderLayout());
        _parent = parent;
        _frame = frame;
        _mapPanel = panel;
        _glyph = glyph;
        _layerShown = new JCheckBox(name, glyph == null || glyph.isShown());
        _layerShown.addActionListener(e -> {
            if (_glyph != null) {
                _glyph.setShown(_layerShown.isSelected());
                if (_mapPanel != null) {
                    _mapPanel.paintMap();
                }
            }
        });
        add(_layerShown, BorderLayout.CENTER);
    }

    public MapGlyph getGlyph() {
        return _glyph;
    }

    public boolean hasLegend() {
        return false;
    }

    public void showOptionDialog() {
        if (_modelDas != null) {
            _optionDialog = _modelDas.getDrawPropDlg();
            _optionDialog.setLocationRelativeTo(_frame);
            _optionDialog.setVisible(true);
        }
    }

    public void closeOptionDialog() {
        if (_optionDialog != null) {
            _optionDialog.dispose();
            _optionDialog = null;
        }
    }

    @Override
    public void attributeChanged(ModelDrawingAttributeSet set, String key) {
        if (_mapPanel != null) {
            _mapPanel.paintMap();
        }
    }
}
