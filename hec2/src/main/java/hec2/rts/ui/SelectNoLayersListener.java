/*
 * Deselects every layer through the icon combobox panel, then repaints the layer combo box so the
 * change is drawn at once.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectNoLayersListener implements ActionListener {
    final RtsIconComboboxPanel panel;

    SelectNoLayersListener(RtsIconComboboxPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        this.panel.selectLayers(false);
        RtsIconComboboxPanel.getLayerComboBox(this.panel).repaint();
    }
}
