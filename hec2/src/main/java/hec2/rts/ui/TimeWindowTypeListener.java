/*
 * Forwards every action event to the owning TimeWindowPanel's timeWindowTypeAction without
 * examining the event's source or command.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeWindowTypeListener implements ActionListener
{
    /**
     * The owning panel.
     */
    final TimeWindowPanel panel;
    /**
     *
     * @param panel The owning panel.
     */
    TimeWindowTypeListener(TimeWindowPanel panel)
    {
        super();
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent ae)
    {
        panel.timeWindowTypeAction();
    }
}
