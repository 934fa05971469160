/*
 * Forwards each action event to the post-operations panel's clear-selected handler. The event
 * object itself is not passed on.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearSelectedAction implements ActionListener
{
    final PostOperationsPanel panel;

    ClearSelectedAction( PostOperationsPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        panel.actionClearSelected();
    }
}
