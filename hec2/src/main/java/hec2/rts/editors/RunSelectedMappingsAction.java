/*
 * Passes each action event, with its event object, on to the post-operations panel's
 * run-selected-mappings handler.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunSelectedMappingsAction implements ActionListener
{
    final PostOperationsPanel panel;

    RunSelectedMappingsAction( PostOperationsPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        panel.actionRunSelectedMappings( e );
    }
}
