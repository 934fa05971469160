/*
 * Calls the scripts panel's button handler with both the click point and the event source on a
 * right-button or popup-trigger click, so the panel receives the clicked component.
 */
package hec2.rts.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ScriptsButtonPopupListener extends MouseAdapter {
    final ScriptsJPanel panel;

    ScriptsButtonPopupListener(ScriptsJPanel panel) {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
            this.panel.buttonRightClickAction(e.getPoint(), e.getSource());
    }
}
