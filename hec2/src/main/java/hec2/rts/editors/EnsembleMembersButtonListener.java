/*
 * Routes button-panel commands to the ensemble compute members dialog by event ID: it saves the
 * form, hides the dialog, or saves and then hides it.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class EnsembleMembersButtonListener implements ButtonCmdPanelListener {

   final SelectEnsembleComputeMembersDlg dlg;
   EnsembleMembersButtonListener(SelectEnsembleComputeMembersDlg dlg) {
      this.dlg = dlg;
   }
   
   public void buttonCmdActionPerformed(ActionEvent event) {

			switch ( event.getID() ) {
				case 2: 
					dlg.saveForm();
					break;
			
				case 8:
					// The dialog stays open when saveForm reports failure.
					if (dlg.saveForm()) {
						dlg.setVisible(false);
					}
					break;
								
				case 4:
					dlg.setVisible(false);
					break;
			}
   }

}
