/*
 * Forwards each action event to the panel's addScalarAction without looking at the event; the
 * panel is fixed when the listener is built.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class AddScalarActionListener
        implements ActionListener
{

    final NumericalExpressionPanel panel;

    AddScalarActionListener(NumericalExpressionPanel numericalexpressionpanel)
    {
        panel = numericalexpressionpanel;

    }

    public void actionPerformed(ActionEvent actionevent)
    {
        panel.addScalarAction();
    }
}
