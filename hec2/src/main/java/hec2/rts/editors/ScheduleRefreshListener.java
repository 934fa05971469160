/*
 * Refreshes the scheduler dialog's schedule when an item is selected; deselection events are
 * dropped, so one change of choice yields a single refresh.
 */
package hec2.rts.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ScheduleRefreshListener implements ItemListener {

   final ScriptSchedulerJDialog dialog;
   ScheduleRefreshListener(ScriptSchedulerJDialog dialog) {
      this.dialog = dialog;
   }
   
   public void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() == ItemEvent.DESELECTED) {
			return;
      }
      else {
			ScriptSchedulerJDialog.refreshSchedule(dialog);
      }   
   }
}
