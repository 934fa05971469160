/*
 * When a watched field loses focus for good, refreshes the dialog's forecast name and start time,
 * except when focus moves to the dialog's cancel button.
 */
package hec2.rts.editors;

import javax.swing.JButton;

class ForecastNameFocusListener2 implements java.awt.event.FocusListener {

   final NewForecastDialog dialog;
   ForecastNameFocusListener2(NewForecastDialog dialog) {
      this.dialog = dialog;
   }
   
   public void focusGained(java.awt.event.FocusEvent focusevent) {}

   public void focusLost(java.awt.event.FocusEvent event)
   {
      // Temporary losses, such as switching windows, are skipped.
      if(event.isTemporary())
         return;
      
      if (event.getOppositeComponent() instanceof JButton) {
         JButton button = (JButton) event.getOppositeComponent();
         if (button == NewForecastDialog.getCancelButton(dialog))
            return;
      }
      dialog.updateForecastName();
      dialog.updateStartTime();

   }
}
