/*
 * Relays every item state change, whether a selection or a deselection, together with the panel
 * given at construction, to dispatchNativeModelToggle on the panel's class.
 */
package hec2.rts.ui.synchronize;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item events to the SelectSynchModelsPanel.
 */
class SynchModelsItemListener implements ItemListener {
    final SelectSynchModelsPanel modelsPanel;

    SynchModelsItemListener(SelectSynchModelsPanel modelsPanel) {
        this.modelsPanel = modelsPanel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        SelectSynchModelsPanel.dispatchNativeModelToggle(this.modelsPanel, e);
    }
}
