package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the data exchange operations panel when an action is performed.
 */
class PanelCloseListener implements ActionListener {

    final DataExchangeOperationsPanel panel;

    PanelCloseListener(DataExchangeOperationsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.actionClose();
    }
}
