/*
 * Handles the button panel of the data location properties dialog. An event with ID 256, the close
 * button, hides the dialog, and every other ID is ignored.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class DataLocationPropertiesButtonListener implements ButtonCmdPanelListener {
	final DataLocationPropertiesDialog dialog;
	
	DataLocationPropertiesButtonListener(final DataLocationPropertiesDialog dialog) {
		this.dialog = dialog;
	}
        public void buttonCmdActionPerformed( ActionEvent event )
        {
                switch( event.getID( ) )
                {
                        case 256: // close button
                                dialog.setVisible( false );
                                break;
                        default:
                                break;
                }
        }
}
