package hec2.rts.skiprules.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

 class ScalarModelItemListener
        implements ItemListener
{

    final ScalarModelPanel panel;

    ScalarModelItemListener(ScalarModelPanel scalarmodelpanel)
    {
        panel = scalarmodelpanel;

    }

    public void itemStateChanged(ItemEvent itemevent)
    {
        // Only the selection half of a combo change calls modelChangedAction, so it runs once per change.
        if(ItemEvent.DESELECTED == itemevent.getStateChange())
        {
            return;
        } else
        {
            panel.modelChangedAction();
            return;
        }
    }
}
