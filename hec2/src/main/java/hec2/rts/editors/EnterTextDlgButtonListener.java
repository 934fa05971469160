/*
 * Handles the EnterTextDlg's command buttons, setting its _canceled flag and hiding it so callers
 * can tell a cancel from an OK.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class EnterTextDlgButtonListener implements ButtonCmdPanelListener {
  final private EnterTextDlg _dlg;

  EnterTextDlgButtonListener(EnterTextDlg dlg) {
    _dlg = dlg;
  }

  public void buttonCmdActionPerformed(ActionEvent e) {
    switch (e.getID()) {
      case 4: // cancel
        _dlg._canceled = true;
        _dlg.setVisible(false);
        break;

      case 8: // ok
        // OK with an invalid state leaves the dialog open and _canceled unchanged.
        if (_dlg.dlgStateOk()) {
          _dlg._canceled = false;
          _dlg.setVisible(false);
        }
        break;

    }

  }
}
