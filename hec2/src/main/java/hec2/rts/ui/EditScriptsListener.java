/*
 * Forwards every action event to the owning ScriptsJPanel's editScriptsAction, ignoring the
 * event's source and command.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditScriptsListener implements ActionListener
{
    /**
     * Owning panel
     */
    final ScriptsJPanel panel;
    /**
     *
     * @param panel Owning panel
     */
    EditScriptsListener(ScriptsJPanel panel)
    {
        super();
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent ae)
    {
        panel.editScriptsAction();
    }
}
