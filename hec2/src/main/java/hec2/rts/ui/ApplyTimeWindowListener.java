/*
 * Forwards any action event, such as a button press, to the owning TimeWindowPanel's
 * applyEditTimeWindowAction; the event itself is not inspected.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyTimeWindowListener implements ActionListener
{
    /**
     * The owning panel.
     */
    final TimeWindowPanel panel;
    /**
     *
     * @param panel The owning panel.
     */
    ApplyTimeWindowListener(TimeWindowPanel panel)
    {
        super();
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent ae)
    {
        panel.applyEditTimeWindowAction();
    }
}
