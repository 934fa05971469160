/*
 * Action listener that ignores the event and calls the dialog class's static deselectAllInDialog
 * helper with the dialog supplied at construction.
 */
package client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComputeSelectorSecondListener implements ActionListener {

    final RtsComputeSelectorDialog dialog;

    ComputeSelectorSecondListener(RtsComputeSelectorDialog dialog) {

        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {

        RtsComputeSelectorDialog.deselectAllInDialog(dialog);
    }
}
