package hec2.rts.skiprules.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

 class ScalarTypeItemListener
        implements ItemListener
{

    final ScalarPanel panel;

    ScalarTypeItemListener(ScalarPanel scalarpanel)
    {
        panel = scalarpanel;

    }

    public void itemStateChanged(ItemEvent itemevent)
    {
        // Only the selection half of a combo change calls typeComboAction, so it runs once.
        if(ItemEvent.DESELECTED == itemevent.getStateChange())
        {
            return;
        } else
        {
            panel.typeComboAction();
            return;
        }
    }
}
