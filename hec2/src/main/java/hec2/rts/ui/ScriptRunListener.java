/*
 * Hands the button that fired each action to the owning ScriptsJPanel's runScript; the source must
 * be an RmaJObjectButton, or the cast throws ClassCastException.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScriptRunListener implements ActionListener
{
    /**
     * Owning panel.
     */
    final ScriptsJPanel panel;
    /**
     *
     * @param panel Owning panel.
     */
    ScriptRunListener(ScriptsJPanel panel)
    {
        super();
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent ae)
    {
        panel.runScript((rma.swing.RmaJObjectButton)ae.getSource());
    }
}
