/*
 * On each action, has the new forecast dialog's run panel save its settings into the dialog's
 * current forecast object.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewForecastSaveListener implements ActionListener {

   final NewForecastDialog dialog;
   NewForecastSaveListener(NewForecastDialog dialog) {
      this.dialog = dialog;
   }
   
   public void actionPerformed(ActionEvent event) {
      NewForecastDialog.getRunPanel(dialog).savePanel(NewForecastDialog.getForecast(dialog));  
   }
}
