/*
 * Handles the time window editor's button commands: ID 4 sets _canceled and hides the editor, and
 * ID 8 saves the form, clears _canceled and hides it; other IDs do nothing.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class TimeWindowButtonListener implements ButtonCmdPanelListener {

   final TimeWindowEditor editor;
   TimeWindowButtonListener(TimeWindowEditor editor) {
      this.editor = editor;
   }
   
   public void buttonCmdActionPerformed(ActionEvent actionevent) {
		switch ( actionevent.getID() ) {
			case 4:
				editor._canceled = true;
				editor.setVisible(false);
				break;
		
			case 8:
				editor.saveForm();
				editor._canceled = false;
				editor.setVisible(false);
				break;
		}
   }
}
