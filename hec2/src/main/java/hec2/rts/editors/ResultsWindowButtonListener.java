/*
 * Hides the results window when the event id is 256 and ignores every other id. Hiding with
 * setVisible does not dispose the window.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

    class ResultsWindowButtonListener
            implements ButtonCmdPanelListener
    {
        final ResultsWindow window;
        
        ResultsWindowButtonListener(ResultsWindow window)
        {
            this.window = window;
        }

        @Override
        public void buttonCmdActionPerformed( ActionEvent event )
        {
            switch( event.getID() )
            {
                default:
                break;

                case 256:
                    
                    window.setVisible( false );
                break;

            }
        }
    }
