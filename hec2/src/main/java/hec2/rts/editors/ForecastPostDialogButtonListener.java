/*
 * Hides the ForecastPostDialog when its button panel reports the close command; events with any
 * other ID are ignored.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ForecastPostDialogButtonListener implements ButtonCmdPanelListener { 
  final private ForecastPostDialog _dlg;
  
  ForecastPostDialogButtonListener(ForecastPostDialog dlg) { _dlg = dlg;}
  
  public void buttonCmdActionPerformed(ActionEvent e) { 
    switch (e.getID()) { 
      case 256: // close
        _dlg.setVisible(false);
        break;
    }
  }
}
