/*
 * Calls the forecast models panel's rightClickActionsAction with the click point when a mouse
 * click is a right-button click or a popup trigger.
 */
package hec2.rts.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ModelsActionsPopupListener extends MouseAdapter {
    final ForecastModelsPanel panel;

    ModelsActionsPopupListener(ForecastModelsPanel panel) {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent event) {
        if (event.isPopupTrigger() || SwingUtilities.isRightMouseButton(event))
            this.panel.rightClickActionsAction(event.getPoint());
    }
}
