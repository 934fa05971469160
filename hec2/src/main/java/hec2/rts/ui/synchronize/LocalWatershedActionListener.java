/*
 * Relays each action event, together with the panel supplied at construction, to the panel's
 * static watershed handler; the listener keeps no state beyond that panel reference.
 */
package hec2.rts.ui.synchronize;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the SelectLocalWatershedPanel.
 */
class LocalWatershedActionListener implements ActionListener {
    final SelectLocalWatershedPanel watershedPanel;

    LocalWatershedActionListener(
        SelectLocalWatershedPanel watershedPanel) {
        this.watershedPanel = watershedPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The panel is passed explicitly because the handler it calls is static.
        SelectLocalWatershedPanel.handleWatershedAction(
            this.watershedPanel, e);
    }
}
