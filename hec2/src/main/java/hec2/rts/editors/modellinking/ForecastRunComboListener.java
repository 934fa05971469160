package hec2.rts.editors.modellinking;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * ForecastRunComboListener.
 */
class ForecastRunComboListener implements ItemListener {
    final ViewDataLocationsDlg dialog;

    ForecastRunComboListener(ViewDataLocationsDlg dialog) {
        this.dialog = dialog;
    }

    /**
     * Refills the forecast run combo when a new item is selected.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        // A selection change also fires DESELECTED for the old item; skipping it refills once per
        // change.
        if (event.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }

        dialog.fillForecastRunCombo();
    }
}
