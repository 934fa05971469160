package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the data exchange operations panel when an action is performed.
 */
class DataExchangeSaveListener implements ActionListener {

    final DataExchangeOperationsPanel panel;

    /**
     * Every action event, whatever its source or command, triggers the panel's save.
     */
    DataExchangeSaveListener(DataExchangeOperationsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.actionSave();
    }
}
