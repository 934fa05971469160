/*
 * Opens the forecast dashboard panel's popup menu at the click point when a mouse release is a
 * right-button release or a popup trigger.
 */
package hec2.rts.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DashboardPopupListener extends MouseAdapter {
    final ForecastDashboardPanel panel;

    DashboardPopupListener(ForecastDashboardPanel panel) {
        this.panel = panel;
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
            this.panel.displayPopupMenu(e.getPoint());
    }
}
