/*
 * Opens the layer combo popup at the click point when a mouse click is a right-button click or a
 * popup trigger.
 */
package hec2.rts.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class LayerComboPopupListener extends MouseAdapter {
    final RtsIconComboboxPanel panel;

    LayerComboPopupListener(RtsIconComboboxPanel panel) {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
            this.panel.displayLayerComboPopup(e.getPoint());
    }
}
