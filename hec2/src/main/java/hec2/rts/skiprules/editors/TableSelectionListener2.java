/*
 * Refreshes the expression panel from the table selection, but only once the selection has
 * settled.
 */
package hec2.rts.skiprules.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

 class TableSelectionListener2
        implements ListSelectionListener
{

    final NumericalExpressionPanel panel;
    TableSelectionListener2(NumericalExpressionPanel numericalexpressionpanel)
    {
        panel = numericalexpressionpanel;
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        // While a drag or shift-click is still in progress the events are skipped, so
        // tableSelectedAction runs once for the final selection instead of for each step.
        if(listselectionevent.getValueIsAdjusting())
        {
            return;
        } else
        {
            panel.tableSelectedAction();
            return;
        }
    }
}
