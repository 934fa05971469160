/*
 * Shows the forecast action button panel's right-click handling at the click point when a mouse
 * release is a right-button release or a platform popup trigger.
 */
package hec2.rts.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ActionButtonPopupListener extends MouseAdapter {
    final ForecastActionButtonPanel panel;

    ActionButtonPopupListener(ForecastActionButtonPanel panel) {
        this.panel = panel;
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
            this.panel.rightClickAction(e.getPoint());
    }
}
