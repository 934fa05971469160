/*
 * Forwards each action event to the post-operations panel's edit-mappings handler and discards the
 * event object.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditMappingsAction implements ActionListener
{
    final PostOperationsPanel panel;

    EditMappingsAction( PostOperationsPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        panel.actionEditMappings();
    }

}
