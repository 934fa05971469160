/*
 * Relays each browse action event, with the panel given at construction, to the panel's static
 * browse handler; the listener keeps no state beyond that panel reference.
 */
package hec2.rts.ui.synchronize;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards browse action events to the SelectLocalWatershedPanel.
 */
class LocalWatershedBrowseListener implements ActionListener {
    final SelectLocalWatershedPanel watershedPanel;

    LocalWatershedBrowseListener(SelectLocalWatershedPanel watershedPanel) {
        this.watershedPanel = watershedPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SelectLocalWatershedPanel.handleBrowseAction(this.watershedPanel,
            e);
    }
}
