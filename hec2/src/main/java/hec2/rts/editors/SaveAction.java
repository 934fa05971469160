/*
 * Forwards every action event to the post-operations panel's save handler without passing the
 * event along.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveAction implements ActionListener
{
    final PostOperationsPanel panel;

    SaveAction( PostOperationsPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        panel.actionSave();
    }
}
