/*
 * Passes each action event, event object included, to the post-operations panel's
 * run-full-mappings handler.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunFullMappingsAction implements ActionListener
{
    final PostOperationsPanel panel;

    RunFullMappingsAction( PostOperationsPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        panel.actionRunFullMappings( e );
    }
}
