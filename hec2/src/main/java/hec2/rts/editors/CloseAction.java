/*
 * Forwards every action event to the post-operations panel's close handler. The event object is
 * not passed on.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseAction implements ActionListener
{
    final PostOperationsPanel panel;

    CloseAction( PostOperationsPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        panel.actionClose();
    }
}
