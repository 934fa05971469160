/*
 * Calls the time series panel's expression combo handler on each selection; deselection events are
 * skipped, so a change reported as deselect plus select runs it once.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TimeSeriesExpressionItemListener implements ItemListener
{

    final TimeSeriesPanel panel;


    TimeSeriesExpressionItemListener( TimeSeriesPanel panel )
    {
        this.panel = panel;
    }


    @Override
    public void itemStateChanged( ItemEvent e )
    {
        if ( ItemEvent.DESELECTED == e.getStateChange() )
        {
            return;
        }
        panel.tsExpressionComboAction();
    }
}
