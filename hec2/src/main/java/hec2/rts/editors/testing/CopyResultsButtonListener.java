/*
 * Maps command IDs to CopyComputeResultsDialog actions: 8 saves the form and hides the dialog, 16
 * saves and leaves it open, and 256 only hides it. Any other ID is ignored.
 */
package hec2.rts.editors.testing;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class CopyResultsButtonListener implements ButtonCmdPanelListener {

  CopyResultsButtonListener(CopyComputeResultsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void buttonCmdActionPerformed(ActionEvent actionEvent) {
    switch (actionEvent.getID()) {
      case 8:
        dialog.saveForm();
        dialog.setVisible(false);
        break;

      case 16:
        dialog.saveForm();
        break;

      case 256:
        dialog.setVisible(false);
        break;

      default:
        break;
    }
  }

  final CopyComputeResultsDialog dialog;
}
