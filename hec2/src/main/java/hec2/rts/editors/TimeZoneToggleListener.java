/*
 * Switches the scheduler dialog's time zone display between the client's default zone, while the
 * check box is selected, and the workspace watershed's zone otherwise. The start time label's
 * tooltip is updated to match.
 */
package hec2.rts.editors;

import client.RTS;
import client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TimeZone;

class TimeZoneToggleListener implements ActionListener {

   final ScriptSchedulerJDialog dialog;
   TimeZoneToggleListener(ScriptSchedulerJDialog dialog) {
      this.dialog = dialog;
   }
   
   public void actionPerformed(ActionEvent event)
   {
      if (ScriptSchedulerJDialog.getTimeZoneCheck(dialog).isSelected()) {

			dialog.setTimeZoneLabel(TimeZone.getDefault());
			ScriptSchedulerJDialog.getStartTimeLabel(dialog).setToolTipText(RtsI18n.getI18n("ScheduleScriptDlg.Label.StartTimeClient").getToolTipText());

      }
      else {
			// The cast assumes the current RTS workspace is a Watershed.
			Watershed watershed = (Watershed) RTS.getRTS().getWorkspace();
			TimeZone timeZone = watershed.getTimeZone();
			dialog.setTimeZoneLabel(timeZone);
			ScriptSchedulerJDialog.getStartTimeLabel(dialog).setToolTipText(RtsI18n.getI18n("ScheduleScriptDlg.Label.StartTimeServer").getToolTipText());
      }
   }
}
