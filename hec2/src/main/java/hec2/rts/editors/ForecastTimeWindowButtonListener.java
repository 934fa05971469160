/*
 * Handles the forecast time window editor's button commands: ID 4 marks the editor canceled and
 * hides it, and ID 8 saves the form first.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ForecastTimeWindowButtonListener implements ButtonCmdPanelListener {

   final ForecastTimeWindowEditor editor;
   ForecastTimeWindowButtonListener(ForecastTimeWindowEditor editor) {
      this.editor = editor;
   }
   
   public void buttonCmdActionPerformed(ActionEvent event) {
      switch(event.getID()) {
			
         case 4:
            ForecastTimeWindowEditor.setCanceled(editor, true);
            editor.setVisible(false);
            break;

      case 8:
			// Canceled is cleared and the editor hidden only when saveForm succeeds; otherwise it
			// stays open unchanged.
			if (editor.saveForm()) {
				ForecastTimeWindowEditor.setCanceled(editor, false);
				editor.setVisible(false);
			}
			
		   break;
		}
   }
}
