/*
 * Forwards every action on its control to the scheduler dialog's jobIntervalTypeAction, with no
 * checks of its own.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JobIntervalTypeListener implements ActionListener {
   
   final ScriptSchedulerJDialog dialog;
   JobIntervalTypeListener(ScriptSchedulerJDialog dialog) {
      this.dialog = dialog;
   }
   
   public void actionPerformed(ActionEvent event) {
      dialog.jobIntervalTypeAction();    
   }
}
