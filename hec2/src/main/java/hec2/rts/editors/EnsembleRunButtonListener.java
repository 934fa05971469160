/*
 * Routes button-panel commands to the ensemble run dialog and sets its _canceled flag first. The
 * flag is set true only for ID 4, which hides the dialog, and false for IDs 2 and 8, which save.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class EnsembleRunButtonListener implements ButtonCmdPanelListener {

   final SelectEnsembleRunDlg dlg;
   EnsembleRunButtonListener(SelectEnsembleRunDlg dlg) {
      this.dlg = dlg;
   }
   
   public void buttonCmdActionPerformed(ActionEvent event) {
		switch ( event.getID() ) {
			case 2:
				dlg._canceled = false;
				dlg.saveForm();
				break;
			
			case 4: 
				dlg._canceled = true;
				dlg.setVisible(false);
				break;
				
			case 8:
				dlg._canceled = false;
				// The dialog stays open if saving fails.
				if (dlg.saveForm()) {
					dlg.setVisible(false);
				}
				break;
		}
   }

}
