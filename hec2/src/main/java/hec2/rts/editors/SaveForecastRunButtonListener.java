/*
 * Sets the save-forecast-run dialog's canceled and closed flags from the button pressed, runs the
 * chosen copy steps on save, and hides the dialog. The two flags tell the three outcomes apart:
 * cancel sets canceled, close sets closed, and save clears both. Any other event id changes
 * nothing and leaves the dialog showing.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

    class SaveForecastRunButtonListener implements ButtonCmdPanelListener {
        final SaveForecastRunDialog dialog;
        SaveForecastRunButtonListener(SaveForecastRunDialog dialog)
        {
            this.dialog = dialog;
        }

        @Override
        public void buttonCmdActionPerformed( ActionEvent event )
        {
            switch( event.getID() )
            {
                default:
                break;

                case 4: //Cancel
                    SaveForecastRunDialog.setCanceled(dialog, true);
                    SaveForecastRunDialog.setClosed(dialog,false);
                    dialog.setVisible( false );
                break;
                    
                                 
                case 8: //SAVE
                    // Save runs up to three copy steps in this order. Copy to base runs when its
                    // box is ticked. The copy-base-to-master and copy-to-forecast-master actions
                    // run only when their boxes exist, are ticked and are enabled.
                    if( SaveForecastRunDialog.getSaveToBaseCheck(dialog).isSelected() )
                    {
                        dialog.copyToBaseAction();
                    }
                    if(SaveForecastRunDialog.getCopyBaseToMasterCheck(dialog) != null && SaveForecastRunDialog.getCopyBaseToMasterCheck(dialog).isSelected() && SaveForecastRunDialog.getCopyBaseToMasterCheck(dialog).isEnabled())
                    {
                        // The action is invoked with a null event, so it must not read the event.
                        SaveForecastRunDialog.getCopyBaseToMasterAction().actionPerformed(null);
                    }
                    
                    if( SaveForecastRunDialog.getCopyToForecastMasterCheck(dialog) != null && SaveForecastRunDialog.getCopyToForecastMasterCheck(dialog).isSelected() && SaveForecastRunDialog.getCopyToForecastMasterCheck(dialog).isEnabled() )
                    {
                        SaveForecastRunDialog.getCopyForecastMasterAction().actionPerformed(null);
                    }
                    SaveForecastRunDialog.setCanceled(dialog, false);
                    SaveForecastRunDialog.setClosed(dialog,false);
                    dialog.setVisible( false );
                break;

                case 256: //Close
                    SaveForecastRunDialog.setCanceled(dialog, false);
                    SaveForecastRunDialog.setClosed(dialog,true);
                    dialog.setVisible( false );
                break;
            }
        }
    }
