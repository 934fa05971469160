/*
 * Forwards each action event to the panel's addTimeWindowAction without looking at the event; the
 * panel is fixed when the listener is built.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class AddTimeWindowActionListener
        implements ActionListener
{

    final NumericalExpressionPanel panel;

    AddTimeWindowActionListener(NumericalExpressionPanel numericalexpressionpanel)
    {
        panel = numericalexpressionpanel;

    }

    public void actionPerformed(ActionEvent actionevent)
    {
        panel.addTimeWindowAction();
    }
}
