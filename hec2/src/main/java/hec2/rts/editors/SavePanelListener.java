/*
 * Saves the forecast run editor panel through savePanel on each action, ignoring the event's
 * source and command.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SavePanelListener implements ActionListener {

   final ForecastRunEditorPanel panel;
   SavePanelListener(ForecastRunEditorPanel panel) {
      this.panel = panel;
   }
   
   public void actionPerformed(ActionEvent actionevent) {
      panel.savePanel();
   }
}
