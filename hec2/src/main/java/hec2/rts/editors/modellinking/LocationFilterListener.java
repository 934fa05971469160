/*
 * Rebuilds the dialog's location table whenever an item becomes selected, returning early on
 * deselect events.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * LocationFilterListener.
 */
class LocationFilterListener implements ItemListener {
    final ViewDataLocationsDlg dialog;

    LocationFilterListener(ViewDataLocationsDlg dialog) {
        this.dialog = dialog;
    }

    /**
     * Refills the location table when a new item is selected.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        // Skipping DESELECTED means the table is refilled only once, for the newly selected item.
        if (event.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }

        dialog.fillLocationTable();
    }
}
