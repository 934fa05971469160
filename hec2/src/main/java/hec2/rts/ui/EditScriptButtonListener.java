/*
 * Passes the source of each action event, meaning the component that fired it, to the owning
 * ScriptsJPanel's editScriptButton, so one listener can serve several buttons.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditScriptButtonListener implements ActionListener
{
    /**
     * Owning panel
     */
    final ScriptsJPanel panel;
    /**
     *
     * @param panel Owning panel
     */
    EditScriptButtonListener(ScriptsJPanel panel)
    {
        super();
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent ae)
    {
        panel.editScriptButton(ae.getSource());
    }
}
