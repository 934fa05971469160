/*
 * Hides the owning selector's dialog when the Close button is pressed. The dialog object stays set
 * on its owner and is only made invisible.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
    CloseDialogListener( FileSelectorDialog fileSelectorDialog ) {
        this.owner = fileSelectorDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.dialog.setVisible( false );
    }

    final FileSelectorDialog owner;
}
