/*
 * Reacts on mouse press rather than release and passes the whole event, not just the point, to the
 * models panel's treeRightClickAction.
 */
package hec2.rts.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ModelsTreePopupListener extends MouseAdapter {
    final ForecastModelsPanel panel;

    ModelsTreePopupListener(ForecastModelsPanel panel) {
        this.panel = panel;
    }

    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger() || SwingUtilities.isRightMouseButton(event))
            this.panel.treeRightClickAction(event);
    }
}
