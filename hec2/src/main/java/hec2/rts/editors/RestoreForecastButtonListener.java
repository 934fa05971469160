/*
 * Records whether the restore-forecast dialog was canceled, then hides the dialog.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

    class RestoreForecastButtonListener implements ButtonCmdPanelListener {
        final RestoreForecastDialog dialog;
        RestoreForecastButtonListener(RestoreForecastDialog dialog)
        {
            super();
            this.dialog = dialog;
        }

        @Override
        public void buttonCmdActionPerformed( ActionEvent event )
        {
            // Id 8 clears the canceled flag and id 4 sets it, and both hide the dialog. Any other
            // id is ignored and the dialog stays visible.
            switch( event.getID() )
            {
                default:
                break;

                case 8:
                    RestoreForecastDialog.setCanceled(dialog, false);
                    dialog.setVisible( false );
                break;

                case 4:
                    RestoreForecastDialog.setCanceled(dialog, true);
                    dialog.setVisible( false );
                break;

            }
        }
    }
