/*
 * Hides its GageInterpDialog in response to command panel events. Event ID 4 hides it marked
 * canceled, ID 8 hides it marked not canceled, and any other ID is ignored. The flag is set before
 * hiding.
 */
package client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class GageInterpButtonListener
  implements ButtonCmdPanelListener {
  final GageInterpDialog dialog;
  
  GageInterpButtonListener(GageInterpDialog dialog) {
    this.dialog = dialog;
  }
  
  /**
   * buttonCmdActionPerformed - should trigger any action here.
   * @param event -command panel event
   */
  @Override
  public void buttonCmdActionPerformed(ActionEvent event) {
    switch (event.getID()) {
      case 4:
        GageInterpDialog.setCanceled(dialog, true);
        dialog.setVisible(false);
        break;
      case 8:
        GageInterpDialog.setCanceled(dialog, false);
        dialog.setVisible(false);
        break;
      default:
        break;
    }
  }
}
