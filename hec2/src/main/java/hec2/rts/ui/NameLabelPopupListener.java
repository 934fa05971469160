/*
 * Shows the name label popup menu of the forecast name panel at the click point when a mouse
 * release is a right-button release or a popup trigger.
 */
package hec2.rts.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class NameLabelPopupListener extends MouseAdapter {
    final ForecastNameDescPanel panel;

    NameLabelPopupListener(ForecastNameDescPanel panel) {
        this.panel = panel;
    }

    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger() || SwingUtilities.isRightMouseButton(event))
            this.panel.nameLblPopupMenu(event.getPoint());
    }
}
