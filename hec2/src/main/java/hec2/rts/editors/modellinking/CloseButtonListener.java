/*
 * Hides the dialog it was built with when the command panel reports the close command ID; any
 * other command ID reaches the default branch and is ignored.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * listener for CloseButton on ViewDataLocations dialog.
 */
class CloseButtonListener implements ButtonCmdPanelListener 
{
    final ViewDataLocationsDlg dialog;

    CloseButtonListener(ViewDataLocationsDlg dialog) 
    {
        this.dialog = dialog;
    }

    @Override
    public void buttonCmdActionPerformed(ActionEvent evnt) {
        switch (evnt.getID()) 
        {
            // close button
            case 256:
                // This only hides the dialog; it is not disposed here.
                dialog.setVisible(false);
                break;

            default:
                break;
        }
    }
}
