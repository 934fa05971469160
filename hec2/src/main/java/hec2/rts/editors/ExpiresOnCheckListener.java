/*
 * Reacts to the expires-on check box by running the panel's own action, then enables the date
 * panel only while the box is selected.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpiresOnCheckListener implements ActionListener {

   final SingleRepeatPanel panel;
   ExpiresOnCheckListener(SingleRepeatPanel panel) {
      this.panel = panel;
   }
   
   public void actionPerformed(ActionEvent event) {
      panel.expiresOnCheckAction(); 
      SingleRepeatPanel.getExpiresOnDatePanel(panel).setEnabled(SingleRepeatPanel.getExpiresOnCheck(panel).isSelected());       
   }
}
