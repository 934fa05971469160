/*
 * Starts a new forecast run through the editor panel's newRunAction whenever its control fires.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewRunListener implements ActionListener {

   final ForecastRunEditorPanel panel;
   NewRunListener(ForecastRunEditorPanel panel) {
      this.panel = panel;
   }
   
   public void actionPerformed(ActionEvent actionevent) {
      panel.newRunAction();
   }
}
