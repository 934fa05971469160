/*
 * Relays every action event, together with the panel given at construction, to
 * dispatchFullStudyAction on the panel's class, keeping no state beyond the panel reference.
 */
package hec2.rts.ui.synchronize;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the SelectSynchModelsPanel.
 */
class SynchModelsActionListener implements ActionListener {
    final SelectSynchModelsPanel modelsPanel;

    SynchModelsActionListener(SelectSynchModelsPanel modelsPanel) {
        this.modelsPanel = modelsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SelectSynchModelsPanel.dispatchFullStudyAction(this.modelsPanel, e);
    }
}
