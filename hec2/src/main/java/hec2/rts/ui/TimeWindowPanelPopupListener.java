/*
 * Passes the whole mouse event to the time window panel's popup handler when a release is a
 * right-button release or a popup trigger.
 */
package hec2.rts.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class TimeWindowPanelPopupListener extends MouseAdapter {
    final TimeWindowPanel panel;

    TimeWindowPanelPopupListener(TimeWindowPanel panel) {
        this.panel = panel;
    }

    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger() || SwingUtilities.isRightMouseButton(event))
            this.panel.displayTimeWindowPopup(event);
    }
}
