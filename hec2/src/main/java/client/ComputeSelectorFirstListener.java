/*
 * Action listener that ignores the event and calls the dialog class's static selectAllInDialog
 * helper with the dialog supplied at construction.
 */
package client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComputeSelectorFirstListener implements ActionListener {

    final RtsComputeSelectorDialog dialog;

    ComputeSelectorFirstListener(RtsComputeSelectorDialog dialog) {

        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {

        RtsComputeSelectorDialog.selectAllInDialog(dialog);
    }
}
