package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ScriptButtonListener implements ButtonCmdPanelListener {
   
   final ScriptSchedulerJDialog dialog;
   ScriptButtonListener(ScriptSchedulerJDialog dialog) {
      this.dialog = dialog;
   }
   
   public void buttonCmdActionPerformed(ActionEvent actionevent)
   {
         // Only IDs 2, 4 and 8 do anything; any other ID is ignored.
         switch ( actionevent.getID() )
         {
            case 2:
               dialog.apply();
               break;

            // Hides without applying anything.
            case 4:
               ScriptSchedulerJDialog.setCanceled(dialog, true);
               dialog.setVisible(false);
               break;

            case 8:
               ScriptSchedulerJDialog.setCanceled(dialog, false);

               // If the data is modified and apply fails, don't leave
               if (dialog.isModified())
               {
                  // On a failed apply the dialog stays open, with the canceled flag already set to
                  // false.
                  if ( !dialog.apply() )
                     return;
               }

               dialog.setVisible(false);
               break;

            default:
               break;
         }
      }
}
