// Stand-in for the host framework's drawing-options dialog of a raster layer.
package hec.map;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Shows a raster layer's drawing record; Apply hands the record to the layer and repaints. */
public class ElevationGlyphOptionJDlg extends JDialog {
    protected GridGlyphDataRecord _data;
    protected JCheckBox jCheckBoxDrawEdges = new JCheckBox("Draw cell edges");
    protected JButton jButtonApply = new JButton("Apply");
    protected JButton jButtonClose = new JButton("Close");
    protected JButton jButtonAdvanced = new JButton("Advanced...");
    private MapPanel _mapPanel;
    private ElevationGlyph _glyph;
    private double _sliderClippingScale = 1.0;
    private final JLabel _info = new JLabel();

    public ElevationGlyphOptionJDlg(Frame parent, boolean modal) {
        super(parent, "Drawing Options", modal);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(jButtonAdvanced);
        buttons.add(jButtonApply);
        buttons.add(jButtonClose);
        JPanel center = new JPanel(new BorderLayout());
        center.add(_info, BorderLayout.CENTER);
        center.add(jCheckBoxDrawEdges, BorderLayout.SOUTH);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        jButtonAdvanced.setVisible(false);
        pack();
    }

    /** Wires the buttons. */
    protected void addListeners() {
        jButtonApply.addActionListener(this::jButtonApply_actionPerformed);
        jButtonClose.addActionListener(e -> setVisible(false));
    }

    protected void jButtonApply_actionPerformed(ActionEvent e) {
        if (_glyph != null) {
            _glyph.setRepaintNeeded(true);
        }
        if (_mapPanel != null) {
            _mapPanel.paintMap();
        }
    }

    public void setAdvancedButtonVisible(boolean b) {
        jButtonAdvanced.setVisible(b);
    }

    public void setGlyphDataRecord(GridGlyphDataRecord r) {
        _data = r;
        _info.setText(r == null ? "" : "Units: " + r.getUnits() + "   Tic interval: " + r.getTicInterval());
    }

    public void setMapGlyph(ElevationGlyph glyph) {
        _glyph = glyph;
    }

    public void setMapPanel(MapPanel panel) {
        _mapPanel = panel;
    }

    public void setSliderClippingScale(double scale) {
        _sliderClippingScale = scale;
    }

    public double getSliderClippingScale() {
        return _sliderClippingScale;
    }
}
