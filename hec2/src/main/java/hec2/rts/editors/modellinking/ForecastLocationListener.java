/*
 * Refills the dialog's location table each time an item becomes selected; deselect events are
 * ignored.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * ForecastLocationListener.
 */
class ForecastLocationListener implements ItemListener {
    final ViewDataLocationsDlg dialog;

    ForecastLocationListener(ViewDataLocationsDlg dialog) {
        this.dialog = dialog;
    }

    /**
     * Refills the location table when a new item is selected.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        // Only SELECTED events pass, so a change refills the table once, not also for the old
        // item.
        if (event.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }

        dialog.fillLocationTable();
    }
}
