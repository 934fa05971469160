/*
 * Calls the forecast run editor panel's saveRunAsAction on each action, with no state or checks of
 * its own.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveRunAsListener implements ActionListener {

   final ForecastRunEditorPanel panel;
   SaveRunAsListener(ForecastRunEditorPanel panel) {
      this.panel = panel;
   }
   
   public void actionPerformed(ActionEvent actionevent) {
      panel.saveRunAsAction();
   }
}
