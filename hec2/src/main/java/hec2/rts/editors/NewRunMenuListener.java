/*
 * Calls the editor panel's newRunAction on each action, the same call NewRunListener makes.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewRunMenuListener implements ActionListener {

   final ForecastRunEditorPanel panel;
   NewRunMenuListener(ForecastRunEditorPanel panel) {
      this.panel = panel;
   }
   
   public void actionPerformed(ActionEvent actionevent) {
      panel.newRunAction();
   }
}
