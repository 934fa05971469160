/*
 * Forwards each action event to the panel's deleteRowAction without looking at the event; the
 * panel is fixed when the listener is built.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class DeleteRowActionListener
        implements ActionListener
{

    final NumericalExpressionPanel panel;

    DeleteRowActionListener(NumericalExpressionPanel numericalexpressionpanel)
    {
        panel = numericalexpressionpanel;

    }

    public void actionPerformed(ActionEvent actionevent)
    {
        panel.deleteRowAction();
    }
}
