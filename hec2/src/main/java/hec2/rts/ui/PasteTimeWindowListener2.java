package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteTimeWindowListener2 implements ActionListener
{
    /**
     * The user interface that owns this.
     */
    final TimeWindowPanel panel;
    /**
     *
     * @param panel The user interface that owns this
     */
    PasteTimeWindowListener2(TimeWindowPanel panel)
    {
        super();
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent ae)
    {
        // Holds no time window of its own; what gets pasted is decided entirely by the panel.
        panel.pasteTimeWindow();
    }
}
