/*
 * Like TimeWindowTypeListener, sends each action event to the owning TimeWindowPanel's
 * timeWindowTypeAction, ignoring the event's source and command.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeWindowTypeRadioListener implements ActionListener
{
    /**
     * The owning panel.
     */
    final TimeWindowPanel panel;
    /**
     *
     * @param panel The owning panel.
     */
    TimeWindowTypeRadioListener(TimeWindowPanel panel)
    {
        super();
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent ae)
    {
        panel.timeWindowTypeAction();
    }
}
