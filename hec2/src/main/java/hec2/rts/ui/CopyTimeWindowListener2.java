package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import hec2.rts.model.TimeWindow2;

class CopyTimeWindowListener2 implements ActionListener
{
    /**
     * The selected time window.
     */
    final TimeWindow2 timeWindow;
    /**
     * The user interface that owns this.
     */
    final TimeWindowPanel panel;
    /**
     *
     * @param panel The user interface that owns this
     * @param timeWindow The selected time window
     */
    CopyTimeWindowListener2(TimeWindowPanel panel, TimeWindow2 timeWindow)
    {
        super();
        this.panel = panel;
        this.timeWindow = timeWindow;
    }
    public void actionPerformed(ActionEvent ae)
    {
        // Copies the time window fixed at construction, not whatever the panel has selected when
        // the action fires.
        panel.copyTimeWindow(timeWindow);
    }
}
