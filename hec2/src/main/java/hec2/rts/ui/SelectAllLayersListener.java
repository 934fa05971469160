/*
 * Selects every layer through the icon combobox panel, then repaints the layers combo so the
 * change is drawn at once.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllLayersListener implements ActionListener {
    final RtsIconComboboxPanel panel;

    SelectAllLayersListener(RtsIconComboboxPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        this.panel.selectLayers(true);
        RtsIconComboboxPanel.getLayersCombo(this.panel).repaint();
    }
}
