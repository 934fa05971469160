package hec2.rts.editors.modellinking;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * ModelComboListener.
 */
class ModelComboListener implements ItemListener {
    final ViewDataLocationsDlg dialog;

    ModelComboListener(ViewDataLocationsDlg dialog) {
        this.dialog = dialog;
    }

    /**
     * Refills the model combo when a new item is selected.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        // Each change also fires DESELECTED for the previous item; returning here avoids a second
        // refill.
        if (event.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }

        dialog.fillModelCombo();
    }
}
