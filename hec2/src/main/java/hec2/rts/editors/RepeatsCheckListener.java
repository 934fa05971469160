/*
 * Hands each action event to the single repeat panel's repeatsCheckAction without looking at the
 * event.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepeatsCheckListener implements ActionListener {

   final SingleRepeatPanel panel;
   RepeatsCheckListener(SingleRepeatPanel panel) {
      this.panel = panel;
   }
   
   public void actionPerformed(ActionEvent event) {
      panel.repeatsCheckAction();
   }
}
